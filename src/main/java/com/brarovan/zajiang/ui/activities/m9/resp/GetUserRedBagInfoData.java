/*
 * Holds a parsed server response: a SuperBean subclass wrapping one ResponseDataBean of counts and
 * a money total, with plain getters and setters and no defaults.
 */
package com.brarovan.zajiang.ui.activities.m9.resp;

import com.brarovan.zajiang.bean.SuperBean;

/**
 * 获取用户可领取红包统计
 */
public class GetUserRedBagInfoData extends SuperBean {

    private ResponseDataBean responseData;

    public ResponseDataBean getResponseData() {
        return responseData;
    }

    public void setResponseData(ResponseDataBean responseData) {
        this.responseData = responseData;
    }

    /**
     * Being static, it can be instantiated without an enclosing instance; its int counts read 0
     * until set, while totalMoney stays null.
     */
    public static class ResponseDataBean {

        private int awardsNum;
        private int redBagNum;
        private int totalAwards;
        /**
         * The money total is kept as text, not a number, so callers must parse it before any
         * arithmetic.
         */
        private String totalMoney;

        public int getAwardsNum() {
            return awardsNum;
        }

        public void setAwardsNum(int awardsNum) {
            this.awardsNum = awardsNum;
        }

        public int getRedBagNum() {
            return redBagNum;
        }

        public void setRedBagNum(int redBagNum) {
            this.redBagNum = redBagNum;
        }

        public int getTotalAwards() {
            return totalAwards;
        }

        public void setTotalAwards(int totalAwards) {
            this.totalAwards = totalAwards;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(String totalMoney) {
            this.totalMoney = totalMoney;
        }
    }
}
