/*
 * Decides whether text fits on one line of a TextView by comparing an available width with the
 * text width measured by the view's paint. Both checks go through calculateTextWidth, which
 * replaces the view's text as a side effect.
 */
package com.brarovan.zajiang.ui.activities.d201703.core;

import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

public class TextViewUtils {

    public static float calculateTextWidth(TextView textView, String text) {
        // This overwrites whatever the view was showing; the measure call with UNSPECIFIED lets
        // the view size itself with no limit.
        textView.setText(text);
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(makeMeasureSpec, makeMeasureSpec);
        TextPaint paint = textView.getPaint();
        // The result is the raw glyph width from the paint, so padding is not included.
        float dimension = paint.measureText(text);
        return dimension;
    }

    /**
     * 判断一个字符字符串在tv中，是否只用一行就够了。即一行是否容的下。
     * @param textView      : TextView
     * @param textContent   : 需要显示在textview中的内容
     * @return              :如果一行容的下，则返回值为true；否则为false
     */
    public static boolean hasOneLineShow(TextView textView, String textContent){
        // getWidth is 0 before layout, so any text with width above zero returns false then, while
        // empty text gives 0 >= 0 and returns true.
        if (textView.getWidth() >= calculateTextWidth(textView, textContent)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断TextView当前的内容是否只用一行就够了。即一行是否容的下。
     * @param textView      : TextView
     * @param realWidth     : TextView 实际占用的宽度
     * @return              :如果一行容的下，则返回值为true；否则为false
     */
    public static boolean hasOneLineShow(TextView textView, int realWidth){
        // Measures the view's current text; setting it again inside calculateTextWidth leaves the
        // content the same.
        if (realWidth >= calculateTextWidth(textView, textView.getText().toString())) {
            return true;
        } else {
            return false;
        }
    }

}
