/*
 * Returns the current user id, read from the "userId" key through the shared-preferences helper
 * that is built from the application context.
 */
package com.brarovan.zajiang.utils;

import com.brarovan.zajiang.AndroidApplication;

public class AppUtil {

    /**
     * 获取当前登录用户的id
     */
    public static String getUserId() {
        SharedPrefrencesHelper pres = SingleSharedPrefrences.getSharedPrefrencesHelper(AndroidApplication.getInstance().getApplicationContext());
        String userId = pres.getString("userId");
        return userId;
    }

}
