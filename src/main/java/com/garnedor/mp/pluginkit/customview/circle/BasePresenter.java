package com.garnedor.mp.pluginkit.customview.circle;

/**
 * Presenter 的标记接口
 */
public interface BasePresenter {
}
