/*
 * Static wrappers for order, red packet, token and SMS requests. Each creates an AppRequest with
 * its URL and callback in the constructor, sets a parameter map and calls start; results come back
 * through the XCallback. Some helpers build the map from their arguments or from the user id in
 * shared preferences, while others forward the caller's map unchanged. No helper keeps any state.
 */
package com.brarovan.zajiang.httpapi;

import android.content.Context;

import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

public class HttpBaseService {
    //获取更多红包
    public static final void addAdRedPacket(Context context,XCallback xCallback){
        AppRequest request =
                new AppRequest("https://api.fixservice.example//redbag/json/shareGetRedBag",xCallback);
        Map<String, Object> params = new HashMap<>();
        // The user id is read from the shared-preferences helper under the "userId" key, so it is
        // whatever value was last stored there. The other three entries are fixed values,
        // including a constant promotion id.
        params.put("userId",  SingleSharedPrefrences.getSharedPrefrencesHelper(context).getString("userId"));
        params.put("promotionId",173);
        params.put("type", "endorsementredbag");
        params.put("role", "worker");
        request.setDataMap(params);
        request.start();
    }

    //查询订单进度表
    public final static void getOrderProgress(long orderId, XCallback xCallback){
        AppRequest request =
                new AppRequest("https://api.fixservice.example//orderform/json/getOrderProgressRecord", xCallback);
        Map<String, Object> params = new HashMap<>();
        params.put("id", orderId);
        request.setDataMap(params);
        request.start();
    }


    //查询待预约列表
    public final static void getWaitBookResultList(XCallback xCallback){
        AppRequest request =
                new AppRequest("https://api.fixservice.example//orderform/json/getOrderBookResults", xCallback);
        // An empty map is still set, so the request carries a data map even though this helper
        // sends no parameters.
        Map<String, Object> params = new HashMap<>();
        request.setDataMap(params);
        request.start();
    }

    //待预约
    public final static void order2WaitBook(Map<String,Object> map, XCallback xCallback){
        // The caller's map is forwarded as is, so the caller decides every field and nothing is
        // checked here.
        AppRequest request =
                new AppRequest("https://api.fixservice.example//orderform/json/changeOrderState4Book", xCallback);
        request.setDataMap(map);
        request.start();
    }

    //获取访问token
    public final static void getZaDingToken(Context context, XCallback xCallback){
        AppRequest request =
                new AppRequest("https://api.fixservice.example//zdWarehouse/json/getAccessToken", xCallback);
        Map<String, Object> params = new HashMap<>();
        // Uses the same shared-preferences user-id lookup as addAdRedPacket. terminal and userType
        // are fixed strings sent with every token request.
        params.put("userId",  SingleSharedPrefrences.getSharedPrefrencesHelper(context).getString("userId"));
        params.put("terminal","ANDROID");
        params.put("userType", "ZZ_USER");
        request.setDataMap(params);
        request.start();
    }

    //发送短信验证码
    public final static void sendSign(Map map,XCallback xCallback){
        // sendSign and toSign both pass the caller's map through untouched, so required keys are
        // the caller's responsibility.
        AppRequest request =
                new AppRequest("https://api.fixservice.example//userInfo/json/sendSignCodeBySms", xCallback);
        request.setDataMap(map);
        request.start();
    }

    //签到并保存坐标
    public final static void toSign(Map map,XCallback xCallback){
        AppRequest request =
                new AppRequest("https://api.fixservice.example//orderform/json/sign", xCallback);
        request.setDataMap(map);
        request.start();
    }

    //订单查询
    public static void searchOrderList(Map map, int cp, XCallback xCallback) {
        AppRequest request =
                new AppRequest("https://api.fixservice.example//orderform/json/searchOrders", xCallback);
        // The page number goes to the request through setCurrPage, not into the map, so paging is
        // handled by AppRequest rather than by a map entry.
        request.setCurrPage(cp);
        request.setDataMap(map);
        request.start();
    }
    //获取改单原因列表
    public static void getBootCauseList(XCallback xCallback) {
        // Like getWaitBookResultList, this sends an empty parameter map.
        AppRequest request =
                new AppRequest("https://api.fixservice.example//orderform/json/getOrderModifyReasons", xCallback);
        Map<String, Object> params = new HashMap<>();
        request.setDataMap(params);
        request.start();
    }

    //改地址改期
    public static void modOrderAddrAndTime(Map map, XCallback xCallback) {
        AppRequest request =
                new AppRequest("https://api.fixservice.example//orderform/json/changeOrderAddressAndPlandoTime", xCallback);
        request.setDataMap(map);
        request.start();
    }
}
