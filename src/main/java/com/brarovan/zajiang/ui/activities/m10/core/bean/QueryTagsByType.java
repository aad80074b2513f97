/*
 * Holds the decoded list of mood levels. Each DataBean has a label, an int value and its own list
 * of LevelTagsBean tags, so a screen can pick a level by its position in data and show that
 * level's tags.
 */
package com.brarovan.zajiang.ui.activities.m10.core.bean;

import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

/**
 * Mood levels with their tags (level/json/queryTagsByType) under data: entry 0 is the content
 * mood, entry 1 the other.
 */
public class QueryTagsByType extends SuperBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String descr;
        /**
         * An int field starts at 0, so a level that the reply leaves without a value reads as 0.
         */
        private int value;
        private List<LevelTagsBean> levelTags;

        public String getDescr() {
            return descr;
        }

        public void setDescr(String descr) {
            this.descr = descr;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public List<LevelTagsBean> getLevelTags() {
            return levelTags;
        }

        public void setLevelTags(List<LevelTagsBean> levelTags) {
            this.levelTags = levelTags;
        }

        /**
         * A separate class from the LevelTagsBean in QueryByOrderIdAndCreater, even though both
         * hold one tag string; the two types are not interchangeable.
         */
        public static class LevelTagsBean {

            private String tag;

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }
        }
    }
}
