package com.brarovan.zajiang.utils;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class LogUtil {

    private static final String TAG = "zajiang";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
