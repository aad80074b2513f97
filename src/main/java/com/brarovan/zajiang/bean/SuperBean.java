package com.brarovan.zajiang.bean;

/**
 * Common part of the server's answers: the status ("100" when the request was carried out), the
 * cause of a refusal, and for paged answers the page index (zero-based), the page size and the
 * total number of rows.
 */
public class SuperBean {

    public String status;
    private String cause;
    private int currPage;
    private int pageSize;
    private int total;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public int getCurrPage() {
        return currPage;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
