/*
 * Holds a parsed server response: a SuperBean subclass wrapping a list of DataBean entries, each
 * describing one prize with its logo, price, type, int bounds and a double rate. The list has no
 * default and is returned as stored, so it is null until set.
 */
package com.brarovan.zajiang.ui.activities.m9.resp;

import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

/**
 * 奖励获得比率类型
 */

public class QueryPricesByPromotionIdData extends SuperBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One entry of the list; its ints read 0 and its rate 0.0 until set, and min, max and maxNums
     * are stored exactly as given with no relation between them enforced here.
     */
    public static class DataBean {

        private String logo;
        private int max;
        private int maxNums;
        private int min;
        private String price;
        /**
         * priceCode and taken are typed Object, so they hold whatever value the parser supplies
         * and callers must check the runtime type before casting.
         */
        private Object priceCode;
        private String promotionType;
        private double rate;
        private Object taken;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public int getMaxNums() {
            return maxNums;
        }

        public void setMaxNums(int maxNums) {
            this.maxNums = maxNums;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public Object getPriceCode() {
            return priceCode;
        }

        public void setPriceCode(Object priceCode) {
            this.priceCode = priceCode;
        }

        public String getPromotionType() {
            return promotionType;
        }

        public void setPromotionType(String promotionType) {
            this.promotionType = promotionType;
        }

        public double getRate() {
            return rate;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        public Object getTaken() {
            return taken;
        }

        public void setTaken(Object taken) {
            this.taken = taken;
        }
    }
}
