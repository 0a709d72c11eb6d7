/*
 * Shows a full-size notice layer over a screen's content, with three mutually exclusive panels for
 * empty data, a server load error and a network error. The layer is inflated once at construction
 * and added as a child of this FrameLayout. Each show method hides the other two panels, shows its
 * own and hooks a click listener to it where it takes one, then makes the layer visible and moves
 * it in front of any sibling views. hide makes the layer GONE without changing which panel was
 * last chosen.
 */
package com.garnedor.mp.uicore.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnedor.mp.uicore.R;

public class HttpNoticeView extends FrameLayout {

    private Context context;
    private View noticeView;
    private TextView btnRefresh;
    private LinearLayout dataErrorView;
    private LinearLayout netErrorView;
    private TextView netRefresh;
    private TextView showText;
    private LinearLayout emptyDataView;

    public HttpNoticeView(@NonNull Context context) {
        this(context,null);
    }

    public HttpNoticeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The context must be stored before init runs, because init inflates the layout from it.
        this.context=context;
        init();
    }

    private void init(){
        // Inflated without a parent, so addView below gives it FrameLayout's default match-parent
        // size rather than the root's XML layout params.
        noticeView= LayoutInflater.from(context).inflate(R.layout.view_http_notice,null,false);
        btnRefresh=(TextView)noticeView.findViewById(R.id.tv_load_error);
        dataErrorView=(LinearLayout)noticeView.findViewById(R.id.ll_loadError);
        netErrorView=(LinearLayout)noticeView.findViewById(R.id.ll_error);
        netRefresh=(TextView)noticeView.findViewById(R.id.tv_error_reload);
        showText = (TextView)noticeView.findViewById(R.id.tv_show);
        emptyDataView=(LinearLayout)noticeView.findViewById(R.id.ll_no_data);
        addView(noticeView);
    }

    public void set404Visiable(boolean view){
        if (view){
            noticeView.setVisibility(VISIBLE);
            // Raising the layer keeps it above children added to this view after construction.
            bringChildToFront(noticeView);
        }else {
            noticeView.setVisibility(GONE);
        }

    }

    /**
     * 显示空数据视图
     */
    public void showEmptyView(){
        netErrorView.setVisibility(GONE);
        dataErrorView.setVisibility(GONE);
        emptyDataView.setVisibility(VISIBLE);
        // No click listener is set here, so any listener left on the other panels stays attached
        // but is hidden with them.
        set404Visiable(true);
    }

    /**
     * 显示服务器加载错误的视图
     * @param onClickListener
     */
    public void showLoadError(View.OnClickListener onClickListener){
        emptyDataView.setVisibility(GONE);
        dataErrorView.setVisibility(VISIBLE);
        netErrorView.setVisibility(GONE);
        // The listener goes on the whole panel, so a tap anywhere in it triggers the refresh;
        // passing null removes an earlier listener.
        setLoadErrorRefreshListener(onClickListener);
        set404Visiable(true);
    }

    /**
     * 显示网络加载错误视图
     * @param onClickListener
     */
    public void showNetErrorView(View.OnClickListener onClickListener,String showString){
        // Only the network panel carries caller-supplied text, and it is set before the panel is
        // shown.
        showText.setText(showString);
        emptyDataView.setVisibility(GONE);
        dataErrorView.setVisibility(GONE);
        netErrorView.setVisibility(VISIBLE);
        setNetLoadRefreshListener(onClickListener);
        set404Visiable(true);
    }

    public void hide(){
        set404Visiable(false);
    }

    public void setLoadErrorRefreshListener(View.OnClickListener onClickListener){
        dataErrorView.setOnClickListener(onClickListener);
    }

    public void setNetLoadRefreshListener(View.OnClickListener onClickListener){
        netErrorView.setOnClickListener(onClickListener);
    }

    public LinearLayout getDataErrorView() {
        return dataErrorView;
    }

    public LinearLayout getNetErrorView() {
        return netErrorView;
    }

    public LinearLayout getEmptyDataView(){
        return emptyDataView;
    }
}
