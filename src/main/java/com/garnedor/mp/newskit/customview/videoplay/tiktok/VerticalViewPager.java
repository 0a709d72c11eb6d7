/*
 * Turns ViewPager's horizontal paging into vertical paging. A page transformer moves each page
 * vertically instead of sideways. Each touch event has its x and y swapped, scaled to the other
 * axis, before the base class handles it.
 */
package com.garnedor.mp.newskit.customview.videoplay.tiktok;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 上下翻页的 ViewPager（竖屏视频流）：页面竖向排列，触摸的 x/y 对调后交给 ViewPager。
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, (page, position) -> {
            // 抵消横向位移，改为按位置竖向平移
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        });
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // With a zero size (before layout) the event passes through unchanged, avoiding a division
        // by zero.
        if (width > 0 && height > 0) {
            // Scales each axis to the other's length. On a 1080x1920 view, a touch at (0, 1920)
            // becomes (1080, 0), so a swipe up reads as a swipe left.
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // 还原坐标，子 View 收到的仍是原来的事件
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
