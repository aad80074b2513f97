/*
 * Wraps the new-order count answer: SuperBean status fields plus one nested object under
 * responseData holding a single count.
 */
package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.SuperBean;

/**
 * Count of orders newer than a given one, under responseData.
 */
public class OrderformGetNewOrderSize extends SuperBean {

    private ResponseDataBean responseData;

    public ResponseDataBean getResponseData() {
        return responseData;
    }

    public void setResponseData(ResponseDataBean responseData) {
        this.responseData = responseData;
    }

    public static class ResponseDataBean {

        /**
         * Primitive int, so an absent count reads 0; check responseData itself for null first.
         */
        private int newOrderNum;

        public int getNewOrderNum() {
            return newOrderNum;
        }

        public void setNewOrderNum(int newOrderNum) {
            this.newOrderNum = newOrderNum;
        }
    }
}
