/*
 * Holds a parsed server response for one month of sign-ins: a SuperBean subclass wrapping a
 * DataBean of counts, bonuses, amounts, a rate as text and a list of UserSignsBean records. Two
 * BigDecimal getters fall back to Constants.ZERO on null in different ways, while every other
 * reference getter returns the stored value, null included. The nested record maps the JSON key
 * new onto newX through a fastjson annotation.
 */
package com.brarovan.zajiang.ui.activities.m9.resp;

import com.alibaba.fastjson.annotation.JSONField;
import com.brarovan.zajiang.base.Constants;
import com.brarovan.zajiang.bean.SuperBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * 查询某个月签到详情的类
 */

public class QuerySignDetailByMonthData extends SuperBean {

    /**
     * Null until set; callers reach every field through getData() and must check it first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * amount and currentMonthAmount are BigDecimal so sums keep exact decimal digits instead
         * of binary floating-point rounding.
         */
        private BigDecimal amount;
        private int commonSignBonus;
        private int continuousSignCount;
        private BigDecimal currentMonthAmount;
        private int currentMonthSignCount;
        private String defeatOtherRate;
        private int extraSignBonus;
        private int needSignCount;
        private int signCount;
        /**
         * Returned as stored, so it is null until set rather than an empty list.
         */
        private List<UserSignsBean> userSigns;

        /**
         * Writes Constants.ZERO into the field on the first null read, so later reads and any code
         * holding the returned value see the same object.
         */
        public BigDecimal getCurrentMonthAmount() {
            if (currentMonthAmount == null) {
                currentMonthAmount = Constants.ZERO;
            }
            return currentMonthAmount;
        }

        public void setCurrentMonthAmount(BigDecimal currentMonthAmount) {
            this.currentMonthAmount = currentMonthAmount;
        }

        public int getCurrentMonthSignCount() {
            return currentMonthSignCount;
        }

        public void setCurrentMonthSignCount(int currentMonthSignCount) {
            this.currentMonthSignCount = currentMonthSignCount;
        }

        public int getContinuousSignCount() {
            return continuousSignCount;
        }

        public void setContinuousSignCount(int continuousSignCount) {
            this.continuousSignCount = continuousSignCount;
        }

        /**
         * Unlike getCurrentMonthAmount, this returns Constants.ZERO without storing it, so the
         * field stays null and each null read returns ZERO again.
         */
        public BigDecimal getAmount() {
            return amount == null ? Constants.ZERO : amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public int getCommonSignBonus() {
            return commonSignBonus;
        }

        public void setCommonSignBonus(int commonSignBonus) {
            this.commonSignBonus = commonSignBonus;
        }

        public String getDefeatOtherRate() {
            return defeatOtherRate;
        }

        public void setDefeatOtherRate(String defeatOtherRate) {
            this.defeatOtherRate = defeatOtherRate;
        }

        public int getExtraSignBonus() {
            return extraSignBonus;
        }

        public void setExtraSignBonus(int extraSignBonus) {
            this.extraSignBonus = extraSignBonus;
        }

        public int getNeedSignCount() {
            return needSignCount;
        }

        public void setNeedSignCount(int needSignCount) {
            this.needSignCount = needSignCount;
        }

        public int getSignCount() {
            return signCount;
        }

        public void setSignCount(int signCount) {
            this.signCount = signCount;
        }

        public List<UserSignsBean> getUserSigns() {
            return userSigns;
        }

        public void setUserSigns(List<UserSignsBean> userSigns) {
            this.userSigns = userSigns;
        }

        /**
         * One sign-in record; its times are kept as text, so any date handling such as marking a
         * calendar needs the caller to parse them.
         */
        public static class UserSignsBean {

            private String createBy;
            private String createTime;
            private int id;
            /**
             * new is a Java keyword and cannot name a field, so the field is newX and the
             * annotation binds it to the JSON key new for fastjson; renaming the field keeps the
             * binding, but changing the annotation breaks it.
             */
            @JSONField(name = "new")
            private boolean newX;
            private String role;
            private String signTime;
            private int userId;

            public String getCreateBy() {
                return createBy;
            }

            public void setCreateBy(String createBy) {
                this.createBy = createBy;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public boolean isNewX() {
                return newX;
            }

            public void setNewX(boolean newX) {
                this.newX = newX;
            }

            public String getRole() {
                return role;
            }

            public void setRole(String role) {
                this.role = role;
            }

            public String getSignTime() {
                return signTime;
            }

            public void setSignTime(String signTime) {
                this.signTime = signTime;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }
        }
    }
}
