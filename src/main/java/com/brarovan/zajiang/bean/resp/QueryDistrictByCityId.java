/*
 * Wraps the district list answer for one city: SuperBean status fields and the District entries
 * under data, null when the answer omits them.
 */
package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.District;
import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

/**
 * Districts of one city under data.
 */
public class QueryDistrictByCityId extends SuperBean {

    private List<District> data;

    public List<District> getData() {
        return data;
    }

    public void setData(List<District> data) {
        this.data = data;
    }
}
