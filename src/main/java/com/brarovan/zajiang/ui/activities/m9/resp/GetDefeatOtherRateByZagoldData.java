/*
 * Holds a parsed server response: a SuperBean subclass wrapping one DataBean that pairs a
 * percentage given as text with a gold amount kept as BigDecimal.
 */
package com.brarovan.zajiang.ui.activities.m9.resp;

import com.brarovan.zajiang.base.Constants;
import com.brarovan.zajiang.bean.SuperBean;

import java.math.BigDecimal;

/**
 * 方案投入的咋金币打败所有用户的百分比接口
 */

public class GetDefeatOtherRateByZagoldData extends SuperBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public class DataBean {

        private String defeatOtherRate;
        private BigDecimal zagoldAmount;

        public String getDefeatOtherRate() {
            return defeatOtherRate;
        }

        public void setDefeatOtherRate(String defeatOtherRate) {
            this.defeatOtherRate = defeatOtherRate;
        }

        /**
         * Replaces a missing amount with Constants.ZERO and stores it, so this getter never
         * returns null and a later setZagoldAmount(null) is undone on the next read.
         */
        public BigDecimal getZagoldAmount() {
            if (zagoldAmount == null) {
                zagoldAmount = Constants.ZERO;
            }
            return zagoldAmount;
        }

        public void setZagoldAmount(BigDecimal zagoldAmount) {
            this.zagoldAmount = zagoldAmount;
        }
    }
}
