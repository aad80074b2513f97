package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.BalanceDetail;
import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

/**
 * One page of balance or gold flow under data; paging in total and pageSize.
 */
public class BalanceInfo extends SuperBean {

    private List<BalanceDetail> data;

    public List<BalanceDetail> getData() {
        return data;
    }

    public void setData(List<BalanceDetail> data) {
        this.data = data;
    }
}
