/*
 * Colors the first match of search orange, or returns null when there is none.
 */
package com.brarovan.zajiang.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class ShowColorTextView {
    public static SpannableStringBuilder getSpanna(String search,String content){

        SpannableStringBuilder builder=null;
        int index = content.indexOf(search);
        if(index>=0){
            builder = new SpannableStringBuilder(content);
            ForegroundColorSpan orange = new ForegroundColorSpan(Color.parseColor("#f34e27"));
            // Search "ab" in "xxab" colors 2 to 4; text typed right after the match is colored
            // too.
            builder.setSpan(orange, index, index+search.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }
}
