/*
 * Wraps a RecordInfo tally object as responseData on a SuperBean subclass, through a plain getter
 * and setter.
 */
package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.SuperBean;

public class RecordinfoBeen extends SuperBean {

    private RecordInfo responseData;

    public RecordInfo getResponseData() {
        return responseData;
    }

    public void setResponseData(RecordInfo responseData) {
        this.responseData = responseData;
    }


}
