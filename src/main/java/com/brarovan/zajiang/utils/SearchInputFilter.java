package com.brarovan.zajiang.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class SearchInputFilter implements InputFilter {

    /**
     * Text is measured in width units. An ASCII char counts 1 and any other char counts 2, with a
     * cap of 11.
     */
    public final int DIGIT_MAX = 11;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        int dindex = 0;
        int count = 0;

        // Stops as soon as the count passes the cap, so dindex sits just past the char that
        // overflowed.
        while (count <= DIGIT_MAX && dindex < dest.length()) {
            char c = dest.charAt(dindex++);
            if (dindex - 1 >= dstart && dindex - 1 < dend) {
                continue;
            }
            if (c < 128) {
                count = count + 1;
            } else {
                count = count + 2;
            }
        }

        if (count > DIGIT_MAX) {
            return dest.subSequence(0, dindex - 1);
        }

        int sindex = 0;
        // Takes source chars until the cap is passed. With 10 units in dest outside the replaced
        // range, source "ab" reaches 12 at 'b'.
        while (count <= DIGIT_MAX && sindex < source.length()) {
            char c = source.charAt(sindex++);
            if (c < 128) {
                count = count + 1;
            } else {
                count = count + 2;
            }
        }

        // Drops the char that overflowed. In the example "a" is kept. With 10 units in dest outside
        // the replaced range, a single two-unit char returns empty.
        if (count > DIGIT_MAX) {
            sindex--;
        }

        return source.subSequence(0, sindex);
    }
}
