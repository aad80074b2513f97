package com.brarovan.zajiang.ui.activities.d201703.core;

import com.brarovan.zajiang.bean.SuperBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Skill categories (category/json/queryCateSkillNoByGroup) under data. The same SkillCate shape,
 * [{desc, skills:[{no, cate}]}], is what the app stores in primaryskill and alternativeskill.
 */
public class SkillBean extends SuperBean {

    private List<SkillCate> data;

    public List<SkillCate> getData() {
        return data;
    }

    public void setData(List<SkillCate> data) {
        this.data = data;
    }

    /**
     * A category, matched by desc. skills starts as an empty list so that picked skills can be
     * added to a new category.
     */
    public static class SkillCate {

        private String desc;
        private List<Skill> skills = new ArrayList<>();

        public SkillCate() {
        }

        public SkillCate(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public List<Skill> getSkills() {
            return skills;
        }

        public void setSkills(List<Skill> skills) {
            this.skills = skills;
        }

        /**
         * A skill: no is setup, fix or distribution; cate the category code; name the label shown.
         */
        public static class Skill {

            private String no;
            private String cate;
            private String name;

            public String getNo() {
                return no;
            }

            public void setNo(String no) {
                this.no = no;
            }

            public String getCate() {
                return cate;
            }

            public void setCate(String cate) {
                this.cate = cate;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
