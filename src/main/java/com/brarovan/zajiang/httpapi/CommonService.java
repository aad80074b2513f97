/*
 * Each static helper builds one AppRequest, points it at a fixed server endpoint, attaches the
 * caller's parameter map and callback, and starts it. The outcome reaches the caller only through
 * the XCallback. No state is shared, so the helpers are independent and can be called in any
 * order.
 */
package com.brarovan.zajiang.httpapi;

import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.XCallback;

import java.util.Map;

//公共模块

public class CommonService {

    //房间 校验
    public static void requestCheckUserinfo(Map map, XCallback xCallback) {
        // The URL, data map and callback are all set before start(), and start is the last step in
        // every helper here, so anything the request needs must be in place by then.
        AppRequest request = new AppRequest();
        request.setUrl("https://api.fixservice.example//userInfo/json/queryUser");
        request.setDataMap(map);
        request.setCallback(xCallback);
        request.start();
    }

    //(手机端根据传递roomId获得房间信息(常用)) 房间
    public static void getRoomByRoomId(Map map, XCallback xCallback) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.fixservice.example//wilddogRoom/json/getRoomByRoomId");
        request.setDataMap(map);
        request.setCallback(xCallback);
        request.start();
    }

    //房间 查询最近联系人
    public static void getRoomListByRoomId(Map map, XCallback xCallback) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.fixservice.example//wilddogMember/json/getRoomListByUserId");
        request.setDataMap(map);
        request.setCallback(xCallback);
        request.start();
    }

    //离线信息推送
    public static void sendOffline(Map map, XCallback xCallback) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.fixservice.example//wilddogMember/json/offLingMessagePush");
        request.setDataMap(map);
        request.setCallback(xCallback);
        request.start();
    }


}
