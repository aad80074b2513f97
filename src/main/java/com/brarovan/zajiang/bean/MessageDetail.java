package com.brarovan.zajiang.bean;

/**
 * One user message. type is system, order, work, drawcash, money or bill_return; rid is the
 * related record (an order id, or a state code for system messages).
 */
public class MessageDetail {

    private String type;
    private String rid;
    private String subject;
    private String content;
    private String createDate;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
