/*
 * Wraps a single int count from the server in a SuperBean; responseData reads 0 until a value is
 * set.
 */
package com.brarovan.zajiang.ui.activities.m9.resp;

import com.brarovan.zajiang.bean.SuperBean;

/**
 * 可领取数量
 */
public class GetRedBagNumData extends SuperBean {

    private int responseData;

    public int getResponseData() {
        return responseData;
    }

    public void setResponseData(int responseData) {
        this.responseData = responseData;
    }
}
