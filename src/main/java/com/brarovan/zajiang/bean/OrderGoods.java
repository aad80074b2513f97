package com.brarovan.zajiang.bean;

import java.io.Serializable;

/**
 * One goods line of an order. nums is boxed and null when absent.
 */
public class OrderGoods implements Serializable {

    private String goodsName;
    private Double nums;
    private String unit;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Double getNums() {
        return nums;
    }

    public void setNums(Double nums) {
        this.nums = nums;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
