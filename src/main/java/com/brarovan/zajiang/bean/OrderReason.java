package com.brarovan.zajiang.bean;

/**
 * A reason for handing an order on: no is the code sent back, name the label shown.
 */
public class OrderReason {

    private String no;
    private String name;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
