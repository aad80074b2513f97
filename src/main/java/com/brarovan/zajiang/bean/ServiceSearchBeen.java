/*
 * Response wrapper that adds a typed responseData list of ServicerSearchInfo results to what
 * SuperBean carries.
 */
package com.brarovan.zajiang.bean;

import java.util.List;

public class ServiceSearchBeen extends SuperBean {


    /**
     * Returns the stored list itself, not a copy; null until set.
     */
    public List<ServicerSearchInfo> getResponseData() {
        return responseData;
    }

    public void setResponseData(List<ServicerSearchInfo> responseData) {
        this.responseData = responseData;
    }

    private List<ServicerSearchInfo> responseData;
}
