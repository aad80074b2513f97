/*
 * Carries the prizes won as plain records. Every prize field, the amount included, is text, so a
 * caller that needs a number must parse price itself and handle text that is not numeric.
 */
package com.brarovan.zajiang.ui.activities.m9.resp;

import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

/**
 * Prizes won (redbag/json/getRedBagByProperty) under responseData.
 */
public class GetRedBagByPropertyData extends SuperBean {

    /**
     * Null when the answer has no responseData; an empty list means the answer held no prizes.
     */
    private List<ResponseDataBean> responseData;

    public List<ResponseDataBean> getResponseData() {
        return responseData;
    }

    public void setResponseData(List<ResponseDataBean> responseData) {
        this.responseData = responseData;
    }

    /**
     * A prize: price is the amount as text, priceType its kind (zagold, balance, huafei,
     * chongdianbao, bigprice, seed, awards).
     */
    public static class ResponseDataBean {

        /**
         * createTime is a string, not a parsed date, so its format is whatever the answer sends;
         * trueName is likewise passed on as given.
         */
        private String trueName;
        private String price;
        private String priceType;
        private String createTime;

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPriceType() {
            return priceType;
        }

        public void setPriceType(String priceType) {
            this.priceType = priceType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
