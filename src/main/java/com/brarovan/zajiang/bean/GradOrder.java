package com.brarovan.zajiang.bean;

/**
 * Grab result of an order: the grab window as "yyyy-MM-dd HH:mm:ss" texts and whether this worker
 * owns the order.
 */
public class GradOrder {

    private String createDate;
    private String endDate;
    private boolean owner;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }
}
