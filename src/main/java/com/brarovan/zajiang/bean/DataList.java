package com.brarovan.zajiang.bean;

/**
 * One month of the team record picker, with its label such as "2017年3月".
 */
public class DataList {

    private int year;
    private int month;
    private String calendar;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getCalendar() {
        return calendar;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }
}
