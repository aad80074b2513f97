/*
 * Measures text widths with a fresh paint to decide whether strings fit on screen, comparing a
 * measured pixel width against an available width without keeping state.
 */
package com.brarovan.zajiang.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.widget.TextView;

public class GetTextViewLeng {

	//用来判断商品title和content总字符串能不能占满一行，返回true则不能 false 能
	public static boolean textLeng(TextView title,TextView tvcontent,String info,Context ctx){
		Resources resources=ctx.getResources();
		DisplayMetrics dm=resources.getDisplayMetrics();
		// The available width is the screen width minus 80 px, and both strings are measured at
		// 15sp (15 × scaledDensity) whatever the views' own text size.
		int width=dm.widthPixels-80;
		TextPaint newPaint = new TextPaint();
		float scaleDensity = ctx.getResources().getDisplayMetrics().scaledDensity;
		float font = 15 * scaleDensity;
		newPaint.setTextSize(font);
		float with1 = newPaint.measureText(title.getText().toString());
		TextPaint newPaint2 = new TextPaint();
		float scaleDensity2 = ctx.getResources().getDisplayMetrics().scaledDensity;
		float font2 = 15 * scaleDensity2;
		newPaint2.setTextSize(font2);
		float with2 = newPaint2.measureText(info);
		LogUtil.i("=============="+(with1+with2));
		// On a 1080 px screen the limit is 1000, so strings whose widths sum to 520 double to 1040
		// and give true.
		if((int)((with1+with2)*2)>(width)){
			return true;
		}else{
			return false;
		}

	}

	public static boolean isOneLineShowText(TextView textView, String desText) {
		if (desText != null) {
			Paint paint =new Paint();
			paint.setTextSize(textView.getTextSize());
			// Uses the view's current width, so the text must be strictly narrower to count as one
			// line.
			return textView.getWidth() > (paint.measureText(desText));
		}else {
			return true;
		}
	}

}
