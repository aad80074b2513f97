package com.brarovan.zajiang.utils;

/**
 * Text checks for values read from the server, which may be missing or the text "null".
 */
public class StringUtils {

    /**
     * True for null, blank text and the text "null" (any case).
     */
    public static boolean isNull(Object value) {
        if (value == null) {
            return true;
        }
        String text = value.toString().trim();
        return text.isEmpty() || "null".equalsIgnoreCase(text);
    }

    /**
     * The value as text; "" for null, so the result is never null.
     */
    public static String getString(Object value) {
        return value == null ? "" : value.toString();
    }
}
