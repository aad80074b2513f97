/*
 * Holds the new-worker award answer as a DataBean with a status string and an optional RedBagBean
 * prize, whose price and priceType are both text.
 */
package com.brarovan.zajiang.ui.activities.m9.resp;

import com.brarovan.zajiang.bean.SuperBean;

/**
 * New-worker award under data. data.status tells the outcome: 100 won (redBag set), others explain
 * why not.
 */
public class RookieAwardsData extends SuperBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * status is text, not a number, so it must be compared in string form, e.g.
         * "100".equals(status), and not as an int.
         */
        private String status;
        /**
         * Null when no prize is sent, so read it only after checking status and null.
         */
        private RedBagBean redBag;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public RedBagBean getRedBag() {
            return redBag;
        }

        public void setRedBag(RedBagBean redBag) {
            this.redBag = redBag;
        }

        public static class RedBagBean {

            private String price;
            private String priceType;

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
        }
    }
}
