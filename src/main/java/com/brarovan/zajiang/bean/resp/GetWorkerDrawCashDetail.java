/*
 * Models a draw-cash detail response as three nested levels. The responseData YearBean holds one
 * RespBean per year key. Each RespBean holds lists of ItemBean records keyed by month name, plus
 * an otherYear list. fastjson fills the tree through the setters, and JSONField binds the numeric
 * year keys to underscore-prefixed fields. Only the five keys 2016 to 2020 have fields, so records
 * under any other year key are not kept in this tree.
 */
package com.brarovan.zajiang.bean.resp;

import com.alibaba.fastjson.annotation.JSONField;
import com.brarovan.zajiang.bean.SuperBean;

import java.math.BigDecimal;
import java.util.List;

public class GetWorkerDrawCashDetail extends SuperBean {

    private YearBean responseData;

    public YearBean getResponseData() {
        return responseData;
    }

    public void setResponseData(YearBean responseData) {
        this.responseData = responseData;
    }

    /**
     * Static nested, so it can be built without an outer GetWorkerDrawCashDetail. Each year getter
     * returns null when the response had no key for that year.
     */
    public static class YearBean {
        /**
         * JSON keys are bare year numbers and a Java identifier cannot start with a digit, so each
         * key is bound by JSONField to a field with a leading underscore; for example, key "2019"
         * fills _2019.
         */
        @JSONField(name = "2020")
        private RespBean _2020;
        @JSONField(name = "2019")
        private RespBean _2019;
        @JSONField(name = "2018")
        private RespBean _2018;
        @JSONField(name = "2017")
        private RespBean _2017;
        /**
         * Oldest mapped year. Supporting another year means adding a field, its JSONField key and
         * its get/set pair, because nothing here maps years dynamically.
         */
        @JSONField(name = "2016")
        private RespBean _2016;

        public RespBean get_2020() {
            return _2020;
        }

        public void set_2020(RespBean _2020) {
            this._2020 = _2020;
        }

        public RespBean get_2019() {
            return _2019;
        }

        public void set_2019(RespBean _2019) {
            this._2019 = _2019;
        }

        public RespBean get_2018() {
            return _2018;
        }

        public void set_2018(RespBean _2018) {
            this._2018 = _2018;
        }

        public RespBean get_2017() {
            return _2017;
        }

        public void set_2017(RespBean _2017) {
            this._2017 = _2017;
        }

        public RespBean get_2016() {
            return _2016;
        }

        public void set_2016(RespBean _2016) {
            this._2016 = _2016;
        }
    }

    /**
     * One year's records split into named lists: twelve month fields plus otherYear, declared in
     * alphabetical rather than calendar order. A key absent from the response leaves its list
     * null, not empty, so callers must null-check before iterating.
     */
    public static class RespBean {

        /**
         * List fields bind to JSON keys by their lowercase month names, so renaming a field or its
         * accessors changes which key fills it.
         */
        private List<ItemBean> april;
        private List<ItemBean> august;
        private List<ItemBean> december;
        private List<ItemBean> february;
        private List<ItemBean> january;
        private List<ItemBean> july;
        private List<ItemBean> june;
        private List<ItemBean> march;
        private List<ItemBean> may;
        private List<ItemBean> november;
        private List<ItemBean> october;
        /**
         * Unlike the other twelve lists it names no month, but its entries use the same ItemBean
         * shape.
         */
        private List<ItemBean> otherYear;
        private List<ItemBean> september;

        public List<ItemBean> getApril() {
            return april;
        }

        public void setApril(List<ItemBean> april) {
            this.april = april;
        }

        public List<ItemBean> getAugust() {
            return august;
        }

        public void setAugust(List<ItemBean> august) {
            this.august = august;
        }

        public List<ItemBean> getDecember() {
            return december;
        }

        public void setDecember(List<ItemBean> december) {
            this.december = december;
        }

        public List<ItemBean> getFebruary() {
            return february;
        }

        public void setFebruary(List<ItemBean> february) {
            this.february = february;
        }

        public List<ItemBean> getJanuary() {
            return january;
        }

        public void setJanuary(List<ItemBean> january) {
            this.january = january;
        }

        public List<ItemBean> getJuly() {
            return july;
        }

        public void setJuly(List<ItemBean> july) {
            this.july = july;
        }

        public List<ItemBean> getJune() {
            return june;
        }

        public void setJune(List<ItemBean> june) {
            this.june = june;
        }

        public List<ItemBean> getMarch() {
            return march;
        }

        public void setMarch(List<ItemBean> march) {
            this.march = march;
        }

        public List<ItemBean> getMay() {
            return may;
        }

        public void setMay(List<ItemBean> may) {
            this.may = may;
        }

        public List<ItemBean> getNovember() {
            return november;
        }

        public void setNovember(List<ItemBean> november) {
            this.november = november;
        }

        public List<ItemBean> getOctober() {
            return october;
        }

        public void setOctober(List<ItemBean> october) {
            this.october = october;
        }

        public List<ItemBean> getOtherYear() {
            return otherYear;
        }

        public void setOtherYear(List<ItemBean> otherYear) {
            this.otherYear = otherYear;
        }

        public List<ItemBean> getSeptember() {
            return september;
        }

        public void setSeptember(List<ItemBean> september) {
            this.september = september;
        }

        /**
         * One record in a month list. Only amount is numeric; the date and time parts stay as the
         * strings the response sent, and nothing here parses or checks them.
         */
        public static class ItemBean {
            /**
             * Primitive fields default when the key is absent: month reads as 0 and first as
             * false. The String and BigDecimal fields stay null instead.
             */
            private int month;
            private boolean first;
            private String monthStr;

            /**
             * BigDecimal keeps decimal amounts exact. Compare amounts with compareTo, since equals
             * also compares scale; for example, 1.0 and 1.00 are not equal under equals.
             */
            private BigDecimal amount;
            /**
             * date, day, hours, years and yearsAndMonth are strings, so sorting or arithmetic on
             * them needs parsing first; string order and numeric order can differ, for example
             * "10" sorts before "9".
             */
            private String date;
            private String day;
            private String hours;
            private String loan;
            private String sourceValue;
            private String state;
            private String type;
            private String years;
            private String yearsAndMonth;


            public int getMonth() {
                return month;
            }

            public void setMonth(int month) {
                this.month = month;
            }

            /**
             * Boolean accessor uses the isFirst/setFirst bean pattern, so the property name seen
             * by bean tools is first.
             */
            public boolean isFirst() {
                return first;
            }

            public void setFirst(boolean first) {
                this.first = first;
            }

            public String getMonthStr() {
                return monthStr;
            }

            public void setMonthStr(String monthStr) {
                this.monthStr = monthStr;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public BigDecimal getAmount() {
                return amount;
            }

            public void setAmount(BigDecimal amount) {
                this.amount = amount;
            }

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }

            public String getHours() {
                return hours;
            }

            public void setHours(String hours) {
                this.hours = hours;
            }

            public String getLoan() {
                return loan;
            }

            public void setLoan(String loan) {
                this.loan = loan;
            }

            public String getSourceValue() {
                return sourceValue;
            }

            public void setSourceValue(String sourceValue) {
                this.sourceValue = sourceValue;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getYears() {
                return years;
            }

            public void setYears(String years) {
                this.years = years;
            }

            public String getYearsAndMonth() {
                return yearsAndMonth;
            }

            public void setYearsAndMonth(String yearsAndMonth) {
                this.yearsAndMonth = yearsAndMonth;
            }


        }
    }
}
