package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.SuperBean;

/**
 * Answer to the push device registration; only logged.
 */
public class UserPush extends SuperBean {

    @Override
    public String toString() {
        return "UserPush{status=" + getStatus() + ", cause=" + getCause() + "}";
    }
}
