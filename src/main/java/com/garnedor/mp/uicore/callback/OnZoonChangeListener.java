package com.garnedor.mp.uicore.callback;

/**
 * 图片缩放状态变化
 */
public interface OnZoonChangeListener {
    /**
     * @param isZoon true when the image is zoomed in
     */
    void zoonChange(boolean isZoon);
}
