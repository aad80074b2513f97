package com.brarovan.zajiang.ui.activities.d201703.core;

import com.brarovan.zajiang.bean.SuperBean;

/**
 * Answer to an exam score (examinationScore/json/add) under data: the new assessment state and
 * whether to tell the user.
 */
public class ExamResultBean extends SuperBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private boolean needAlert;
        private String state;

        public boolean isNeedAlert() {
            return needAlert;
        }

        public void setNeedAlert(boolean needAlert) {
            this.needAlert = needAlert;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
