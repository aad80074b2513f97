package com.brarovan.zajiang.httpapi.bean;

import com.brarovan.zajiang.bean.SuperBean;

/**
 * Answer to a red packet got by sharing (redbag/json/shareGetRedBag). Only whether data is present
 * is read.
 */
public class AdRedPacket extends SuperBean {

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
