/*
 * Header and footer are plain centred TextViews built by one helper. showHint picks the header or
 * footer string table and indexes it with the hint code. Both tables list the pull, release,
 * working, success and failed strings in the order of the HINT_ constants, so a hint code maps
 * straight to its text.
 */
package com.garnedor.mp.uicore.customview.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garnedor.mp.uicore.R;

/**
 * BasePullToRefresh with a text header and footer ("下拉刷新", "正在加载...", "刷新成功"...).
 */
public class PullToRefreshLayout extends BasePullToRefresh {

    /**
     * Index i must match HINT_ constant i in BasePullToRefresh; a hint outside 0 to 4 would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] HEADER_HINTS = {R.string.mp_uicore_ptr_pull_refresh, R.string.mp_uicore_ptr_release_refresh,
            R.string.mp_uicore_ptr_refreshing, R.string.mp_uicore_ptr_refresh_success, R.string.mp_uicore_ptr_refresh_failed};
    private static final int[] FOOTER_HINTS = {R.string.mp_uicore_ptr_pull_loadmore, R.string.mp_uicore_ptr_release_loadmore,
            R.string.mp_uicore_ptr_loading, R.string.mp_uicore_ptr_loadmore_success, R.string.mp_uicore_ptr_loadmore_failed};

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createHeaderView(Context context) {
        return createHintView(context);
    }

    @Override
    protected View createFooterView(Context context) {
        return createHintView(context);
    }

    private TextView createHintView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#888888"));
        return textView;
    }

    /**
     * The cast holds because both edge views come from createHintView.
     */
    @Override
    protected void showHint(View edgeView, boolean header, int hint) {
        ((TextView) edgeView).setText((header ? HEADER_HINTS : FOOTER_HINTS)[hint]);
    }
}
