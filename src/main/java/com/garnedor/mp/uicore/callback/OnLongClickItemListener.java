/*
 * Callback that receives the position of a long-pressed list item.
 */
package com.garnedor.mp.uicore.callback;

/**
 * 列表条目长按
 */
public interface OnLongClickItemListener {
    void onLongClickItemListener(int position);
}
