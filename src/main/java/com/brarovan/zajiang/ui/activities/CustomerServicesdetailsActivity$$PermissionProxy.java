package com.brarovan.zajiang.ui.activities;

import com.zhy.m.permission.PermissionProxy;

/**
 * Routes permission results for CustomerServicesdetailsActivity. A grant for request code 111
 * calls setRequectCodePhone on that activity. Denials, other codes and rationale calls do nothing,
 * and needShowRationale always answers false.
 */
public class CustomerServicesdetailsActivity$$PermissionProxy implements PermissionProxy<CustomerServicesdetailsActivity> {

    @Override
    public void grant(CustomerServicesdetailsActivity source, int requestCode) {
        switch (requestCode) {
            case 111:
                source.setRequectCodePhone();
                break;
        }
    }

    @Override
    public void denied(CustomerServicesdetailsActivity source, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }

    @Override
    public void rationale(CustomerServicesdetailsActivity source, int requestCode) {
    }

}
