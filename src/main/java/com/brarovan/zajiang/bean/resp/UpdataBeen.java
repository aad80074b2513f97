/*
 * Wraps an UpdataInfo on a SuperBean subclass under a field named data, unlike the responseData
 * field used by most wrappers here.
 */
package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.updata.UpdataInfo;

public class UpdataBeen extends SuperBean {

    private UpdataInfo data;

    public UpdataInfo getData() {
        return data;
    }

    public void setData(UpdataInfo data) {
        this.data = data;
    }

}
