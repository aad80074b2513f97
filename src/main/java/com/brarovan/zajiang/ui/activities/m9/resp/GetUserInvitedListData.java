/*
 * Holds the invited-workers answer as one ResponseDataBean with two lists, one for each audit
 * state. Both lists use the same AuditBean record, so code that shows one kind of entry can show
 * the other unchanged, and the only way to tell them apart is which list an entry came from.
 */
package com.brarovan.zajiang.ui.activities.m9.resp;

import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

/**
 * Workers invited by the user under responseData, split into those waiting for audit and those
 * audited.
 */
public class GetUserInvitedListData extends SuperBean {

    private ResponseDataBean responseData;

    public ResponseDataBean getResponseData() {
        return responseData;
    }

    public void setResponseData(ResponseDataBean responseData) {
        this.responseData = responseData;
    }

    public static class ResponseDataBean {

        /**
         * Either list may be null on its own when the answer leaves it out, so check each one
         * before iterating; one list being filled says nothing about the other.
         */
        private List<AuditBean> uwListUnAudit;
        private List<AuditBean> uwListAudit;

        public List<AuditBean> getUwListUnAudit() {
            return uwListUnAudit;
        }

        public void setUwListUnAudit(List<AuditBean> uwListUnAudit) {
            this.uwListUnAudit = uwListUnAudit;
        }

        public List<AuditBean> getUwListAudit() {
            return uwListAudit;
        }

        public void setUwListAudit(List<AuditBean> uwListAudit) {
            this.uwListAudit = uwListAudit;
        }

        public static class AuditBean {

            /**
             * truename is all lower case here, unlike trueName in the other answers, so the two
             * kinds of record cannot share one accessor.
             */
            private String truename;
            private String headUrl;
            private String contacePhone;

            public String getTruename() {
                return truename;
            }

            public void setTruename(String truename) {
                this.truename = truename;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public String getContacePhone() {
                return contacePhone;
            }

            public void setContacePhone(String contacePhone) {
                this.contacePhone = contacePhone;
            }
        }
    }
}
