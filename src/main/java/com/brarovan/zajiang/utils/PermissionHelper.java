/*
 * Requests Android runtime permissions that are not yet granted, and reports through
 * RequestPermissionErrorListener each case that sends no request. The answer to a real request
 * arrives in the activity's onRequestPermissionsResult with REQUEST_PERMISSION_CODE, which the
 * caller must match.
 */
package com.brarovan.zajiang.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Android 6.0版本(API 23)后，增加了Permission机制，是的我们必须动态的去配置改权限
 */

public  class PermissionHelper {

    // 权限申请响应code
    public final static int REQUEST_PERMISSION_CODE = 8167;

    /**
     * 申请对应的权限
     * @param activity  activity
     * @param selfPermissions 申请的权限
     * @param errorListener 申请后的回调
     */
    public static void requestPermission(final Activity activity, String[] selfPermissions, final RequestPermissionErrorListener errorListener){

        // A null listener throws at once, before any other check.
        if( errorListener == null ){
            throw new NullPointerException();
        }

        if(selfPermissions == null || selfPermissions.length < 1){
            errorListener.nullError();
            return;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            List<String> reqPermissions = new ArrayList<String>();
            int state = 0;
            for(int i=0; i< selfPermissions.length; i++){
                state = activity.checkSelfPermission(selfPermissions[i]);
                if( state != PackageManager.PERMISSION_GRANTED){    //未申请
                    reqPermissions.add( selfPermissions[i] );
                }
            }
            // Only ungranted permissions are asked for; when all are granted, notReq is called and
            // no dialog appears. Asking for camera and storage with camera granted requests
            // storage alone.
            if( reqPermissions.size() > 0){
                activity.requestPermissions(reqPermissions.toArray(new String[reqPermissions.size()]),
                        REQUEST_PERMISSION_CODE);
            }else{
                errorListener.notReq();
            }





        }else{
            // Below API 23 no request is made here; versionError is the only signal.
            errorListener.versionError();
        }


    }

    public static interface RequestPermissionErrorListener{
        void nullError();
        void versionError();
        void notReq();
    }
}
