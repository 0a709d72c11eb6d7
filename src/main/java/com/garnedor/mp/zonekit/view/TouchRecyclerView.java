/*
 * RecyclerView with the three standard view constructors and a setter that stores an
 * AlwaysTouchListener; its touch handling is inherited from RecyclerView unchanged.
 */
package com.garnedor.mp.zonekit.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class TouchRecyclerView extends RecyclerView {

    private AlwaysTouchListener alwaysTouchListener;

    public TouchRecyclerView(Context context) {
        super(context);
    }

    public TouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setAlwaysTouchListener(AlwaysTouchListener alwaysTouchListener) {
        this.alwaysTouchListener = alwaysTouchListener;
    }

    /**
     * Callback with no arguments, so an implementer learns that a touch happened but not its
     * position or action.
     */
    public interface AlwaysTouchListener {

        /**
         * touch event
         */
        void onTouch();

    }
}
