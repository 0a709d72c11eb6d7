/*
 * loadSuccess receives an untyped result; the only caller, CircleModel, passes null.
 */
package com.garnedor.mp.pluginkit.customview.circle;

/**
 * CircleModel 的结果回调
 */
public interface IDataRequestListener {
    void loadSuccess(Object object);
}
