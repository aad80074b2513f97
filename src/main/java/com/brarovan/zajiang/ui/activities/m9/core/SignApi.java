/*
 * Static helpers for the sign-in endpoints: ranking, monthly detail, signing in and the server
 * time. Each builds an AppRequest with the caller's callback and starts it right away. The first
 * three send the stored userId with the worker role.
 */
package com.brarovan.zajiang.ui.activities.m9.core;

import android.content.Context;

import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

public class SignApi {

    public static final void queryUserSignRanklist(Context context, XCallback callback) {
        AppRequest request = new AppRequest(ApiConstants.queryUserSignRanklist, callback);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(context).getString("userId"));
        dataMap.put("role","worker");
        request.setDataMap(dataMap);
        request.start();
    }

    public static final void querySignDetailByMonth(Context context, String dataS, XCallback callback) {
        AppRequest request = new AppRequest(ApiConstants.querySignDetailByMonth, callback);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(context).getString("userId"));
        dataMap.put("role","worker");
        // The caller's month string is forwarded unchanged as signTime; no format is checked here.
        dataMap.put("signTime", dataS);
        request.setDataMap(dataMap);
        request.start();
    }

    public static final void doSign(Context context, XCallback callback) {
        AppRequest request = new AppRequest(ApiConstants.doSign, callback);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(context).getString("userId"));
        dataMap.put("role","worker");
        request.setDataMap(dataMap);
        request.start();
    }

    public static final void getSystemCurrentTime(XCallback callback) {
        AppRequest request = new AppRequest(ApiConstants.getSystemCurrentTime, callback);
        // No data map is set, so the request carries only the URL and the callback.
        request.start();
    }

}
