/*
 * Holds the decoded list of pick-up pictures for one order. Each DataBean carries only the URL of
 * one image, and the entries keep the order the list was given in.
 */
package com.brarovan.zajiang.ui.activities.m10.core.bean;

import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

/**
 * Pick-up pictures of an order (pickUpImg/getImgsByOrderId) under data.
 */
public class OrdersSeePgImage extends SuperBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
