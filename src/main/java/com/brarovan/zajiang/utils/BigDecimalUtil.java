/*
 * Rounds BigDecimal and long values to a fixed number of decimals for display, as strings or as
 * BigDecimal.
 */
package com.brarovan.zajiang.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 工具类
 */
public class BigDecimalUtil {

	/**
	 * 保留两位小数点  四舍五入
	 */
	public static String get2Dot(BigDecimal b1){
		String f3="";
		try {
			// 用户保留两位小数点
			DecimalFormat df = new DecimalFormat("0.00");
			f3 = df.format(b1) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f3;
	}

	/**
	 * 保留两位小数点  四舍五入
	 */
	public static BigDecimal get2Dot2(BigDecimal b1){
		BigDecimal b2 = new BigDecimal(b1.toString());
		// HALF_UP rounding, so 1.005 becomes 1.01.
		b2 = b2.setScale(2, BigDecimal.ROUND_HALF_UP);
		return b2;
	}

	/**
	 * 保留1位小数点   大于1万时 除 1万，否则 除 1000
	 * @param num 需要转换的值
     */
	public static String getDot2(long num){
		BigDecimal b1 = new BigDecimal(num);
		// Exactly 10000 takes the K branch, so 12345 gives 1.2万, 10000 gives 10.0K and 500 gives
		// 0.5K.
		if(num > 10000){
			b1 = b1.divide(new BigDecimal(10000));
			BigDecimal b2 = new BigDecimal(b1.toString());
			b2 = b2.setScale(1, BigDecimal.ROUND_HALF_UP);
			return b2.toString()+"万";
		}else{
			b1 = b1.divide(new BigDecimal(1000));
			BigDecimal b2 = new BigDecimal(b1.toString());
			b2 = b2.setScale(1, BigDecimal.ROUND_HALF_UP);
			return b2.toString()+"K";
		}
	}
	
}
