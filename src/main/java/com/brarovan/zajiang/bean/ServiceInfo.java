/*
 * Holds one help category: a type label and the article titles filed under it, each an id with a
 * subject; both fields are plain get/set pairs with no checks.
 */
package com.brarovan.zajiang.bean;

import java.util.List;

/**
 * A help category (order, wallet, security...) with its articles.
 */
public class ServiceInfo {

    private String type;
    /**
     * Null when the answer carries no list for this category, so check before iterating.
     */
    private List<ServivceConten> csList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ServivceConten> getCsList() {
        return csList;
    }

    public void setCsList(List<ServivceConten> csList) {
        this.csList = csList;
    }
}
