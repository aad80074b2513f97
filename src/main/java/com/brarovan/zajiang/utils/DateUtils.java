/*
 * Parses, reformats and describes dates for display, mostly through the SimpleDateFormat patterns
 * in the FORMAT constants. Parsing goes through getDate, which falls back to the current time on
 * failure, so getDateMs and getDateStr never see a parse error, while the format helpers return an
 * empty string on failure. formatAgo and formatAgo3 turn the gap to now into relative labels
 * through the chained toSeconds-to-toYears divisions, and formatAgo2 labels a date by calendar
 * day. Each call builds its own formatter, so the methods share no state.
 */
package com.brarovan.zajiang.utils;

import com.brarovan.zajiang.bean.DataList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtils {
	public static final String FORMAT_1 = "yyyy-MM-dd HH:mm:ss";
	/**
	 * EEEE gives the full weekday name and EE the short one, both in the default locale.
	 */
	public static final String FORMAT_2 = "MM月dd日(EEEE) HH:mm";
	public static final String FORMAT_3 = "MM-dd  HH:mm";
	public static final String FORMAT_4 = "MM-dd";
	public static final String FORMAT_5 = "yyyy-MM-dd";
	public static final String FORMAT_6 = "yyyy.MM.dd - HH:mm";
	public static final String FORMAT_7 = "MM月dd日";
	public static final String FORMAT_8 = "MM月dd日(EE)";
	public static final String FORMAT_9 = "yyyy-MM-dd HH:mm";
	public static final String FORMAT_10 = "MM月dd日 HH:mm";
	public static final String FORMAT_11 = "HH:mm";

    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";
	
	/**
	 * Millisecond spans used as thresholds by formatAgo and formatAgo3; ONE_WEEK only feeds the
	 * 48-week cut-off between months and years.
	 */
	private static final long ONE_MINUTE = 60 * 1000L;
	private static final long ONE_HOUR = 3600 * 1000L;
	private static final long ONE_DAY = 24 * 3600 * 1000L;
	private static final long ONE_WEEK = 7 * 24 * 3600 * 1000L;

	/**
	 * Month comes straight from Calendar.MONTH, so it is 0-based and January is 0.
	 */
	public static int[] getNows() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		return new int[] { year, month, day };
	}

	/**
	 * On any failure, including a null string or a bad pattern, this returns the current time
	 * rather than null, so unparseable input reads as now.
	 */
	public static Date getDate(String date, String formate) {
		SimpleDateFormat sdf = null;
		Date d = null;
		try {
			sdf = new SimpleDateFormat(formate);
			d = sdf.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
			d = new Date();
		}
		return d;
	}

	/**
	 * Truncates a millisecond span to whole days, and any result below 1, negatives included,
	 * becomes 0: 36 hours gives 1 and minus 2 days gives 0.
	 */
	public static long getDay(long diff) {
		diff = diff / (24L * 3600 * 1000L);
		if (diff < 1)
			diff = 0;
		return diff;
	}

	public static String getGoodDateStr(String str) {
		// 将日期补全为 yyyy-MM-dd HH:mm:ss 格式
		String time = "";
		try {

			// A yyyy-MM-dd value comes back with 00:00:00 appended; a ParseException leaves the
			// empty string.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			Date dt = sf.parse(str);
			time = format(dt, FORMAT_1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	public static String getGoodDateStr2(String str) {
		String time = "";
		try {
			// Drops the time part; input without the full time fails to parse and leaves the empty
			// string.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dt = sf.parse(str);
			time = format(dt, FORMAT_5);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	public static long getDateMs(String date, String formate) {
		return getDate(date, formate).getTime();
	}

	public static Date stampToDate(String s){
		// The string must be a millisecond timestamp; a non-numeric value throws
		// NumberFormatException to the caller.
		Long lt = new Long(s);
		Date res = new Date(lt);
		return res;
	}
	
	public static String format(long date, String format) {
		String resu = "";
		try {
			// An invalid pattern is caught and yields the empty string.
			resu = new SimpleDateFormat(format).format(new Date(date));
		} catch (Exception e) {
			resu = "";
		}
		return resu;
	}

	public static String format(Date date, String format) {
		String resu = "";
		try {
			// A null date or an invalid pattern yields the empty string.
			resu = new SimpleDateFormat(format).format(date);
		} catch (Exception e) {
			resu = "";
		}
		return resu;
	}

	public static List<DataList> getDataList(){
		List<DataList> list = new ArrayList<DataList>();
		Calendar c=Calendar.getInstance();
		// Calendar months are 0-based, hence +1 to get 1 to 12.
		int month = (c.get(Calendar.MONTH) + 1);
		int year = c.get(Calendar.YEAR);
		for (int i = 0; i < 12; i++) {
			DataList data = new DataList();
			// The first entry is the current month, and each later one steps back a month,
			// wrapping from 1 to 12 and decrementing the year, so starting at month 2 gives 2, 1,
			// 12, 11 and the year drops at 12.
			if(i == 0){
			}else{
				if(month == 1){
					month = 12;
					year = year - 1;
				}else{
					month = month - 1;
				}
			}
			data.setMonth(month);
			data.setYear(year);
			data.setCalendar(year+"年"+month+"月");
			list.add(data);
		}
		return list;
	}

	public static String getDateStr(String d) {
		SimpleDateFormat f = new SimpleDateFormat(FORMAT_2);
		// Input must match FORMAT_1; anything else is shown as the current time because getDate
		// falls back to now.
		return f.format(getDate(d, DateUtils.FORMAT_1));
	}

	public static String getDateStr(String d, String dFormat, String dFormat2) {
		String resu = "";
		try {
			SimpleDateFormat f = new SimpleDateFormat(dFormat2);
			// getDate does not throw on bad input, so this catch mainly covers an invalid or null
			// output pattern.
			return resu = f.format(getDate(d, dFormat));
		} catch (Exception e) {
			resu = "";
		}
		return resu;
	}

    public static String formatAgo(Date date) {
        // A future date gives a negative delta, which lands in the first branch and reads 1秒前.
        long delta = new Date().getTime() - date.getTime();
        String result;
        if (delta < 1L * ONE_MINUTE) {
            long seconds = toSeconds(delta);
            result = (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
        } else if (delta < 45L * ONE_MINUTE) {
            long minutes = toMinutes(delta);
            result = (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
        } else if (delta < 24L * ONE_HOUR) {
            // From 45 minutes the label switches to hours, and the 0 that 45 to 59 minutes gives
            // is clamped to 1, so 50 minutes reads 1小时前.
            long hours = toHours(delta);
            result = (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
        } else if (delta < 48L * ONE_HOUR) {
            result = "昨天";
        } else if (delta < 30L * ONE_DAY) {
            // Days start at 48 hours, so exactly 2 days reads 2天前.
            long days = toDays(delta);
            result = (days <= 0 ? 1 : days) + ONE_DAY_AGO;
        } else if (delta < 12L * 4L * ONE_WEEK) {
            // Months are 30-day blocks below 336 days (48 weeks), so 100 days reads 3月前.
            long months = toMonths(delta);
            result = (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
        } else {
            // From 336 days, 336 days is 11 months and 0 years, clamped to 1年前, while 730 days is
            // 24 months and reads 2年前.
            long years = toYears(delta);
            result = (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
        }
        return result;
    }

    /**
     * Each converter divides the previous one, so every step truncates toward zero.
     */
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    /**
     * A month is fixed at 30 days and a year at 12 such months, 360 days in all.
     */
    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toMonths(date) / 12L;
    }

	public static String formatAgo2(Date date){

		Calendar c1= Calendar.getInstance();
		Calendar c2= Calendar.getInstance();
		c2.setTime(date);

		Calendar c3= Calendar.getInstance();
		// c3 is the same instant one day earlier, used to match yesterday's calendar day.
		c3.add(Calendar.DAY_OF_YEAR, -1);

		long delta = new Date().getTime() - date.getTime();
		String result="";
		// Both YEAR and DAY_OF_YEAR are compared.
		if(c1.get(Calendar.YEAR)==c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR)==c2.get(Calendar.DAY_OF_YEAR)){
			result="今天";
		} else if(c3.get(Calendar.YEAR)==c2.get(Calendar.YEAR) && c3.get(Calendar.DAY_OF_YEAR)==c2.get(Calendar.DAY_OF_YEAR)){
			result="昨天";
		}else{
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index 0 maps to 周日; any date
			// other than today or yesterday, past or future, gets only its weekday name.
			int week_index = c2.get(Calendar.DAY_OF_WEEK)-1;
			result= week_index==0?"周日": week_index==1?"周一":week_index==2?"周二":week_index==3?"周三": week_index==4?"周四":week_index==5?"周五": week_index==6?"周六":"周日";
		}
		return result;
	}

	public static String formatAgo3(Date date){

		long delta = new Date().getTime() - date.getTime();
		String result="";
        // Same ladder as formatAgo, except that anything under a minute, future dates included,
        // reads 刚刚.
        if (delta < 1L * ONE_MINUTE) {
			result = "刚刚";
        } else if (delta < 45L * ONE_MINUTE) {
			long minutes = toMinutes(delta);
			result = (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
        } else if (delta < 24L * ONE_HOUR) {
			long hours = toHours(delta);
			result = (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
        } else if (delta < 48L * ONE_HOUR) {
			result = "昨天";
        } else if (delta < 30L * ONE_DAY) {
			long days = toDays(delta);
			result = (days <= 0 ? 1 : days) + ONE_DAY_AGO;
        } else if (delta < 12L * 4L * ONE_WEEK) {
			long months = toMonths(delta);
			result = (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
        } else {
			long years = toYears(delta);
			result = (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
        }
		return result;
	}

	/**
	 * 秒数转为天、小时、分、秒
     */
    public static String getQuoteStr(long sec){
		// Works in milliseconds, and the strict > tests push an exact boundary down to the next
		// unit: 86400 s gives 24小时0秒 rather than 1天, and 3600 s gives 60分0秒.
		long msec = sec*1000;
		StringBuilder sb = new StringBuilder();

		if(msec>1000*60*60*24){
			int day = (int) (msec / (1000 * 60 * 60 * 24));
			msec = msec % (1000 * 60 * 60 * 24);
			sb.append(day+"天");
		}

		if(msec>1000*60*60){
			int hour = (int) (msec/(1000*60*60));
			msec = msec%(1000*60*60);
			sb.append(hour+"小时");
		}

		if(msec>1000*60){
			int minute = (int) (msec/(1000*60));
			msec = msec % (1000 * 60);
			sb.append(minute+"分");
		}

		// Seconds are appended even when zero, so 90 s reads 1分30秒.
		sb.append( msec / (1000) + "秒");

		return sb.toString();
	}

}
