package com.brarovan.zajiang.bean;

/**
 * One app property (properties/json/query); item 1 carries the service phone in pvalue.
 */
public class AppInfo {

    private String pvalue;

    public String getPvalue() {
        return pvalue;
    }

    public void setPvalue(String pvalue) {
        this.pvalue = pvalue;
    }
}
