/*
 * List view whose width is set to its widest adapter row plus left and right padding. The width is
 * worked out again on every measure pass by building each row and measuring it with unspecified
 * specs.
 */
package com.garnedor.mp.imkit.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

public class ListViewAdaptWidth extends ListView {
    public ListViewAdaptWidth(Context context) {
        super(context);
    }

    public ListViewAdaptWidth(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewAdaptWidth(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListViewAdaptWidth(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getMaxWidthOfChildren() + getPaddingLeft() + getPaddingRight();
        // Integer.MAX_VALUE >> 2 fits inside the size bits of a MeasureSpec. With AT_MOST,
        // ListView then sums the row heights up to this large bound instead of sizing to a single
        // row.
        int childHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeight);
    }


    /**
     * 获取孩子里面最大的宽度
     */
    private int getMaxWidthOfChildren() {
        int maxWidth = 0;
        View view = null;
        ListAdapter adapter = getAdapter();
        final int N = adapter.getCount();
        for (int i = 0; i < N; i++) {
            // Passes the previous row back as convertView, so the adapter may reuse one view for
            // every row while measuring.
            view = adapter.getView(i, view, this);
            view.measure(0, 0);
            if (view.getMeasuredWidth() > maxWidth) {
                maxWidth = view.getMeasuredWidth();
            }
        }
        return maxWidth;
    }
}
