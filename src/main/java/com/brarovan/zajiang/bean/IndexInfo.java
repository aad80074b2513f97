/*
 * Holds one news entry of the home list as the server sends it. The strings are shown as given and
 * are neither parsed nor checked here. The dates stay text, and the two links, imgUrl and url, are
 * kept apart.
 */
package com.brarovan.zajiang.bean;

/**
 * One news item of the home list. top is 1 for an item shown in the banner.
 */
public class IndexInfo {

    private String subject;
    private String descr;
    private String typeName;
    /**
     * Server text, unparsed, so any formatting is left to the screen that shows it.
     */
    private String createDate;
    private String imgUrl;
    private String url;
    /**
     * An int, so it is 0 when the server leaves it out, and that item is then not a banner item.
     */
    private int top;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
