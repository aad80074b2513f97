/*
 * Wraps the worker's latest on-line status answer: SuperBean status fields plus a nested object
 * under responseData holding one action string.
 */
package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.SuperBean;

/**
 * Latest on-line action of the worker under responseData: "startword" or "knockoff".
 */
public class Useronlineinfo_queryRecentStatus extends SuperBean {

    private ResponseDataBean responseData;

    public ResponseDataBean getResponseData() {
        return responseData;
    }

    public void setResponseData(ResponseDataBean responseData) {
        this.responseData = responseData;
    }

    public static class ResponseDataBean {

        /**
         * Null when no action is sent, so compare with the literal first, as in
         * "startword".equals(action).
         */
        private String action;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }
}
