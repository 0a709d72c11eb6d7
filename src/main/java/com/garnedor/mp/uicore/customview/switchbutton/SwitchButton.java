/*
 * Keeps state and drawing apart: checked flips at once, while fraction moves between 0 and 1, and
 * onDraw derives both the track colour and the knob position from fraction. A click goes through
 * setChecked with animation and then notifies the listener; the public setChecked jumps straight
 * to the end state. Any running animation is cancelled first, so a new one starts from wherever
 * the knob stopped.
 */
package com.garnedor.mp.uicore.customview.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch (rounded track with a sliding knob). A tap toggles it and tells the
 * OnCheckedChangeListener; setChecked changes it without telling the listener, so callers can
 * show stored values or undo a failed change.
 */
public class SwitchButton extends View {

    private static final int COLOR_ON = Color.parseColor("#3399FF");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    /** Knob position, 0 (off) to 1 (on). */
    private float fraction;
    /**
     * The running animation, kept so that a new change can cancel it.
     */
    private ValueAnimator animator;
    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(v -> {
            // checked already holds the new value when the listener is called below.
            setChecked(!checked, true);
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(SwitchButton.this, checked);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    private void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        // Cancelling stops the old animation's updates from overwriting fraction.
        if (animator != null) {
            animator.cancel();
        }
        float target = checked ? 1f : 0f;
        if (!animate) {
            fraction = target;
            invalidate();
            return;
        }
        // Starting from the current fraction lets a quick second tap reverse the knob midway; the
        // reverse still takes the full 200 ms.
        animator = ValueAnimator.ofFloat(fraction, target).setDuration(200);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 50×30 dp; resolveSize keeps to an exact size or a smaller limit from the
        // parent.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft(), top = getPaddingTop();
        // Half the inner height makes the track ends fully round.
        float radius = h / 2;
        paint.setColor(blend(COLOR_OFF, COLOR_ON, fraction));
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The knob's radius is 8% of the height smaller than the track ends, leaving a margin;
        // e.g. h = 90 gives radius 45 and knob radius 37.8.
        float knobRadius = radius - h * 0.08f;
        // The knob centre runs from left + radius (off) to left + w - radius (on); e.g. with w =
        // 150 and h = 90 it moves from 45 to 105 px past left.
        float cx = left + radius + (w - 2 * radius) * fraction;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, knobRadius, paint);
    }

    private static int blend(int from, int to, float f) {
        // Linear blend per channel, truncated toward zero; f = 0.5 gives the midpoint of the off
        // and on colours.
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
        return Color.rgb(r, g, b);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton switchButton, boolean isChecked);
    }
}
