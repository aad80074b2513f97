package com.brarovan.zajiang.ui.activities.m9.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.brarovan.zajiang.R;

/**
 * 当天的修饰类: marks one day (the server's today) with a ring and bold text. Added before
 * SignedDecorator, so a signed today shows the signed background instead of the ring.
 */
public class SelectorDecorator implements DayViewDecorator {
    private final Drawable drawable;
    private final CalendarDay date;

    public SelectorDecorator(Context context, CalendarDay date) {
        drawable = context.getResources().getDrawable(R.drawable.views2_today_bg);
        this.date = date;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return date != null && date.equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(drawable);
        view.addSpan(new StyleSpan(Typeface.BOLD));
    }
}
