/*
 * Calls an optional listener each time a touch event reaches this list, then passes the event on
 * to the normal ListView handling, so other code can react to touches without taking them.
 */
package com.garnedor.mp.pluginkit.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class DispatchListView extends ListView {
    private DispatchListener dispatchListener;
    public DispatchListView(Context context) {
        super(context);
    }

    public DispatchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The callback runs before super, so it fires even for touches that a child or the list
        // then consumes; with no listener set, events pass through unchanged.
        if(dispatchListener != null){
            dispatchListener.onAddDispatch();
        }
        return super.dispatchTouchEvent(event);
    }

    public void setDispatchListener(DispatchListener dispatchListener){
        this.dispatchListener = dispatchListener;
    }

    public interface DispatchListener{
        void onAddDispatch();
    }
}
