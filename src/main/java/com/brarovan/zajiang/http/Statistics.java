package com.brarovan.zajiang.http;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the app's own events in the analytics service. Every event carries platfrom=android,
 * the key the other events of the app use.
 */
public class Statistics {

    /**
     * Id of the news reading that is open (set when a news page opens, cleared when it closes or
     * on logout); null when none is.
     */
    public static String newsSid;
    private static long newsEnterTime;

    private static Map<String, String> params() {
        Map<String, String> map = new HashMap<>();
        map.put("platfrom", "android");
        return map;
    }

    private static Map<String, String> newsParams(int newsId) {
        Map<String, String> map = params();
        map.put("newsId", String.valueOf(newsId));
        return map;
    }

    /** The message list opened. */
    public static void appEventMessage(Context context) {
        MobclickAgent.onEvent(context, "app_message", params());
    }

    /** The customer service entry opened. */
    public static void appEventMyCustomer(Context context) {
        MobclickAgent.onEvent(context, "app_my_customer", params());
    }

    /** The worker's card opened. */
    public static void appEventMyCard(Context context) {
        MobclickAgent.onEvent(context, "app_my_card", params());
    }

    /**
     * A news page opened: starts a reading with its own id. A negative id (no news) counts
     * nothing.
     */
    public static void appEventNewsEnter(Context context, int newsId) {
        if (newsId < 0) {
            return;
        }
        newsEnterTime = System.currentTimeMillis();
        newsSid = newsId + "_" + newsEnterTime;
        Map<String, String> map = newsParams(newsId);
        map.put("sid", newsSid);
        MobclickAgent.onEvent(context, "news_enter", map);
    }

    /**
     * A news page closed: ends the open reading with its length in seconds. Without an open
     * reading or with a negative id, nothing is counted.
     */
    public static void appEventNewsExit(Context context, int newsId) {
        if (newsId < 0 || newsSid == null) {
            return;
        }
        Map<String, String> map = newsParams(newsId);
        map.put("sid", newsSid);
        int seconds = (int) ((System.currentTimeMillis() - newsEnterTime) / 1000);
        newsSid = null;
        MobclickAgent.onEventValue(context, "news_exit", map, seconds);
    }

    /** The share panel of a news item opened. */
    public static void appEventNewsShare(Context context, int newsId) {
        MobclickAgent.onEvent(context, "news_share", newsParams(newsId));
    }

    /** A news item shared on one platform (its name, or "Other"). */
    public static void appEventNewsShareFunction(Context context, int newsId, String function) {
        Map<String, String> map = newsParams(newsId);
        map.put("function", function);
        MobclickAgent.onEvent(context, "news_share_function", map);
    }
}
