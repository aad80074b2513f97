/*
 * Holds the chat room answer as fastjson fills it: the inherited SuperBean part carries status and
 * cause for RespDecoder.verifyData, and the nested ResponseDataBean carries the room's state and
 * its members.
 */
package com.brarovan.zajiang.httpapi.bean;

import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

/**
 * A chat room (wilddogRoom/json/getRoomByRoomId) under responseData. Member 0 is the merchant,
 * member 1 the worker.
 */
public class ChatRoom extends SuperBean {

    /**
     * Stays null when the JSON has no responseData key, so check it after verifyData and before
     * reading members.
     */
    private ResponseDataBean responseData;

    public ResponseDataBean getResponseData() {
        return responseData;
    }

    public void setResponseData(ResponseDataBean responseData) {
        this.responseData = responseData;
    }

    public static class ResponseDataBean {

        private String state;
        /**
         * Check size before reading index 1, because the list may be shorter than two, or null
         * when the key is absent.
         */
        private List<MemberListBean> memberList;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public List<MemberListBean> getMemberList() {
            return memberList;
        }

        public void setMemberList(List<MemberListBean> memberList) {
            this.memberList = memberList;
        }

        /**
         * Every field is plain text; a key missing from the JSON leaves its field null.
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
