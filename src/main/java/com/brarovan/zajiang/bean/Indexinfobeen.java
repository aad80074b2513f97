/*
 * Page answer that carries news items in responseData, not in data as AppInfoBeen does.
 */
package com.brarovan.zajiang.bean;

import java.util.List;

/**
 * Page of news items under responseData.
 */
public class Indexinfobeen extends SuperBean {

    private List<IndexInfo> responseData;

    public List<IndexInfo> getResponseData() {
        return responseData;
    }

    public void setResponseData(List<IndexInfo> responseData) {
        this.responseData = responseData;
    }
}
