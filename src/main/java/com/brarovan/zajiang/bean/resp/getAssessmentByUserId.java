package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

/**
 * One page of evaluations of the worker under data; paging in total and pageSize.
 */
public class getAssessmentByUserId extends SuperBean {

    private List<Assessment> data;

    public List<Assessment> getData() {
        return data;
    }

    public void setData(List<Assessment> data) {
        this.data = data;
    }

    /**
     * One evaluation: its text and its star value.
     */
    public static class Assessment {

        private String content;
        private int value;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
