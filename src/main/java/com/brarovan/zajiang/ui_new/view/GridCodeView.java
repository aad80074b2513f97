/*
 * Keeps the EditText input behaviour (numeric keyboard, six-character limit) but replaces its
 * drawing. onDraw does not call super, so only the boxes and digits are painted.
 * onSelectionChanged keeps the caret at the end, so typing and deleting always happen at the last
 * box. That keeps the highlighted box, which is the one at index code.length(), in step with the
 * input. Sizes are in dp through density.
 */
package com.brarovan.zajiang.ui_new.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Entry field for a six-digit code, drawn as a row of six boxes with one digit in each. The box
 * of the next digit to type is highlighted. getVerificationCode returns what has been typed.
 */
public class GridCodeView extends AppCompatEditText {

    /**
     * Sets the length filter, the number of boxes drawn and the number of gaps between them.
     */
    private static final int CODE_LENGTH = 6;
    private static final int BORDER_COLOR = 0xFFD9D9D9;
    private static final int ACTIVE_COLOR = 0xFFFF8A00;
    private static final int TEXT_COLOR = 0xFF333333;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint codePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private float density;

    public GridCodeView(Context context) {
        super(context);
        init();
    }

    public GridCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GridCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        density = getResources().getDisplayMetrics().density;
        // setFilters replaces any filters set in XML, so six is the only limit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The caret is hidden and long press is turned off, so the boxes are the only visible
        // state.
        setCursorVisible(false);
        setLongClickable(false);
        // A transparent background removes the usual EditText underline behind the boxes.
        setBackgroundColor(Color.TRANSPARENT);
        setMinHeight((int) (48 * density));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1 * density);
        codePaint.setColor(TEXT_COLOR);
        codePaint.setTextAlign(Paint.Align.CENTER);
        // Digits use scaledDensity so they follow the user's font scale; borders and gaps use
        // plain density.
        codePaint.setTextSize(22 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The code typed so far, without spaces; shorter than six while incomplete.
     */
    public String getVerificationCode() {
        return getText() == null ? "" : getText().toString().trim();
    }

    /**
     * Typing always continues at the end of the code.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Moving the caret to the end calls this method again with both ends at the length, so the
        // check stops it from repeating.
        if (getText() != null && (selStart != getText().length() || selEnd != getText().length())) {
            setSelection(getText().length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The field's own text and cursor are not drawn; the boxes show the code instead.
        String code = getVerificationCode();
        float gap = 8 * density;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: width 320px and density 2 give a gap of 16, so (320 - 5·16) / 6 = 40. With a
        // height of 96, the box size is 40.
        float size = Math.min((width - gap * (CODE_LENGTH - 1)) / CODE_LENGTH, height);
        if (size <= 0) {
            return;
        }
        float total = size * CODE_LENGTH + gap * (CODE_LENGTH - 1);
        // The canvas is shifted by the view's scroll, so adding getScrollX and getScrollY keeps
        // the boxes fixed if the text scrolls.
        float left = getPaddingLeft() + (width - total) / 2 + getScrollX();
        float top = getPaddingTop() + (height - size) / 2 + getScrollY();
        Paint.FontMetrics fm = codePaint.getFontMetrics();
        for (int i = 0; i < CODE_LENGTH; i++) {
            float l = left + i * (size + gap);
            box.set(l, top, l + size, top + size);
            // With "123" typed, the fourth box (index 3) is orange. With six digits typed, no box
            // has index 6, so none is highlighted. Nothing is highlighted without focus either.
            borderPaint.setColor(i == code.length() && isFocused() ? ACTIVE_COLOR : BORDER_COLOR);
            canvas.drawRoundRect(box, 4 * density, 4 * density, borderPaint);
            if (i < code.length()) {
                // ascent is negative, so subtracting half of ascent + descent lowers the baseline
                // until the glyph sits centred in the box.
                canvas.drawText(String.valueOf(code.charAt(i)), box.centerX(),
                        box.centerY() - (fm.ascent + fm.descent) / 2, codePaint);
            }
        }
    }
}
