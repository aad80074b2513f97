/*
 * Holds one public flag that says whether an order's images have been submitted.
 */
package com.brarovan.zajiang.ui.activities.m10.core.bean;

public class OrdersUpImgEvent {
    public boolean isOk = false;                //true代表已经提交，flase代表未提交

    public OrdersUpImgEvent(boolean isOk) {
        this.isOk = isOk;
    }
}
