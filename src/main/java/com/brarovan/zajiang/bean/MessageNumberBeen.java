/*
 * Adds an int responseData payload to SuperBean through a plain getter and setter.
 */
package com.brarovan.zajiang.bean;

public class MessageNumberBeen extends SuperBean {

    private int responseData;

    public int getResponseData() {
        return responseData;
    }

    public void setResponseData(int responseData) {
        this.responseData = responseData;
    }
}
