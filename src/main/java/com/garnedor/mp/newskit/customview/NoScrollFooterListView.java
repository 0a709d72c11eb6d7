/*
 * Adds a footer row to a list that shows the state of loading more comments. Each constructor
 * creates the footer hidden. startLoading shows it with a loading text and spinner. stopLoading
 * and noData show a final message without the spinner, and loadComplete hides the footer again.
 * Two flags expose the state to callers through isLoading and isStop.
 */
package com.garnedor.mp.newskit.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnedor.mp.newskit.R;

/**
 * Describe：ListView
 **/
public class NoScrollFooterListView extends ListView {

    private View footer;

    /**
     * True after stopLoading or noData, meaning no more comments will be loaded, until
     * startLoading, loadComplete or setStop changes it.
     */
    private boolean isStop = false;

    /**
     * True only between startLoading and the next loadComplete, stopLoading or noData.
     */
    private boolean isLoading;

    public NoScrollFooterListView(Context context) {
        super(context);
        initView(context);
    }

    public NoScrollFooterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoScrollFooterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        footer = LayoutInflater.from(context).inflate(R.layout.footer_comment_info, null);
        footer.findViewById(R.id.loadmore_progressbar).setVisibility(GONE);
        footer.setVisibility(GONE);
        // The footer is added once, while hidden, so the list shows no footer until a state method
        // runs; later calls only change its visibility, text and spinner.
        addFooterView(footer);
    }

    public void loadComplete() {
        if (footer == null) {
            return;
        }
        isStop = false;
        isLoading = false;
        // Hides the whole footer but leaves its last text in place; startLoading, stopLoading and
        // noData set the text again when they show it.
        footer.setVisibility(View.GONE);
        footer.findViewById(R.id.loadmore_progressbar).setVisibility(View.GONE);
    }

    public void startLoading() {
        if (footer == null) {
            return;
        }
        footer.setVisibility(View.VISIBLE);
        isStop = false;
        isLoading = true;
        ((TextView) footer.findViewById(R.id.tv_loadmore)).setText("加载中");
        footer.findViewById(R.id.loadmore_progressbar).setVisibility(View.VISIBLE);
    }

    public void stopLoading() {
        if (footer == null) {
            return;
        }
        isStop = true;
        isLoading = false;
        footer.setVisibility(View.VISIBLE);
        ((TextView) footer.findViewById(R.id.tv_loadmore)).setText("已显示全部评论");
        footer.findViewById(R.id.loadmore_progressbar).setVisibility(View.GONE);
    }

    public void noData() {
        if (footer == null) {
            return;
        }
        isStop = true;
        isLoading = false;
        footer.setVisibility(View.VISIBLE);
        ((TextView) footer.findViewById(R.id.tv_loadmore)).setText("当前没有评论");
        footer.findViewById(R.id.loadmore_progressbar).setVisibility(View.GONE);
    }


    public boolean isLoading() {
        return isLoading;
    }

    public boolean isStop() {
        return isStop;
    }

    /**
     * Changes only the flag; the footer's text and visibility stay as they are.
     */
    public void setStop(boolean stop) {
        isStop = stop;
    }

}
