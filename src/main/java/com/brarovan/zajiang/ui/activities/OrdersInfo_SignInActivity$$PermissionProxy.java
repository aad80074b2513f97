/*
 * Routes permission results from the MPermissions library to OrdersInfo_SignInActivity. A grant
 * for REQUECT_CODE_PHONE calls setRequectCodePhone. Denials, rationale callbacks and any other
 * request code do nothing.
 */
package com.brarovan.zajiang.ui.activities;

import com.zhy.m.permission.PermissionProxy;

public class OrdersInfo_SignInActivity$$PermissionProxy implements PermissionProxy<OrdersInfo_SignInActivity> {
    @Override
    public void grant(OrdersInfo_SignInActivity source, int requestCode) {
        switch (requestCode) {
            case OrdersInfo_SignInActivity.REQUECT_CODE_PHONE:
                source.setRequectCodePhone();
                break;
        }
    }

    @Override
    public void denied(OrdersInfo_SignInActivity source, int requestCode) {
    }

    @Override
    public void rationale(OrdersInfo_SignInActivity source, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Returning false for every request code means a rationale is never asked for.
        return false;
    }
}
