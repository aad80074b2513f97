/*
 * Two static helpers for the gold-coin endpoints: one asks how the user's gold ranks against
 * others, the other exchanges an amount. Both send the stored userId with the worker role and hand
 * results to the caller's callback.
 */
package com.brarovan.zajiang.ui.activities.m9.core;

import android.content.Context;

import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

public class ZjApi {

    public static final void getDefeatOtherRateByZagold(Context context, XCallback callback) {
        AppRequest request = new AppRequest(ApiConstants.getDefeatOtherRateByZagold, callback);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(context).getString("userId"));
        dataMap.put("role", "worker");
        request.setDataMap(dataMap);
        request.start();
    }

    public static final void exchangeMyZaGold(Context context, int amount, XCallback callback) {
        AppRequest request = new AppRequest(ApiConstants.exchangeMyZaGold, callback);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(context).getString("userId"));
        dataMap.put("role", "worker");
        // The amount is sent as given; no range or sign check is made here.
        dataMap.put("amount", amount);
        request.setDataMap(dataMap);
        request.start();
    }

}
