/*
 * Wraps a RunWater set of amounts as responseData on a SuperBean subclass, through a plain getter
 * and setter.
 */
package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.SuperBean;

public class RunWaterbeen extends SuperBean {

    private RunWater responseData;

    public RunWater getResponseData() {
        return responseData;
    }

    public void setResponseData(RunWater responseData) {
        this.responseData = responseData;
    }

}
