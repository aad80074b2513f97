package com.brarovan.zajiang.ui.activities;

import com.zhy.m.permission.PermissionProxy;

public class MainActivity$$PermissionProxy implements PermissionProxy<MainActivity> {

  @Override
  public void grant(MainActivity source, int requestCode) {
    switch (requestCode) {
      case 101:
        source.setRequectCodePhone();
        break;
      case 121:
        source.doCallPhone();
        break;
      default:
        break;
    }
  }

  @Override
  public void denied(MainActivity source, int requestCode) {

  }

  @Override
  public void rationale(MainActivity source, int requestCode) {

  }

  @Override
  public boolean needShowRationale(int requestCode) {
    return false;
  }
}
