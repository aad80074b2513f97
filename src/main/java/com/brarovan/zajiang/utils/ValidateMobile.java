/*
 * Validates eleven-digit mobile numbers that start with 1 followed by 3, 4, 5, 7 or 8, and masks
 * four middle digits of a number for display.
 */
package com.brarovan.zajiang.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateMobile {

    public static boolean isMobileNum(String mobiles){
        boolean flag = false;
        try{
            // matches() requires the whole string to fit, so exactly eleven digits; a null input
            // throws, which is caught and gives false.
            Pattern p = Pattern.compile("[1][34578]\\d{9}");
            Matcher m = p.matcher(mobiles);
            flag = m.matches();
        }catch(Exception e){
            flag = false;
        }
        return flag;
    }
    /**将手机号的中间4位改成*号*/
    public static String formatMobile(String phone){
        String result;
        if (phone == null) {
            result = "";
        }else{
            // Keeps indices 0-2 and everything from index 7, replacing indices 3-6 with asterisks;
            // input shorter than seven characters throws.
            result=phone.substring(0, 3)+"****";
            result+= phone.substring(7,phone.length());
        }
        return result;
    }
}
