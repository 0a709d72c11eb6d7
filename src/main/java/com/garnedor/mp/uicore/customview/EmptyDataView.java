package com.garnedor.mp.uicore.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.garnedor.mp.uicore.R;

/**
 * "No data" placeholder, e.g. an adapter's empty view. A tap anywhere on it calls the retry
 * listener given to the constructor.
 */
public class EmptyDataView extends FrameLayout {

    public EmptyDataView(Context context) {
        this(context, (AttributeSet) null);
    }

    public EmptyDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mp_uicore_view_empty_data, this, true);
    }

    public EmptyDataView(Context context, View.OnClickListener retryListener) {
        this(context, (AttributeSet) null);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(retryListener);
    }
}
