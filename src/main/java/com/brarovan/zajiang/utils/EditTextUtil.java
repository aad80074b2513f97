package com.brarovan.zajiang.utils;

/**
 * Input filters for text fields.
 */
public class EditTextUtil {

    /**
     * Keeps only the letters a-z, A-Z and the digits (for passwords, codes and id card numbers).
     */
    public static String stringFilter(String str) {
        return str == null ? "" : str.replaceAll("[^a-zA-Z0-9]", "");
    }
}
