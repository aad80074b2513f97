/*
 * Wraps one MessageDetail as responseData on a SuperBean subclass, exposed only through its getter
 * and setter pair.
 */
package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.MessageDetail;
import com.brarovan.zajiang.bean.SuperBean;

public class MessageDetailBeen extends SuperBean {

    private MessageDetail responseData;

    public MessageDetail getResponseData() {
        return responseData;
    }

    public void setResponseData(MessageDetail responseData) {
        this.responseData = responseData;
    }


}
