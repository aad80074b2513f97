/*
 * Holds the decoded list of finish-work records. Each DataBean nests its mood as a LevelBean, its
 * tags as LevelTagsBean entries and its pictures as OrderAssessmentImgVosBean URLs. Every field is
 * a plain string or list with a getter and setter, so any date parsing or choice of mood is left
 * to the code that reads it.
 */
package com.brarovan.zajiang.ui.activities.m10.core.bean;

import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

/**
 * Finish-work records of an order (userassessment/json/query) under data, each with its pictures,
 * mood level and tags.
 */
public class QueryByOrderIdAndCreater extends SuperBean {

    /**
     * One entry per record, in the order the reply lists them. Null until set.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * createDate is a "yyyy-MM-dd HH:mm:ss" text.
     */
    public static class DataBean {

        /**
         * Kept as text and not parsed here; a reader that needs a time value must parse it with
         * the pattern given on the class.
         */
        private String createDate;
        private String content;
        private LevelBean level;
        /**
         * Tags and pictures are independent lists, and their indices have no link to each other.
         */
        private List<LevelTagsBean> levelTags;
        private List<OrderAssessmentImgVosBean> orderAssessmentImgVos;

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public LevelBean getLevel() {
            return level;
        }

        public void setLevel(LevelBean level) {
            this.level = level;
        }

        public List<LevelTagsBean> getLevelTags() {
            return levelTags;
        }

        public void setLevelTags(List<LevelTagsBean> levelTags) {
            this.levelTags = levelTags;
        }

        public List<OrderAssessmentImgVosBean> getOrderAssessmentImgVos() {
            return orderAssessmentImgVos;
        }

        public void setOrderAssessmentImgVos(List<OrderAssessmentImgVosBean> orderAssessmentImgVos) {
            this.orderAssessmentImgVos = orderAssessmentImgVos;
        }

        /**
         * Mood of the record: iconTag "up" for content, anything else for not.
         */
        public static class LevelBean {

            /**
             * Compared as a string: only an exact "up" marks the content mood, so "UP" or null
             * counts as the other.
             */
            private String iconTag;
            private String descr;

            public String getIconTag() {
                return iconTag;
            }

            public void setIconTag(String iconTag) {
                this.iconTag = iconTag;
            }

            public String getDescr() {
                return descr;
            }

            public void setDescr(String descr) {
                this.descr = descr;
            }
        }

        public static class LevelTagsBean {

            private String tag;

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }
        }

        public static class OrderAssessmentImgVosBean {

            /**
             * Each picture is one URL string, and a record's pictures are read in list order.
             */
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
