/*
 * Routes permission results for CustomerServicesActivity. When request code 101 is granted, it
 * calls setRequectCodePhone on that activity. Denials, other codes and rationale calls do nothing,
 * and needShowRationale always answers false.
 */
package com.brarovan.zajiang.ui.activities;

import com.zhy.m.permission.PermissionProxy;

public class CustomerServicesActivity$$PermissionProxy implements PermissionProxy<CustomerServicesActivity> {

    @Override
    public void grant(CustomerServicesActivity source, int requestCode) {
        switch (requestCode) {
            case 101:
                source.setRequectCodePhone();
                break;
        }
    }

    @Override
    public void denied(CustomerServicesActivity source, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }

    @Override
    public void rationale(CustomerServicesActivity source, int requestCode) {
    }

}
