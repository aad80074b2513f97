/*
 * Holds one prize as a DataBean: price and priceType as text, plus a nested RateBean whose single
 * int index is the only numeric field.
 */
package com.brarovan.zajiang.ui.activities.m9.resp;

import com.brarovan.zajiang.bean.SuperBean;

/**
 * Prize of an opened red packet or a lottery turn under data; rate.index is the wheel slot to stop
 * at.
 */
public class OpenRedBagData extends SuperBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String price;
        private String priceType;
        /**
         * rate may be null when the answer leaves it out, and getRate().getIndex() then throws, so
         * check rate first; a present rate with no index reads as 0 because index is a primitive
         * int.
         */
        private RateBean rate;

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

        public RateBean getRate() {
            return rate;
        }

        public void setRate(RateBean rate) {
            this.rate = rate;
        }

        public static class RateBean {

            private int index;

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }
        }
    }
}
