/*
 * Holds one full help article: its id, subject and body text, the two vote counters, and a list of
 * related article titles. Every field is a plain get/set pair, and nothing is computed or
 * validated here.
 */
package com.brarovan.zajiang.bean;

import java.util.List;

/**
 * A help article with its useful/useless counts and related articles.
 */
public class ServivceContendt {

    private long id;
    private String subject;
    private String content;
    /**
     * Both counters are primitive longs, so a count the answer leaves out reads 0 rather than
     * null.
     */
    private long usefull;
    private long useless;
    /**
     * Related entries use ServicerSearchInfo, the same id-and-subject shape that search hits
     * carry, and the list is null when none are sent.
     */
    private List<ServicerSearchInfo> relations;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getUsefull() {
        return usefull;
    }

    public void setUsefull(long usefull) {
        this.usefull = usefull;
    }

    public long getUseless() {
        return useless;
    }

    public void setUseless(long useless) {
        this.useless = useless;
    }

    public List<ServicerSearchInfo> getRelations() {
        return relations;
    }

    public void setRelations(List<ServicerSearchInfo> relations) {
        this.relations = relations;
    }
}
