/*
 * Plain holder for the decoded reply. Every DataBean field is a string with no conversion, so
 * callers compare state and auditState as text and show disabledDay and customerPhone as given.
 */
package com.brarovan.zajiang.ui.activities.m10.core.bean;

import com.brarovan.zajiang.bean.SuperBean;

/**
 * Account and audit state of the user (userInfo/json/getAuditUserNum) under data; disabledDay is
 * the text of how long a frozen account stays frozen.
 */
public class GetAuditUserNum extends SuperBean {

    /**
     * Null until setData is called or the decoder fills it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String state;
        private String auditState;
        private String disabledDay;
        /**
         * Held as a string rather than a number, so a leading zero or a dash in the phone is kept.
         */
        private String customerPhone;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getAuditState() {
            return auditState;
        }

        public void setAuditState(String auditState) {
            this.auditState = auditState;
        }

        public String getDisabledDay() {
            return disabledDay;
        }

        public void setDisabledDay(String disabledDay) {
            this.disabledDay = disabledDay;
        }

        public String getCustomerPhone() {
            return customerPhone;
        }

        public void setCustomerPhone(String customerPhone) {
            this.customerPhone = customerPhone;
        }
    }
}
