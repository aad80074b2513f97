/*
 * Wraps the withdrawal-rule answer: SuperBean status fields plus one nested object holding the
 * minimum amount and a notice text.
 */
package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.SuperBean;

import java.math.BigDecimal;

/**
 * Withdrawal rule under data: the smallest amount and the notice about withdrawal days.
 */
public class GetDrawCashTimeMsg extends SuperBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * BigDecimal keeps the minimum exact; compare amounts with compareTo, since equals also
         * compares scale, so 10 and 10.00 differ.
         */
        private BigDecimal limitAmount;
        private String message;

        public BigDecimal getLimitAmount() {
            return limitAmount;
        }

        public void setLimitAmount(BigDecimal limitAmount) {
            this.limitAmount = limitAmount;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
