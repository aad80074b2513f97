/*
 * Bottom dialog where the user picks an appointment date and time on three wheels: a day within
 * the next 365 days, an hour, and a quarter-hour minute. The starting wheel positions come from
 * the calendar passed in, or from the current time when it is null. On confirm it builds a
 * Calendar from the three picks and rejects it with a toast if it is earlier than now. Otherwise
 * it hands the Calendar to the listener and dismisses.
 */
package com.brarovan.zajiang.ui_new.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.utils.DateUtils;
import com.brarovan.zajiang.utils.ShowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 等待预约时间
 */
public class WaitBookDateDialog extends Dialog implements View.OnClickListener {

    private TextView tvCancel, tvConfirm;
    private WheelPicker wp1, wp2, wp3;
    private Calendar selDate;
    /**
     * Index i matches position i on the day wheel, which is how onClick turns a wheel position
     * back into a Calendar.
     */
    private List<Calendar> calendarList = new ArrayList<>();
    private List<String> hourList = new ArrayList<>();
    private List<String> minuteList = new ArrayList<>();
    private WaitBookDateListener listener;


    /**
     * The given calendar is only read, to choose the starting wheel positions.
     */
    public WaitBookDateDialog(Context context,Calendar cal, WaitBookDateListener listener) {
        super(context, R.style.Bottom_Dialog_Style);
        this.listener = listener;
        if (cal == null) {
            selDate = Calendar.getInstance();
        } else {
            selDate = cal;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_waitbook);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        wp1 = (WheelPicker) findViewById(R.id.wp1);
        wp2 = (WheelPicker) findViewById(R.id.wp2);
        wp3 = (WheelPicker) findViewById(R.id.wp3);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        initData();
        // Width and height of -1 are MATCH_PARENT, so the window fills the screen with its content
        // anchored at the bottom.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = -1;
        layoutParams.height = -1;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

    private void initData() {
        Calendar minDate = Calendar.getInstance();
        List<String> data1 = new ArrayList<>();
        int date1Pos=-1;
        for(int i=0;i<365;i++){
            // Each entry keeps the current hour and minute with seconds and milliseconds zeroed;
            // onClick later sets the picked hour and minute.
            Calendar calendar= (Calendar) minDate.clone();
            calendar.set(Calendar.SECOND,0);
            calendar.set(Calendar.MILLISECOND,0);
            calendar.add(Calendar.DAY_OF_YEAR,i);
            calendarList.add(calendar);
            // date1Pos stays -1 when selDate falls outside these 365 days.
            if (date1Pos==-1&&calendar.get(Calendar.DAY_OF_YEAR)==selDate.get(Calendar.DAY_OF_YEAR)&&
                    calendar.get(Calendar.MONTH)==selDate.get(Calendar.MONTH)&&
                    calendar.get(Calendar.DAY_OF_MONTH)==selDate.get(Calendar.DAY_OF_MONTH)){
                date1Pos=i;
            }
            String str= DateUtils.format(calendar.getTimeInMillis(),"MM月dd日(EE)");
            data1.add(str);
        }
        wp1.setData(data1);
        wp1.setSelectedItemPosition(date1Pos);

        int date2Pos=0;
        // The hour wheel position equals the hour, e.g. a selDate at 14:xx selects position 14.
        for(int i=0;i<24;i++){
            if (selDate.get(Calendar.HOUR_OF_DAY)==i){
                date2Pos=i;
            }
            hourList.add(i+"");
        }
        wp2.setData(hourList);
        wp2.setSelectedItemPosition(date2Pos);

        int date3Pos=0;
        minuteList=new ArrayList<>();
        minuteList.add("00");
        minuteList.add("15");
        minuteList.add("30");
        minuteList.add("45");
        // Only an exact 00, 15, 30 or 45 minute matches; a selDate at 14:20 leaves the wheel on
        // "00".
        for(int i=0;i<minuteList.size();i++){
            if (Integer.parseInt(minuteList.get(i))==selDate.get(Calendar.MINUTE))
                date3Pos=i;
        }
        wp3.setSelectedItemPosition(date3Pos);
        wp3.setData(minuteList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // The stored Calendar is changed in place. Example: day position 2, hour "9" and
                // minute "30" give that day at 09:30:00.000.
                Calendar calendar = calendarList.get(wp1.getCurrentItemPosition());
                calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(hourList.get(wp2.getCurrentItemPosition())));
                calendar.set(Calendar.MINUTE,Integer.parseInt(minuteList.get(wp3.getCurrentItemPosition())));
                // Compared with the moment of the tap, so picking an earlier hour today is refused
                // and the dialog stays open.
                if (calendar.before(Calendar.getInstance())) {
                    ShowToast.showTost(getContext(), "时间不能早于当前时间");
                    return;
                }
                if (listener != null) {
                    listener.callDate(calendar);
                }
                dismiss();
        }
    }

    public interface WaitBookDateListener {
        void callDate(Calendar date);
    }

}
