/*
 * Models the skill-category answer as a two-level tree: the top list holds parent categories, each
 * with a code, a name and its child skills, and each child again has a code and a name. Status and
 * cause come from SuperBean, and each level is a plain get/set bean.
 */
package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

/**
 * Skill categories under data, each with its sub skills.
 */
public class Category_sortCategory extends SuperBean {

    private List<CatParent> data;

    public List<CatParent> getData() {
        return data;
    }

    public void setData(List<CatParent> data) {
        this.data = data;
    }

    /**
     * A top category.
     */
    public static class CatParent {

        /**
         * Parents and children both use no as their code, so the same key appears at both levels;
         * tell them apart by their level, not by the field name.
         */
        private String no;
        private String name;
        /**
         * Null when the answer gives no children list for this category, so check before
         * iterating.
         */
        private List<CatChild> children;

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<CatChild> getChildren() {
            return children;
        }

        public void setChildren(List<CatChild> children) {
            this.children = children;
        }

        /**
         * A skill inside a top category; no is the code that is sent back.
         */
        public static class CatChild {

            private String no;
            private String name;

            public String getNo() {
                return no;
            }

            public void setNo(String no) {
                this.no = no;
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
