/*
 * Models one page of the message list: status and paging from SuperBean, the rows under
 * responseData rather than data, and each row with an id, subject, description, creation time and
 * read state. The list is null when the answer omits it, so check before iterating.
 */
package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

/**
 * One page of user messages under responseData; paging in total and pageSize.
 */
public class GetMessagePage extends SuperBean {

    private List<MessagePage> responseData;

    public List<MessagePage> getResponseData() {
        return responseData;
    }

    public void setResponseData(List<MessagePage> responseData) {
        this.responseData = responseData;
    }

    /**
     * A message row; state is "readed" once opened.
     */
    public static class MessagePage {

        /**
         * Primitive long, so a row sent without an id reads 0.
         */
        private long id;
        private String subject;
        private String description;
        /**
         * Kept as the server's text; nothing here parses it into a date.
         */
        private String createDate;
        /**
         * Match the exact string "readed"; the spelling is the server's, so changing it in a
         * comparison would stop the match.
         */
        private String state;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
