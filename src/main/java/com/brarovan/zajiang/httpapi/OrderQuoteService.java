/*
 * Static wrappers for chat, quote and bid-order requests. Each builds an AppRequest with its URL
 * and callback, sets a data map, then starts it, and results arrive through the XCallback. Paged
 * lists pass the page through setCurrPage rather than in the map. cancelOrder is an instance
 * method, so it needs an OrderQuoteService object, while the other helpers are called on the
 * class.
 */
package com.brarovan.zajiang.httpapi;

import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.XCallback;

import java.util.HashMap;
import java.util.Map;

//聊天相关
public class OrderQuoteService {
    //获取会话信息列表
    public static void getChatMsgList(Map dataMap, int con, XCallback xCallback) {
        AppRequest request =
                new AppRequest("https://api.fixservice.example//communication/getCommunicationContent", xCallback);
        request.setDataMap(dataMap);
        // The page index is set after the map, as in getQuoteOrderListByMe, and both are in place
        // before start.
        request.setCurrPage(con);
        request.start();
    }

    //发送消息
    public static void sendChatMsg(Map dataMap,XCallback xCallback) {
        AppRequest request =
                new AppRequest("https://api.fixservice.example//communication/addContent", xCallback);

        request.setDataMap(dataMap);
        request.start();
    }


    //获取最新会话列表
    public static void getNewMsgList(Map dataMap, XCallback xCallback) {
        AppRequest request =
                new AppRequest("https://api.fixservice.example//communication/getNewContents", xCallback);

        request.setDataMap(dataMap);
        // Unlike the other requests in this class, this one starts with start(5). The meaning of
        // the argument is decided by AppRequest.
        request.start(5);
    }



    //提交报价
    public static void submitQuote(Map dataMap,XCallback xCallback) {

        AppRequest request =
                new AppRequest("https://api.fixservice.example//workerquote/add", xCallback);
        request.setDataMap(dataMap);
        request.start();
    }

    //获取会话列表
    public static void getChatList(String uid,XCallback xCallback){
        AppRequest request =
                new AppRequest("https://api.fixservice.example//communication/queryCommunication4Page", xCallback);
        Map<String, Object> params = new HashMap<>();
        // The user id string goes under "worker", the same key that getQuoteOrderListByMe and
        // getWorkQuoteOrderInfo use.
        params.put("worker",  uid);
        request.setDataMap(params);
        request.start();
    }

    //取消报价
    public static void cancelQuote(long id, long worker,String reason,XCallback xCallback){
        AppRequest request = new AppRequest("https://api.fixservice.example//workerquote/cancelQuote", xCallback);
        Map<String, Object> params = new HashMap<>();
        // Here worker is put as a long, while other helpers put it as a String. The map holds
        // Object values, so the value's type follows each method's parameter type.
        params.put("id",id);
        params.put("worker",worker);
        params.put("reason",reason);
        request.setDataMap(params);
        request.start();
    }


    //投诉黑名单
    public static void reportOrder(long orderId,String  userId,String content,XCallback xCallback){
        AppRequest request =
                new AppRequest("https://api.fixservice.example//orderReport/json/setOrderReport", xCallback);
        Map<String, Object> params = new HashMap<>();
        // orderId goes in as a long and userId as a String, matching the argument types, and
        // content carries the complaint text.
        params.put("orderId",orderId);
        params.put("userId", userId);
        params.put("content",content);
        request.setDataMap(params);
        request.start();
    }



    //抢单池取消所有报价
    public void cancelOrder(long orderId,String remark,XCallback xCallback){
        AppRequest request =
                new AppRequest("https://api.fixservice.example//orderform/json/orderCancel", xCallback);
        Map<String, Object> params = new HashMap<>();
        // The cancellation text travels under the key "remark", whereas cancelQuote uses "reason".
        params.put("orderId",orderId);
        params.put("remark", remark);
        request.setDataMap(params);
        request.start();
    }


    //根据id查询订单详情
    public static void getQuoteOrderInfo(long id, XCallback xCallback) {
        AppRequest request =
                new AppRequest("https://api.fixservice.example//orderCallForBids/queryById", xCallback);
        Map<String, Object> params = new HashMap<>();
        // Only the id is sent. getWorkQuoteOrderInfo queries by the same id plus a worker.
        params.put("id",  id);
        request.setDataMap(params);
        request.start();
    }


    //查询匹配订单
    public static void getWorkQuoteOrderInfo(long id, String worker,XCallback xCallback) {

        AppRequest request =
                new AppRequest("https://api.fixservice.example//orderCallForBids/workerqueryById", xCallback);
        Map<String, Object> params = new HashMap<>();
        params.put("id",  id);
        params.put("worker",  worker);
        request.setDataMap(params);
        request.start();
    }

    //匹配中的订单列表
    public static void getQuoteOrderListByMe(String uid, int con, XCallback xCallback) {
        AppRequest request =
                new AppRequest("https://api.fixservice.example//orderCallForBids/query4Page", xCallback);

        Map<String, Object> params = new HashMap<>();
        params.put("worker",  uid);
        // The state is fixed to "matching", so this helper only ever lists orders in that state
        // for the given worker.
        params.put("state",  "matching");
        request.setDataMap(params);
        request.setCurrPage(con);
        request.start();
    }

    //根据id获取文件信息
    public static void getFileById(int id, XCallback xCallback) {

        AppRequest request =
                new AppRequest("https://api.fixservice.example//sfile/getById", xCallback);
        Map<String, Object> params = new HashMap<>();
        // The id is an int here, while the order and quote ids above are longs.
        params.put("id",  id);
        request.setDataMap(params);
        request.start();

    }
}
