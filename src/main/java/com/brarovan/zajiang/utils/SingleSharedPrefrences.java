/*
 * Holds one lazily created SharedPrefrencesHelper for the preference store named "ZAJIANG", plus
 * the key names used for login name, password, user id and city id.
 */
package com.brarovan.zajiang.utils;

import android.content.Context;

public class SingleSharedPrefrences {
    public static final String KEY_LOGINNAME = "loginName";
    public static final String KEY_LOGINPWD = "loginPwd";
    public static final String KEY_USERID = "userId";
    public static final String KEY_CITYID = "city_id";


    // 私用构造方法
    private SingleSharedPrefrences() {
    }

    // SharedPreferences单例类
    private static SharedPrefrencesHelper sharedPrefrencesHelper = null;

    /**
     * Synchronized, so concurrent first calls create only one helper; only the first caller's
     * context reaches the helper, and contexts from later calls are not used.
     */
    public static synchronized SharedPrefrencesHelper getSharedPrefrencesHelper(Context context) {
        if (sharedPrefrencesHelper == null) {
            sharedPrefrencesHelper = new SharedPrefrencesHelper(context, "ZAJIANG");
        }
        return sharedPrefrencesHelper;
    }
}
