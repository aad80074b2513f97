/*
 * Turns a finger's vertical position into one of the 27 index entries and paints the column.
 * onTouchEvent works out the slot under the finger, stores it in choose along with showBg, and
 * calls invalidate. onDraw then reads both fields to colour and bold the chosen letter and tint
 * the background. Lifting or cancelling the touch resets both fields, so the highlight lasts only
 * while the finger is down.
 */
package com.brarovan.zajiang.ui.view.citylist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical letter index beside the city list. The letters share the height evenly; touching or
 * sliding over one reports it once to the OnTouchingLetterChangedListener, and the bar is shaded
 * while it is touched.
 */
public class MyLetterListView extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private static final int TEXT_COLOR = 0xFF666666;
    private static final int SELECTED_COLOR = 0xFFFF8A00;
    private static final int TOUCH_BG = 0x40000000;

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Slot of the highlighted letter, or -1 for none. onTouchEvent compares against it, so the
     * listener hears only about a change of letter.
     */
    private int choose = -1;
    private boolean showBg = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyLetterListView(Context context) {
        super(context);
        init();
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        // Scaled density makes the 12sp letters follow the user's font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    /**
     * Without a fixed width (wrap_content) the bar is 24dp wide.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (24 * getResources().getDisplayMetrics().density);
        // getDefaultSize takes the parent's size for both EXACTLY and AT_MOST, so the bar fills
        // the height it is offered.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBg) {
            canvas.drawColor(TOUCH_BG);
        }
        int width = getWidth();
        float singleHeight = (float) getHeight() / LETTERS.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? SELECTED_COLOR : TEXT_COLOR);
            paint.setFakeBoldText(i == choose);
            // Ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down and centres the glyph in its slot; e.g. slot height 20, ascent -11, descent 3
            // gives y = 10 + 4 = 14 for the first letter.
            float y = singleHeight * i + singleHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(LETTERS[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Example: height 540 and y 100 give 100 / 540 * 27 = 5, which is "F". Dragging below the
        // bar gives 27 or more, and far above it gives negative values; the range check below
        // skips both.
        final int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                showBg = true;
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                invalidate();
                // Returning true for ACTION_DOWN makes the later move and up events come to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showBg = false;
                choose = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchingLetterChangedListener {
        /**
         * @param s the letter under the finger, e.g. "B"
         */
        void onTouchingLetterChanged(String s);
    }
}
