/*
 * Permission callback adapter that the MPermissions library uses for TurnSend_OrderActivity: a
 * grant for request code 2, the phone-call request, runs setRequectCodePhone, while other codes,
 * denials and rationale requests do nothing.
 */
package com.brarovan.zajiang.ui.activities;

import com.zhy.m.permission.PermissionProxy;

public class TurnSend_OrderActivity$$PermissionProxy implements PermissionProxy<TurnSend_OrderActivity> {
    @Override
    public void grant(TurnSend_OrderActivity source, int requestCode) {
        switch (requestCode) {
            case 2:
                source.setRequectCodePhone();
                break;
        }
    }

    @Override
    public void denied(TurnSend_OrderActivity source, int requestCode) {

    }

    @Override
    public void rationale(TurnSend_OrderActivity source, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
