/*
 * Routes permission results for request code 0xc0 to ServeAddrActivity: a grant calls
 * locationGrant, a denial calls locationDenied, and any other code does nothing. No rationale is
 * ever shown, because rationale is empty and needShowRationale returns false for every code.
 */
package com.brarovan.zajiang.ui.activities.m10;

import com.zhy.m.permission.PermissionProxy;

public class ServeAddrActivity$$PermissionProxy implements PermissionProxy<ServeAddrActivity> {
    @Override
    public void grant(ServeAddrActivity target, int requestCode) {
        switch (requestCode) {
            case 0xc0:
                target.locationGrant();
                break;
        }
    }


    @Override
    public void denied(ServeAddrActivity target, int requestCode) {
        switch (requestCode) {
            case 0xc0:
                target.locationDenied();
                break;
        }
    }


    @Override
    public void rationale(ServeAddrActivity target, int requestCode) {
    }


    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }

}
