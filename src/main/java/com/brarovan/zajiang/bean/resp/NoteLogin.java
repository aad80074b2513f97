package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.SuperBean;

/**
 * Answer to an SMS-code login or a mobile change. On status 100 it carries the user id and role at
 * the top level.
 */
public class NoteLogin extends SuperBean {

    private String userId;
    private String userRole;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }
}
