package com.garnedor.mp.newskit.callback;

/**
 * Describe：滚动到底部监听
 **/
public interface OnScrollToBottomListener {

    /**
     * 滚动到底部
     */
    void onScrollBottomListener(boolean hasToolbar,int position);
}
