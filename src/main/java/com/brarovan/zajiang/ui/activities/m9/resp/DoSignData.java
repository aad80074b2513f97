/*
 * Holds the daily sign-in answer as one DataBean with the sign record's id, its time as text and
 * the bonus amount. The bean only stores what its setters are given and checks or converts
 * nothing.
 */
package com.brarovan.zajiang.ui.activities.m9.resp;

import com.brarovan.zajiang.bean.SuperBean;

import java.math.BigDecimal;

/**
 * Answer to the daily sign-in under data. An id of -1 means the user had already signed today.
 */
public class DoSignData extends SuperBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A primitive long, so an id left out of the answer reads as 0, not null, and cannot be
         * told apart from a real 0.
         */
        private long id;
        private String signTime;
        private BigDecimal bonusAmount;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getSignTime() {
            return signTime;
        }

        public void setSignTime(String signTime) {
            this.signTime = signTime;
        }

        public BigDecimal getBonusAmount() {
            return bonusAmount;
        }

        public void setBonusAmount(BigDecimal bonusAmount) {
            this.bonusAmount = bonusAmount;
        }
    }
}
