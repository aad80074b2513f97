package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.SuperBean;

/**
 * Answer to a withdrawal: flag is true when it went through; otherwise resultMsg explains the
 * refusal and nextMsg labels the button of that notice.
 */
public class UserDrawCashAdd extends SuperBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private boolean flag;
        private String resultMsg;
        private String nextMsg;

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public String getResultMsg() {
            return resultMsg;
        }

        public void setResultMsg(String resultMsg) {
            this.resultMsg = resultMsg;
        }

        public String getNextMsg() {
            return nextMsg;
        }

        public void setNextMsg(String nextMsg) {
            this.nextMsg = nextMsg;
        }
    }
}
