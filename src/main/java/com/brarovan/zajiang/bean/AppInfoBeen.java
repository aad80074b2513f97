/*
 * Holds the answer to an app-properties query: the SuperBean status fields plus a list of AppInfo
 * entries under data.
 */
package com.brarovan.zajiang.bean;

import java.util.List;

/**
 * App properties under data.
 */
public class AppInfoBeen extends SuperBean {

    private List<AppInfo> data;

    public List<AppInfo> getData() {
        return data;
    }

    public void setData(List<AppInfo> data) {
        this.data = data;
    }
}
