/*
 * Callback that tells a listener to reload its data after a change.
 */
package com.garnedor.mp.uicore.callback;

/**
 * 数据变化后通知刷新
 */
public interface OnRefreshData {
    void onRefreshData();
}
