package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

/**
 * Answer to the real-name upload. An empty or missing data list means the upload was refused, with
 * the reason in cause; the entries themselves are not read.
 */
public class CertificationBean extends SuperBean {

    private List<Object> data;

    public List<Object> getData() {
        return data;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }
}
