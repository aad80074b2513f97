/*
 * Routes permission results for WebViewActivity by request code. A grant for code 1111 calls
 * setRequectCodePhone. Denial, rationale and every other code do nothing, and needShowRationale
 * returns false for every code.
 */
package com.brarovan.zajiang.ui.activities;

import com.zhy.m.permission.PermissionProxy;

public class WebViewActivity$$PermissionProxy implements PermissionProxy<WebViewActivity> {

    @Override
    public void grant(WebViewActivity source, int requestCode) {
        switch(requestCode) {
            case 1111:
                // MPermissions reaches this after the activity forwards
                // onRequestPermissionsResult; the method then dials the number that callPhone
                // stored beforehand.
                source.setRequectCodePhone();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(WebViewActivity source, int requestCode) {
        switch(requestCode) {
            case 1111:
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(WebViewActivity source, int requestCode) {
        switch(requestCode) {
            case 1111:
                break;
            default:
                break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        switch(requestCode) {
            case 1111:
                return false;
            default:
                return false;
        }
    }
}
