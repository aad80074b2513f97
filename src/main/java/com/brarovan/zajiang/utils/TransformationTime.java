/*
 * Parses "yyyy-MM-dd HH:mm:ss" strings to compute a millisecond difference between two times, or
 * to build a Chinese display label with month, day, weekday and time.
 */
package com.brarovan.zajiang.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TransformationTime {
    /**
     * Returns NOWTIME minus REALISTIMT in milliseconds, which is negative when NOWTIME is earlier;
     * if either string fails to parse, the stack trace is printed and 0 is returned, the same
     * result as two equal times.
     */
    public static long getTime(String REALISTIMT ,String NOWTIME){

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date d1;
        Date d2;
        long diff =0L;
        try {
            d1= sdf1.parse(REALISTIMT);
            d2 = sdf2.parse(NOWTIME);
            diff = d2.getTime()-d1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;



    }
    public static String getData(String REALISTIMT){
        String time = null;

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date d1;
        long diff =0L;
        try {
            d1= sdf1.parse(REALISTIMT);
             diff =d1.getTime();
             // Fields are cut from the raw string by position: characters 5-6 give the month, 8-9
             // the day, 11-12 the hour and 14-15 the minute, producing "MM月dd日 (星期X) HH:mm".
             time = REALISTIMT.substring(5, 7) + "月" + REALISTIMT.substring(8, 10)+"日 (" +getWeek(diff)+") "+REALISTIMT.substring(11,13) +":"+ REALISTIMT.substring(14,16);



        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Null when the input cannot be parsed.
        return time;



    }
    private static String getWeek(long timeStamp){
        String Week="星期";

        // Formatting and reparsing through yyyy-MM-dd sets the calendar to midnight of that day in
        // the default time zone; only the day of week is read from it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(timeStamp);//时间戳对应的时间
        String pTime = format.format(curDate);

        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
        }
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                Week += "一";
                break;
            case Calendar.TUESDAY:
                Week += "二";
                break;
            case Calendar.WEDNESDAY:
                Week += "三";
                break;
            case Calendar.THURSDAY:
                Week += "四";
                break;
            case Calendar.FRIDAY:
                Week += "五";
                break;
            case Calendar.SATURDAY:
                Week += "六";
                break;
            // Sunday is written with 天, so the label becomes 星期天.
            case Calendar.SUNDAY:
                Week += "天";
                break;
        }

        return Week;
    }
}
