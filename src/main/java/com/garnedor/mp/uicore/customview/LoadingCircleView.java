/*
 * Draws a circular progress indicator sized to the shorter side: a translucent full ring, a white
 * arc starting at the top whose sweep is proportional to progress, and an optional "n%" label in
 * the middle. setProgerss stores the values and invalidates; onDraw derives all geometry from the
 * current size each time.
 */
package com.garnedor.mp.uicore.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress indicator for image and video downloads: a faint ring, an arc for the percentage
 * done and, optionally, the percentage as text in the middle.
 */
public class LoadingCircleView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * progress is always within 0 to 100 because setProgerss clamps it.
     */
    private int progress;
    private boolean showText = true;

    public LoadingCircleView(Context context) {
        this(context, null);
    }

    public LoadingCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // Both strokes are 3dp wide so the arc lies exactly on the ring; onDraw reads the width
        // from arcPaint only.
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(0x55FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    /**
     * @param progress 0 to 100; values outside are clamped
     * @param showText whether the percentage is drawn in the middle
     */
    public void setProgerss(int progress, boolean showText) {
        // For example, 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        this.showText = showText;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default of 48dp is used when the parent leaves the size open; EXACTLY specs override
        // it.
        int def = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = arcPaint.getStrokeWidth();
        // The stroke width is subtracted because a stroke is centered on the path; this keeps its
        // outer half inside the view. At density 2 in a 96px view, the stroke is 6, the oval is 90
        // wide and it starts at 3.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f, top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // -90 degrees is 12 o'clock and the sweep is clockwise; progress 25 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, arcPaint);
        if (showText) {
            // ascent is negative, so subtracting half of (descent + ascent) moves the baseline
            // down so the glyphs are centered vertically.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(progress + "%", getWidth() / 2f, y, textPaint);
        }
    }
}
