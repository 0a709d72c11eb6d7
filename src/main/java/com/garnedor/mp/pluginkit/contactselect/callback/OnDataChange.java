/*
 * Single-method callback; refreshNum takes no arguments, so the host reads the new count itself.
 */
package com.garnedor.mp.pluginkit.contactselect.callback;

/**
 * 已选会话栏有变化时通知宿主，以便刷新确定按钮上的数量
 */
public interface OnDataChange {
    void refreshNum();
}
