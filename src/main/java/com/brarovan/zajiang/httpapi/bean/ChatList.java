/*
 * Response holder whose data is a list of the same CommunicationVoBean records that GetChatMsgList
 * carries singly.
 */
package com.brarovan.zajiang.httpapi.bean;

import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

public class ChatList extends SuperBean {

    private List<GetChatMsgList.DataBean.CommunicationVoBean> data;


    public List<GetChatMsgList.DataBean.CommunicationVoBean> getData() {
        return data;
    }

    public void setData(List<GetChatMsgList.DataBean.CommunicationVoBean> data) {
        this.data = data;
    }

}
