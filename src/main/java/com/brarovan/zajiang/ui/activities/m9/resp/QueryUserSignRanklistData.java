/*
 * Holds the sign-in ranking as one DataBean that pairs the current user's own entry with the list
 * of ranked entries. Both use UsersSortBean, so the current user's line can be drawn like any
 * ranked row. Nothing here sorts or checks the list; its order is the order it arrives in.
 */
package com.brarovan.zajiang.ui.activities.m9.resp;

import com.brarovan.zajiang.bean.SuperBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * Sign-in ranking under data: the current user first, then the ranked users.
 */
public class QueryUserSignRanklistData extends SuperBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * May be null when the answer leaves it out, separately from usersSort; check each before
         * use.
         */
        private UsersSortBean currentUserSort;
        private List<UsersSortBean> usersSort;

        public UsersSortBean getCurrentUserSort() {
            return currentUserSort;
        }

        public void setCurrentUserSort(UsersSortBean currentUserSort) {
            this.currentUserSort = currentUserSort;
        }

        public List<UsersSortBean> getUsersSort() {
            return usersSort;
        }

        public void setUsersSort(List<UsersSortBean> usersSort) {
            this.usersSort = usersSort;
        }

        /**
         * sort is the 1-based rank.
         */
        public static class UsersSortBean {

            /**
             * sort and signCount are primitive ints, so a missing value reads as 0; a rank of 0
             * therefore cannot be told apart from an absent one.
             */
            private int sort;
            private String trueName;
            private String headImage;
            private int signCount;
            /**
             * amount is a BigDecimal and may be null, unlike the two int fields, so code that
             * formats it must check first.
             */
            private BigDecimal amount;

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public String getTrueName() {
                return trueName;
            }

            public void setTrueName(String trueName) {
                this.trueName = trueName;
            }

            public String getHeadImage() {
                return headImage;
            }

            public void setHeadImage(String headImage) {
                this.headImage = headImage;
            }

            public int getSignCount() {
                return signCount;
            }

            public void setSignCount(int signCount) {
                this.signCount = signCount;
            }

            public BigDecimal getAmount() {
                return amount;
            }

            public void setAmount(BigDecimal amount) {
                this.amount = amount;
            }
        }
    }
}
