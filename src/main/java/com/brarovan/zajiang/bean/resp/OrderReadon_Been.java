/*
 * Wraps a list of OrderReason objects as responseData on a SuperBean subclass. The list stays
 * null, not empty, until setResponseData is called.
 */
package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.OrderReason;
import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

public class OrderReadon_Been extends SuperBean {

    private List<OrderReason> responseData;

    public List<OrderReason> getResponseData() {
        return responseData;
    }

    public void setResponseData(List<OrderReason> responseData) {
        this.responseData = responseData;
    }


}
