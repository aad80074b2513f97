/*
 * getItemOffsets reserves a strip below each child, and onDraw paints a filled rectangle into that
 * strip. The rectangle spans the list's width between its left and right padding.
 */
package com.brarovan.zajiang.ui.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel grey line under every row of a vertical list, inset by the list's side padding.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final Paint paint;
    private final int height;

    public RecyclerViewDivider(Context context) {
        // Half a density-independent pixel, but never less than one pixel: at density 1.5 it is
        // (int) 0.75 = 0, raised to 1; at density 3 it is (int) 1.5 = 1; at density 4 it is 2.
        height = Math.max(1, (int) (context.getResources().getDisplayMetrics().density * 0.5f));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#E5E5E5"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin, where the offset from getItemOffsets begins,
            // so the line fills exactly that strip.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
