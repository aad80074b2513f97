package com.brarovan.zajiang.ui_new;

import com.zhy.m.permission.PermissionProxy;

/**
 * This class provides help for method that annotated with {@link com.zhy.m.permission.PermissionGrant},
 * {@link com.zhy.m.permission.PermissionDenied} and {@link com.zhy.m.permission.ShowRequestPermissionRationale}
 * to help handle callback on response of request permissions.
 */
public class OrderContainerFragment$$PermissionProxy implements PermissionProxy<OrderContainerFragment> {
  @Override
  public boolean needShowRationale(int requestCode) {
    switch (requestCode) {
      case OrderContainerFragment.REQUECT_CODE_PHONE:
        return false;
    }
    return false;
  }

  @Override
  public void grant(OrderContainerFragment source, int requestCode) {
    switch (requestCode) {
      // A granted phone permission goes to setRequectCodePhone, which opens the call dialog.
      case OrderContainerFragment.REQUECT_CODE_PHONE:
        source.setRequectCodePhone();
    }
  }

  @Override
  public void denied(OrderContainerFragment source, int requestCode) {
    // Denial of the phone permission takes no action.
    switch (requestCode) {
      case OrderContainerFragment.REQUECT_CODE_PHONE:
        break;
    }
  }

  @Override
  public void rationale(OrderContainerFragment source, int requestCode) {
    switch (requestCode) {
      case OrderContainerFragment.REQUECT_CODE_PHONE:
        break;
    }
  }
}
