/*
 * Callback that receives the position of a tapped list item.
 */
package com.garnedor.mp.uicore.callback;

/**
 * 列表条目点击
 */
public interface OnClickItemListener {
    void onClickItemListener(int position);
}
