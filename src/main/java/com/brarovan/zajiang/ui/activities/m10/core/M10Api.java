/*
 * Wraps seven HTTP endpoints about orders: proxy-pay info, worker rating tags, pick-up images,
 * completing work with an assessment, reading an order's assessment and images, and an audit user
 * count. Each static method builds an AppRequest for one fixed URL with the caller's XCallback,
 * fills a parameter map, and starts the request. Results come back only through the callback. No
 * state is shared between calls, and the calls need no particular order.
 */
package com.brarovan.zajiang.ui.activities.m10.core;

import android.content.Context;

import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

public class M10Api {

    /**
     * Endpoint URLs, one for each method below. Each method hands its URL unchanged to AppRequest.
     */
    private static final String PICKUPIMG = "https://api.service.example//pickUpImg/save";
    private static final String completeWorkAndAssessment = "https://api.service.example//orderform/json/completeWorkAndAssessment";
    private static final String queryByOrderIdAndCreater = "https://api.service.example//userassessment/json/query";
    private static final String queryTagsByType = "https://api.service.example//level/json/queryTagsByType";
    private static final String getAuditUserNum = "https://api.service.example//userInfo/json/getAuditUserNum";
    private static final String queryByOrderIdAndCreaterPG = "https://api.service.example//pickUpImg/getImgsByOrderId";
    private static final String queryByOrderId = "https://api.service.example//orderProxyPay/json/queryByOrderId";


    //查询订单商家请求代付信息
    public static final void queryByOrderId(long orderId, XCallback xCallback) {
        AppRequest request = new AppRequest(queryByOrderId, xCallback);
        Map<String, Object> dataMap = new HashMap<>();
        // The long orderId is boxed into the map as a Long. Every other lookup here uses the same
        // "orderId" key.
        dataMap.put("orderId", orderId);
        request.setDataMap(dataMap);
        request.start();
    }


    //获取评分标签
    public static final void queryTag(XCallback xCallback) {
        AppRequest request = new AppRequest(queryTagsByType, xCallback);
        Map<String, Object> dataMap = new HashMap<>();
        // The type is fixed to "worker", so this method can only ask for worker rating tags.
        dataMap.put("type", "worker");
        request.setDataMap(dataMap);
        request.start();
    }

    //提交拾货订单
    public static final void pickUpImg(Map<String, Object> dataMap, XCallback xCallback) {
        // The caller's map is sent as given, with no keys added, so it must already hold every
        // field the endpoint needs.
        AppRequest request = new AppRequest(PICKUPIMG, xCallback);
        request.setDataMap(dataMap);
        request.start();
    }

    //确认完工及评分
    public static final void completeWorkAndAssessment(Map<String, Object> dataMap, XCallback xCallback) {
        // As with pickUpImg, the caller must build the whole parameter map.
        AppRequest request = new AppRequest(completeWorkAndAssessment, xCallback);
        request.setDataMap(dataMap);
        request.start();
    }

    //用户得到订单的评分
    public static final void queryByOrderIdAndCreater(long mOrdersId, XCallback xCallback) {
        AppRequest request = new AppRequest(queryByOrderIdAndCreater, xCallback);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("orderId", mOrdersId);
        // Uses the same fixed "worker" type as queryTag, so only the worker-side assessment is
        // asked for.
        dataMap.put("type", "worker");
        request.setDataMap(dataMap);
        request.start();
    }

    //通过订单id获取评估图
    public static final void queryByOrderIdAndCreaterPG(long mOrdersId, XCallback xCallback) {
        AppRequest request = new AppRequest(queryByOrderIdAndCreaterPG, xCallback);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("orderId", mOrdersId);
        request.setDataMap(dataMap);
        request.start();
    }


    public static final void getAuditUserNum(Context context, XCallback xCallback) {
        AppRequest request = new AppRequest(getAuditUserNum, xCallback);
        Map<String, Object> dataMap = new HashMap<>();
        // The id is read from the stored "userId" preference on each call, so it follows whichever
        // user is saved at that moment.
        dataMap.put("id", SingleSharedPrefrences.getSharedPrefrencesHelper(context).getString("userId"));        //用户 id
        request.setDataMap(dataMap);
        request.start();
    }


}
