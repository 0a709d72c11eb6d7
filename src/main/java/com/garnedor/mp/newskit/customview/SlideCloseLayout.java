/*
 * Tells a vertical drag apart from other touches in onInterceptTouchEvent, then moves itself with
 * setTranslationY in onTouchEvent. Both handlers record the down point and test movement with
 * startsSliding, so the drag is caught whether or not a child took the down event. The fraction
 * rate, distance over height capped at 1, drives the background alpha and the listener callbacks.
 * Releasing past CLOSE_RATE closes; anything less animates back.
 */
package com.garnedor.mp.newskit.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 上下拖动关闭的容器（图集页）：竖向拖动时内容跟手移动、背景随距离变淡；
 * 松手时拖过高度的 1/5 即关闭，否则弹回。图片放大时页面关掉拖动（setDispatchTouchEvent(false)）。
 */
public class SlideCloseLayout extends FrameLayout {
    /**
     * On a 1000-pixel layout, release after 250 pixels (0.25) closes; after 150 pixels (0.15) it
     * springs back.
     */
    private static final float CLOSE_RATE = 0.2f;

    private final int touchSlop;
    private boolean slideEnabled = true;
    private Drawable gradualBackground;
    private LayoutScrollListener scrollListener;
    /**
     * Raw coordinates are used because the layout translates itself while dragging, which would
     * shift view-local coordinates under the finger.
     */
    private float downX;
    private float downY;
    private boolean sliding;

    public SlideCloseLayout(Context context) {
        this(context, null);
    }

    public SlideCloseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * @param dispatch false 时不再拦截拖动，触摸全部交给子 View
     */
    public void setDispatchTouchEvent(boolean dispatch) {
        slideEnabled = dispatch;
    }

    /**
     * 拖动时按距离变淡的背景（页面窗口的背景）
     */
    public void setGradualBackground(Drawable background) {
        gradualBackground = background;
    }

    public void setLayoutScrollListener(LayoutScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slideEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                sliding = startsSliding(ev);
                break;
            default:
                break;
        }
        // Returning true once a drag starts takes the rest of the gesture from the child.
        return sliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slideEnabled) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getRawY() - downY;
        // A height of 0 gives rate 0 instead of dividing by zero.
        float rate = getHeight() == 0 ? 0 : Math.min(1f, Math.abs(dy) / getHeight());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 没有子 View 接手的按下也由这里跟踪
                downX = ev.getRawX();
                downY = ev.getRawY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!sliding) {
                    sliding = startsSliding(ev);
                    if (!sliding) {
                        break;
                    }
                }
                // dy may be negative, so an upward drag also moves the content and counts toward
                // closing.
                setTranslationY(dy);
                setBackgroundAlpha(rate);
                if (scrollListener != null) {
                    scrollListener.onLayoutScrolling(rate);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!sliding) {
                    break;
                }
                sliding = false;
                if (rate > CLOSE_RATE) {
                    if (scrollListener != null) {
                        scrollListener.onLayoutClosed();
                    }
                } else {
                    // The layout springs back over 200 ms, and the background returns to fully
                    // opaque.
                    animate().translationY(0).setDuration(200).start();
                    setBackgroundAlpha(0);
                    if (scrollListener != null) {
                        scrollListener.onLayoutScrollRevocer();
                    }
                }
                break;
            default:
                break;
        }
        // The event is always consumed so this view keeps receiving the gesture's later events.
        return true;
    }

    /**
     * 竖向明显多于横向才算拖动，横向留给翻页
     */
    private boolean startsSliding(MotionEvent ev) {
        float dy = Math.abs(ev.getRawY() - downY);
        // With touchSlop 24, moving 30 down and 10 across passes (30 > 24 and 30 > 20); 30 down
        // and 20 across fails.
        return dy > touchSlop && dy > 2 * Math.abs(ev.getRawX() - downX);
    }

    private void setBackgroundAlpha(float rate) {
        if (gradualBackground != null) {
            // mutate keeps the alpha change off other users of the drawable's shared state; rate
            // 0.5 gives alpha 127.
            gradualBackground.mutate().setAlpha((int) (255 * (1 - rate)));
        }
    }

    public interface LayoutScrollListener {
        /** 拖过关闭线后松手 */
        void onLayoutClosed();

        /** 拖动中，rate 为拖动距离占高度的比例（0～1） */
        void onLayoutScrolling(float rate);

        /** 没拖够，弹回原处 */
        void onLayoutScrollRevocer();
    }
}
