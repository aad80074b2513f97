/*
 * Routes permission results for request code 185 to AboutAppActivity. A grant calls storageGrant
 * and a denial calls storageDenied, while any other code is ignored. No rationale is ever shown,
 * because needShowRationale returns false and rationale is empty.
 */
package com.brarovan.zajiang.ui.activities;

import com.zhy.m.permission.PermissionProxy;

/**
 * PermissionProxy For AboutAppActivity, DON'T MODIFY IT!!!
 */

public class AboutAppActivity$$PermissionProxy implements PermissionProxy<AboutAppActivity> {

    @Override
    public void grant(AboutAppActivity source, int requestCode) {
        switch (requestCode) {
        case 185:
            source.storageGrant();
            break;
        default:
            break;
        }
    }

    @Override
    public void denied(AboutAppActivity source, int requestCode) {
        switch (requestCode) {
        case 185:
            source.storageDenied();
            break;
        default:
            break;
        }
    }

    @Override
    public void rationale(AboutAppActivity source, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
