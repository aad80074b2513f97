/*
 * Routes permission results for InviteHisActivity by request code: a granted request 101 calls
 * setRequectCodePhone, and denials and rationale requests do nothing.
 */
package com.brarovan.zajiang.ui.activities.m9;

import com.zhy.m.permission.PermissionProxy;

public class InviteHisActivity$$PermissionProxy implements PermissionProxy<InviteHisActivity> {

  @Override
  public void grant(InviteHisActivity source, int requestCode) {
    switch (requestCode) {
      case 101:
        source.setRequectCodePhone();
        break;
    }
  }

  @Override
  public void denied(InviteHisActivity source, int requestCode) {

  }

  @Override
  public void rationale(InviteHisActivity source, int requestCode) {

  }

  @Override
  public boolean needShowRationale(int requestCode) {
    // Code 101 never asks for a rationale before the request.
    switch (requestCode) {
      case 101:
        return false;
    }
    return false;
  }
}
