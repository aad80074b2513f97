/*
 * Wraps a city or province list answer: SuperBean status fields and the City entries under data,
 * null when absent.
 */
package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.City;
import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

/**
 * Cities (or provinces) under data.
 */
public class QueryCity extends SuperBean {

    private List<City> data;

    public List<City> getData() {
        return data;
    }

    public void setData(List<City> data) {
        this.data = data;
    }
}
