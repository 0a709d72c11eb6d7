/*
 * RecyclerView that reports every touch event it receives to an optional listener before the
 * normal dispatch to its children. It never consumes a touch in its own onTouchEvent, so touches
 * that no child takes go back up to the parent view.
 */
package com.garnedor.mp.zonekit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class NoTouchEventRecyclerView extends RecyclerView {

    private AlwaysTouchListener alwaysTouchListener;

    public NoTouchEventRecyclerView(Context context) {
        super(context);
    }

    public NoTouchEventRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchEventRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 先通知监听器，再正常分发事件
        if (alwaysTouchListener != null) {
            alwaysTouchListener.onTouch();
        }

        return super.dispatchTouchEvent(ev);
    }


    public void setAlwaysTouchListener(AlwaysTouchListener alwaysTouchListener) {
        this.alwaysTouchListener = alwaysTouchListener;
    }

    /**
     * Returning false on a down that no child took makes dispatch return false, so this view and
     * its listener receive no more events of that gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // 不消费touch事件,让事件交给上级处理
        return false;
    }

    public interface AlwaysTouchListener {

        void onTouch();

    }
}
