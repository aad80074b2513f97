/*
 * Wraps one UserBean as responseData on a SuperBean subclass. The field is null until
 * setResponseData stores a value.
 */
package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.bean.UserBean;

public class UserInfoLoginByMobile extends SuperBean {

    private UserBean responseData;

    public UserBean getResponseData() {
        return responseData;
    }

    public void setResponseData(UserBean responseData) {
        this.responseData = responseData;
    }


}
