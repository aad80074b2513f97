package com.brarovan.zajiang.bean;

/**
 * Answer to sms/json/register. flag tells the 300 failures apart: 503 for a wrong invite code, 500
 * for an already invited mobile.
 */
public class RegisterBean extends SuperBean {

    private int flag;
    private String userId;
    private String userRole;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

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
