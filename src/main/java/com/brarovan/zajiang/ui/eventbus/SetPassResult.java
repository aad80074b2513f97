/*
 * Carries a password string, set once at construction, as an event-bus payload.
 */
package com.brarovan.zajiang.ui.eventbus;

/**
 * Bus data bean.
 *
 */
public class SetPassResult {

    private String pass;

    public SetPassResult(String pass) {
        this.pass = pass;
    }

    public String getPass() {
        return pass;
    }

}
