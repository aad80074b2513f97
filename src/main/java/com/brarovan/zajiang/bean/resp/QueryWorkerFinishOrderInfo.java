/*
 * Carries a list of per-worker summaries under a field named data, not responseData as in the
 * other wrappers. Each list element records one worker's identity, order counts and income
 * amounts. The nested class is plain storage: it does no sums and checks nothing.
 */
package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.SuperBean;

import java.math.BigDecimal;
import java.util.List;

public class QueryWorkerFinishOrderInfo extends SuperBean {
    /**
     * Public as well as exposed through getData and setData, so code can replace the list without
     * the accessors. It is null until set.
     */
    public List<QueryWorkerFinishOrderInfoData> data;

    public List<QueryWorkerFinishOrderInfoData> getData() {
        return data;
    }

    public void setData(List<QueryWorkerFinishOrderInfoData> data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing QueryWorkerFinishOrderInfo
     * instance.
     */
    public static class QueryWorkerFinishOrderInfoData {
        /**
         * The int fields default to 0 when their key is absent from the response. The String and
         * BigDecimal fields stay null instead.
         */
        private int workerNo; //工号
        private String workerName; //师傅名字
        private String workerPhone;
        /**
         * No relation between the counts is checked; for example, a finishOrderCount larger than
         * totalOrder is stored as given.
         */
        private int finishOrderCount; //完成工单数量
        private int finishFullMarkOrderCount; //完成满分单数量
        private String cityName;
        private int totalOrder; //总共接单数量
        /**
         * Both amounts are BigDecimal, so arithmetic uses methods such as add rather than
         * operators. A null amount must be handled before any calculation.
         */
        private BigDecimal incomeAmount; //当月营收
        private BigDecimal totalIncomeAmount; //累计营收

        public int getWorkerNo() {
            return workerNo;
        }

        public void setWorkerNo(int workerNo) {
            this.workerNo = workerNo;
        }

        public String getWorkerName() {
            return workerName;
        }

        public void setWorkerName(String workerName) {
            this.workerName = workerName;
        }

        public String getWorkerPhone() {
            return workerPhone;
        }

        public void setWorkerPhone(String workerPhone) {
            this.workerPhone = workerPhone;
        }

        public int getFinishOrderCount() {
            return finishOrderCount;
        }

        public void setFinishOrderCount(int finishOrderCount) {
            this.finishOrderCount = finishOrderCount;
        }

        public int getFinishFullMarkOrderCount() {
            return finishFullMarkOrderCount;
        }

        public void setFinishFullMarkOrderCount(int finishFullMarkOrderCount) {
            this.finishFullMarkOrderCount = finishFullMarkOrderCount;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public int getTotalOrder() {
            return totalOrder;
        }

        public void setTotalOrder(int totalOrder) {
            this.totalOrder = totalOrder;
        }

        public BigDecimal getIncomeAmount() {
            return incomeAmount;
        }

        public void setIncomeAmount(BigDecimal incomeAmount) {
            this.incomeAmount = incomeAmount;
        }

        public BigDecimal getTotalIncomeAmount() {
            return totalIncomeAmount;
        }

        public void setTotalIncomeAmount(BigDecimal totalIncomeAmount) {
            this.totalIncomeAmount = totalIncomeAmount;
        }
    }
}
