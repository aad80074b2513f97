/*
 * Implements Serializable, as OrderGoods does, so it can travel inside a serialized order.
 */
package com.brarovan.zajiang.bean;

import java.io.Serializable;

/**
 * One picture attached to an order.
 */
public class OrderImgVos implements Serializable {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
