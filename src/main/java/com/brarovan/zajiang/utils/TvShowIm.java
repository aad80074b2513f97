/*
 * Puts a bitmap before the text, scaled to the text height and kept in proportion.
 */
package com.brarovan.zajiang.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

/**
 * Shows a hint text led by an icon drawn inline, at the height of the text.
 */
public class TvShowIm {

    public static void show(Context context, TextView textView, String text, Bitmap icon) {
        if (icon == null) {
            textView.setText(text);
            return;
        }
        int height = (int) textView.getTextSize();
        Bitmap drawn = icon;
        if (height > 0 && icon.getHeight() > 0) {
            // For example, a 60x40 icon with text size 20 gives 60*20/40 = 30 px wide and 20 px
            // high.
            int width = Math.max(1, icon.getWidth() * height / icon.getHeight());
            drawn = Bitmap.createScaledBitmap(icon, width, height, true);
        }
        // The image replaces the first space, and the second space keeps it apart from the text.
        SpannableString ss = new SpannableString("  " + text);
        ss.setSpan(new ImageSpan(context, drawn, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }
}
