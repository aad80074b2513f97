/*
 * Dispatches MPermissions results for PaymentActivity by request code. A grant for code 121, the
 * code on doCallPhone's @PermissionGrant, calls that method; other codes, denials and rationale
 * callbacks do nothing.
 */
package com.brarovan.zajiang.ui.activities;

import com.zhy.m.permission.PermissionProxy;

public class PaymentActivity$$PermissionProxy implements PermissionProxy<PaymentActivity> {
    @Override
    public void grant(PaymentActivity source, int requestCode) {
        switch (requestCode) {
            case 121:
                source.doCallPhone();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(PaymentActivity source, int requestCode) {

    }

    @Override
    public void rationale(PaymentActivity source, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Returning false for every code means a rationale is never requested before asking.
        return false;
    }
}
