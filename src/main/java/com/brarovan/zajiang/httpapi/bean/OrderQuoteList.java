/*
 * Response holder whose data is a list of QuoteOrder.DataBean entries, and the class extends
 * SuperBean.
 */
package com.brarovan.zajiang.httpapi.bean;

import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

public class OrderQuoteList extends SuperBean{

    private List<QuoteOrder.DataBean> data;

    public List<QuoteOrder.DataBean> getData() {
        return data;
    }

    public void setData(List<QuoteOrder.DataBean> data) {
        this.data = data;
    }
}
