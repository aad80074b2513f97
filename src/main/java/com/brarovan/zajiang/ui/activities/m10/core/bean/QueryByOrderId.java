package com.brarovan.zajiang.ui.activities.m10.core.bean;

import com.brarovan.zajiang.bean.SuperBean;

/**
 * Collect-on-delivery state of an order (orderProxyPay/json/queryByOrderId) under data: proxy when
 * the worker collects the goods payment, proxyPay once the payment is confirmed.
 */
public class QueryByOrderId extends SuperBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private boolean proxy;
        private boolean proxyPay;

        public boolean isProxy() {
            return proxy;
        }

        public void setProxy(boolean proxy) {
            this.proxy = proxy;
        }

        public boolean isProxyPay() {
            return proxyPay;
        }

        public void setProxyPay(boolean proxyPay) {
            this.proxyPay = proxyPay;
        }
    }
}
