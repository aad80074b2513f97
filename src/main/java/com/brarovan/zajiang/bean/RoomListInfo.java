/*
 * Holds the chat rooms of one user: SuperBean status fields plus a list of rooms in responseData.
 * Each room ties an order to its merchant and worker and lists the members shown in the chat. Any
 * string may be null, and any int id is 0 when the server leaves it out.
 */
package com.brarovan.zajiang.bean;

import java.util.List;

/**
 * Chat rooms of a user (wilddogMember/json/getRoomListByUserId). Member 0 of a room is the
 * merchant, member 1 the worker.
 */
public class RoomListInfo extends SuperBean {

    private List<ResponseDataBean> responseData;

    public List<ResponseDataBean> getResponseData() {
        return responseData;
    }

    public void setResponseData(List<ResponseDataBean> responseData) {
        this.responseData = responseData;
    }

    /**
     * One room; id is the room id of the realtime store.
     */
    public static class ResponseDataBean {

        private String id;
        /**
         * Compared with AppSession.CHAT_STATE ("open") to decide whether the room is listed.
         */
        private String state;
        private String createDate;
        /**
         * An int, while mwOrderGo passes order ids to the order screen as a long extra. An int
         * given to putExtra is stored as an int extra, so widen it to long before passing it.
         */
        private int orderId;
        private int merchantId;
        private int masterId;
        /**
         * Position carries meaning, so the order must be kept as sent. Code that reads index 1
         * needs at least two members, and the list may be null when absent.
         */
        private List<MemberListBean> memberList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public int getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(int merchantId) {
            this.merchantId = merchantId;
        }

        public int getMasterId() {
            return masterId;
        }

        public void setMasterId(int masterId) {
            this.masterId = masterId;
        }

        public List<MemberListBean> getMemberList() {
            return memberList;
        }

        public void setMemberList(List<MemberListBean> memberList) {
            this.memberList = memberList;
        }

        /**
         * One chat member as the room list shows it. Each field is server text and may be null.
         */
        public static class MemberListBean {

            private String name;
            private String trueName;
            private String headUrl;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTrueName() {
                return trueName;
            }

            public void setTrueName(String trueName) {
                this.trueName = trueName;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }
        }
    }
}
