/*
 * Wraps one City as responseData on a SuperBean subclass. The field is public, so code can read or
 * write it without the getter or setter.
 */
package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.City;
import com.brarovan.zajiang.bean.SuperBean;

public class QueryCityIdByCityName extends SuperBean {
    public City responseData;

    public City getResponseData() {
        return responseData;
    }

    public void setResponseData(City responseData) {
        this.responseData = responseData;
    }
}
