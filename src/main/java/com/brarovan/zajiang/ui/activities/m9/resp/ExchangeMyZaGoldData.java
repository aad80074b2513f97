/*
 * Wraps the gold-exchange answer as a list of DataBean entries, each holding one BigDecimal
 * amount.
 */
package com.brarovan.zajiang.ui.activities.m9.resp;

import com.brarovan.zajiang.bean.SuperBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * Answer to a gold exchange under data; entry 0 carries the gold left.
 */
public class ExchangeMyZaGoldData extends SuperBean {

    /**
     * May be null or empty when the answer carries no list, so a caller reading entry 0 must check
     * both first.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private BigDecimal amount;

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }
    }
}
