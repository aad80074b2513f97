/*
 * Response wrapper that adds a single ServivceContendt as responseData to what SuperBean carries.
 */
package com.brarovan.zajiang.bean;

public class ServivceContendtBeen extends SuperBean {

    /**
     * Returns the held object directly; null until setResponseData runs.
     */
    public ServivceContendt getResponseData() {
        return responseData;
    }

    public void setResponseData(ServivceContendt responseData) {
        this.responseData = responseData;
    }

    private ServivceContendt responseData;
}
