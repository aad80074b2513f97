/*
 * Dispatches MPermissions results for GrabResultOkActivity: a grant for request code 151, the code
 * onClick asks for, calls setRequectCodePhone. Denials, rationale and other codes are ignored, and
 * needShowRationale always returns false.
 */
package com.brarovan.zajiang.ui.activities;

import com.zhy.m.permission.PermissionProxy;

public class GrabResultOkActivity$$PermissionProxy implements PermissionProxy<GrabResultOkActivity> {
    @Override
    public void grant(GrabResultOkActivity source, int requestCode) {
        switch (requestCode) {
            case 151:
        source.setRequectCodePhone();
        break;
    default:
    }
    }

    @Override
    public void denied(GrabResultOkActivity source, int requestCode) {
    }

    @Override
    public void rationale(GrabResultOkActivity source, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
