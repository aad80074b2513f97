/*
 * Routes permission results for ServeInputActivity by request code: code 191, which the activity
 * uses when asking for fine location, calls locationGrant on grant and locationDenied on denial.
 * Other codes are ignored, and no rationale is ever shown or requested.
 */
package com.brarovan.zajiang.ui.activities;

import com.zhy.m.permission.PermissionProxy;

public class ServeInputActivity$$PermissionProxy implements PermissionProxy<ServeInputActivity> {
    @Override
    public void grant(ServeInputActivity source, int requestCode) {
        switch (requestCode) {
            case 191:
                source.locationGrant();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(ServeInputActivity source, int requestCode) {
        switch (requestCode) {
            case 191:
                source.locationDenied();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(ServeInputActivity source, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
