package com.brarovan.zajiang.ui.activities.m9.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

/**
 * The sign-in month calendar: its head hides the "next month" arrow while the server's current
 * month is shown, since no later month can be signed.
 */
public class SignCalendarView extends MaterialCalendarView {

    public SignCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void changeHeadView(boolean isCurrentMonth) {
        setRightArrowMask(getResources().getDrawable(isCurrentMonth ? android.R.color.transparent
                : com.prolificinteractive.materialcalendarview.R.drawable.mcv_action_next));
    }
}
