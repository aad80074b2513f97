package com.brarovan.zajiang.ui.eventbus;

/**
 * Bus data bean: the number of unread chat messages.
 */
public class ReadNumBean {

    private int num;

    /**
     * Set only here; there is no setter, so bus receivers only read the count.
     */
    public ReadNumBean(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
