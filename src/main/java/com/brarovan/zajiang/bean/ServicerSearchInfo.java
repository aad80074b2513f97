package com.brarovan.zajiang.bean;

/**
 * A help article title, as listed by search and by category.
 */
public class ServicerSearchInfo {

    private long id;
    private String subject;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
