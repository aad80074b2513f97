/*
 * Routes runtime-permission outcomes from MPermissions to OrderBespeakActivity: a grant for
 * request code 547 calls setRequectCodePhone, while other codes, denials and rationale requests do
 * nothing.
 */
package com.brarovan.zajiang.ui_new;

import com.zhy.m.permission.PermissionProxy;

public class OrderBespeakActivity$$PermissionProxy implements PermissionProxy<OrderBespeakActivity> {
    @Override
    public void grant(OrderBespeakActivity target, int requestCode) {
        switch (requestCode) {
            case 547:
                target.setRequectCodePhone();
                break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // No rationale is shown before any request.
        return false;
    }

    @Override
    public void denied(OrderBespeakActivity target, int requestCode) {
    }

    @Override
    public void rationale(OrderBespeakActivity target, int requestCode) {
    }

}
