/*
 * Wraps one WalletInfo as responseData on a SuperBean subclass, read and replaced only through its
 * getter and setter.
 */
package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.bean.WalletInfo;

public class WalletInfoBeen extends SuperBean {

    private WalletInfo responseData;

    public WalletInfo getResponseData() {
        return responseData;
    }

    public void setResponseData(WalletInfo responseData) {
        this.responseData = responseData;
    }

}
