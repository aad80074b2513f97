package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.Orders;
import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

/**
 * One page of orders under data, with currPage, pageSize and total.
 */
public class Orderform_Query extends SuperBean {

    private List<Orders> data;

    public List<Orders> getData() {
        return data;
    }

    public void setData(List<Orders> data) {
        this.data = data;
    }
}
