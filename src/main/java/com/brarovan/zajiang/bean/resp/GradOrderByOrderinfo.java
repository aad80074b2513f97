/*
 * Wraps one GradOrder as the responseData payload of a SuperBean subclass; the field is null until
 * setResponseData is called.
 */
package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.GradOrder;
import com.brarovan.zajiang.bean.SuperBean;

public class GradOrderByOrderinfo extends SuperBean {

    private GradOrder responseData;

    public GradOrder getResponseData() {
        return responseData;
    }

    public void setResponseData(GradOrder responseData) {
        this.responseData = responseData;
    }
}
