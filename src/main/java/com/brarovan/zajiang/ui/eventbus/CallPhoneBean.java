/*
 * Holds a phone number string, set once in the constructor, as an event-bus payload.
 */
package com.brarovan.zajiang.ui.eventbus;

/**
 * Bus data bean.
 *
 */
public class CallPhoneBean {

    private String phone;

    public CallPhoneBean(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

}
