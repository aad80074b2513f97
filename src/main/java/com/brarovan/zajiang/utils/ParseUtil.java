/*
 * Parses numbers without throwing: any failure yields 0 and, when given, a callback, which is the
 * only way to tell a failed parse from a real 0.
 */
package com.brarovan.zajiang.utils;

public class ParseUtil {

    public interface ParseCallBack{

        public void catchException();
    }

    public static int parseInt(String str){
        return parseInt(str, null);
    }

    public static int parseInt(String str, ParseCallBack parseCallBack){
        int result = 0;
        try {
            // Null, "12a" and " 3" all land in the catch and return 0.
            result = Integer.parseInt(str);
        } catch (Exception e) {
            if(parseCallBack != null){
                parseCallBack.catchException();
            }
        }
        return result;
    }

    public static double parseDouble(String str){
        return parseDouble(str, null);
    }

    public static double parseDouble(String str, ParseCallBack parseCallBack){
        double result = 0;
        try {
            // Surrounding spaces are allowed here, so " 3.5 " gives 3.5.
            result = Double.parseDouble(str);
        } catch (Exception e) {
            if(parseCallBack != null){
                parseCallBack.catchException();
            }
        }
        return result;
    }
}
