/*
 * Response wrapper that adds a typed responseData list of ServiceInfo entries to what SuperBean
 * carries.
 */
package com.brarovan.zajiang.bean;

import java.util.List;

/**
 * The list is returned by reference and is null until setResponseData runs.
 */
public class ServiceInfoBeen extends SuperBean {
    public List<ServiceInfo> getResponseData() {
        return responseData;
    }

    public void setResponseData(List<ServiceInfo> responseData) {
        this.responseData = responseData;
    }

    private  List<ServiceInfo> responseData;
}
