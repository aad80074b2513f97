/*
 * Wraps a data-dictionary answer: status and paging from SuperBean plus the CarInfo entries under
 * data, null when data is absent.
 */
package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.CarInfo;
import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

/**
 * Data-dictionary entries (vehicle types or careers) under data.
 */
public class CarInfoBeen extends SuperBean {

    private List<CarInfo> data;

    public List<CarInfo> getData() {
        return data;
    }

    public void setData(List<CarInfo> data) {
        this.data = data;
    }
}
