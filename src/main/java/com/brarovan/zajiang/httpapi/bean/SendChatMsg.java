/*
 * Response holder for a sent chat message, whose data is a single ChatMsg record.
 */
package com.brarovan.zajiang.httpapi.bean;

import com.brarovan.zajiang.bean.SuperBean;

/**
 *  发送对话消息 返回消息详情用于更新会话
 */
public class SendChatMsg extends SuperBean {

    private ChatMsg data;

    public ChatMsg getData() {
        return data;
    }

    public void setData(ChatMsg data) {
        this.data = data;
    }

}
