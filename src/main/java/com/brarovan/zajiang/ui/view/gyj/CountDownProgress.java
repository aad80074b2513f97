package com.brarovan.zajiang.ui.view.gyj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round countdown: a ring whose arc shrinks as the seconds run out, with the seconds left written
 * in the middle. setMax sets the full span and setProgress the seconds left; start() then counts
 * down once a second until zero.
 */
public class CountDownProgress extends View {

    private static final int RING_COLOR = 0xFFE5E5E5;
    private static final int ARC_COLOR = 0xFFFF8A00;

    private int max = 100;
    private int progress = 0;
    private boolean running = false;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            progress--;
            if (progress <= 0) {
                progress = 0;
                running = false;
            } else {
                postDelayed(this, 1000);
            }
            invalidate();
        }
    };

    public CountDownProgress(Context context) {
        this(context, null);
    }

    public CountDownProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(RING_COLOR);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(ARC_COLOR);
        textPaint.setColor(ARC_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    /**
     * The full span in seconds; values below 1 count as 1.
     */
    public void setMax(int max) {
        this.max = Math.max(1, max);
        invalidate();
    }

    /**
     * Seconds left; negative values count as 0.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, progress);
        invalidate();
    }

    /**
     * Starts counting down from the current progress. Calling it again while running restarts the
     * one-second step, so rebinding a recycled row does not make it count twice as fast.
     */
    public void start() {
        removeCallbacks(tick);
        running = progress > 0;
        if (running) {
            postDelayed(tick, 1000);
        }
        invalidate();
    }

    private void stop() {
        running = false;
        removeCallbacks(tick);
    }

    /**
     * Without a fixed size (wrap_content) the ring is 40dp across.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h) - stroke;
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        oval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        canvas.drawOval(oval, ringPaint);
        float sweep = 360f * Math.min(progress, max) / max;
        canvas.drawArc(oval, -90, sweep, false, arcPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(progress + "s", cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
