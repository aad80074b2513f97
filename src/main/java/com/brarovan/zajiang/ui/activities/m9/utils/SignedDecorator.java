/*
 * Marks signed days on a MaterialCalendarView: callers fill the decorator with dates through
 * addDay, and the calendar asks shouldDecorate for each day and applies decorate to matches, which
 * sets a shared background and disables the day.
 */
package com.brarovan.zajiang.ui.activities.m9.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.brarovan.zajiang.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 签到了的，背景修饰类
 */
public class SignedDecorator implements DayViewDecorator {
    private final Drawable drawable;
    private List<Date> dateList;

    public SignedDecorator(Context context) {
        drawable = context.getResources().getDrawable(R.drawable.sign_bitmap);
        dateList = new ArrayList<>();
    }

    public void addDay(List<Date> day) {
        dateList.addAll(day);
    }

    public void addDay(Date day) {
        dateList.add(day);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        for (int i = 0; i < dateList.size(); i++) {
            // Scans every stored date, converting each through CalendarDay.from, so duplicates are
            // harmless and dates added after construction count on the next check.
            if (day.equals(CalendarDay.from(dateList.get(i)))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(drawable);
        view.setDaysDisabled(true);

    }
}
