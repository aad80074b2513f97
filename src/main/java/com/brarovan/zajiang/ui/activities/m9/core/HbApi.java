/*
 * Static helpers that build and start red-packet requests. Each creates an AppRequest for one
 * ApiConstants endpoint with the caller's XCallback, fills a parameter map (most include the
 * userId read from shared preferences) and calls start, so results arrive only through the
 * callback. No state is kept between calls. getRedBagNum and openRedBag share one mapping from
 * numeric type to the server's type string.
 */
package com.brarovan.zajiang.ui.activities.m9.core;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.m9.resp.EarnRedBagByShareData;
import com.brarovan.zajiang.ui.activities.m9.resp.GetRedBagNumData;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

public class HbApi {

    public static void earnRedBagByShare(Activity context, XCallback<String, EarnRedBagByShareData> callback) {
        AppRequest request = new AppRequest(ApiConstants.earnRedBagByShare, callback);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(context).getString("userId"));
        // Sends a fixed id of 108 together with the worker role.
        dataMap.put("id", 108);
        dataMap.put("role","worker");
        request.setDataMap(dataMap);
        request.start();
    }

    public static void getRedBagByProperty(XCallback callback) {
        AppRequest request = new AppRequest(ApiConstants.getRedBagByProperty, callback);
        Map<String, Object> dataMap = new HashMap<>();
        // Sends no userId: only disabled bags, first page, three items.
        dataMap.put("state", "disabled");
        request.setDataMap(dataMap);
        request.setCurrPage(0);
        request.setPageSize(3);// 3个
        request.start();
    }

    public static void getRedBagByPropertyByMyHis(Context context, int currPage, XCallback callback) {
        AppRequest request = new AppRequest(ApiConstants.getRedBagByProperty, callback);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(context).getString("userId"));
        // Unlike the other property queries, this sends the stored userId and three accepted
        // source types. The page comes from the caller, and no page size is set here.
        dataMap.put("state", "disabled");
        JSONArray ary = new JSONArray();
        ary.add("share");
        ary.add("audit");
        ary.add("audit3");
        dataMap.put("sourceTypes", ary);
        request.setDataMap(dataMap);
        request.setCurrPage(currPage);
        request.start();
    }

    public static void getRedBagByPropertyRookie(XCallback callback) {
        AppRequest request = new AppRequest(ApiConstants.getRedBagByProperty, callback);
        Map<String, Object> dataMap = new HashMap<>();
        // Limited to the rookie source type, first page, three items.
        dataMap.put("sourceType", "rookie");
        dataMap.put("state", "disabled");
        request.setDataMap(dataMap);
        request.setCurrPage(0);
        request.setPageSize(3);// 3个
        request.start();
    }

    public static void getRedBagNum(Context context, int type, XCallback<String, GetRedBagNumData> callback) {
        AppRequest request = new AppRequest(ApiConstants.getRedBagNum, callback);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(context).getString("userId"));
        // 红包类型 可选， 1红包 2 超级红包 3 大奖
        if (type == 1) {
            dataMap.put("type", "redbag");
        } else if (type == 2) {
            dataMap.put("type", "goldenbag");
        } else if (type == 3) {
            dataMap.put("type", "awards");
        }
        // A type outside 1 to 3 sends no type key; the state and source type are sent every time.
        dataMap.put("state", "enable");
        dataMap.put("sourceType", "share");
        request.setDataMap(dataMap);
        request.start();
    }

    public static void openRedBag(Context context, int type, XCallback callback) {
        AppRequest request = new AppRequest(ApiConstants.openRedBag, callback);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(context).getString("userId"));
        // Sends the worker role; LotteryTypeAdapter calls this with type 3, which becomes
        // "awards".
        dataMap.put("role", "worker");
        // 红包类型 可选， 1红包 2 超级红包 3 大奖
        if (type == 1) {
            dataMap.put("type", "redbag");
        } else if (type == 2) {
            dataMap.put("type", "goldenbag");
        } else if (type == 3) {
            dataMap.put("type", "awards");
        }

        // As in getRedBagNum, a type outside 1 to 3 leaves the type key out.
        request.setDataMap(dataMap);
        request.start();
    }

    public static void getUserRedBagInfo(Context context, XCallback callback) {
        AppRequest request = new AppRequest(ApiConstants.getUserRedBagInfo, callback);
        Map<String, Object> dataMap = new HashMap<>();
        // Sends only the stored userId.
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(context).getString("userId"));
        request.setDataMap(dataMap);
        request.start();
    }

    public static void queryPricesByPromotionId(XCallback callback) {
        AppRequest request = new AppRequest(ApiConstants.queryPricesByPromotionId, callback);
        Map<String, Object> dataMap = new HashMap<>();
        // Asks for the prices of a fixed id, 110, with no user data.
        dataMap.put("id", 110);
        request.setDataMap(dataMap);
        request.start();
    }

    public static void getUserInvitedList(Context context, XCallback callback) {
        AppRequest request = new AppRequest(ApiConstants.getUserInvitedList, callback);
        Map<String, Object> dataMap = new HashMap<>();
        // The stored userId is sent under the key "id" here, not "userId".
        dataMap.put("id", SingleSharedPrefrences.getSharedPrefrencesHelper(context).getString("userId"));
        request.setDataMap(dataMap);
        request.start();
    }

    public static void rookieAwards(Context context, XCallback callback) {
        AppRequest request = new AppRequest(ApiConstants.rookieAwards, callback);
        Map<String, Object> dataMap = new HashMap<>();
        // Sends only the stored userId.
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(context).getString("userId"));
        request.setDataMap(dataMap);
        request.start();
    }

}
