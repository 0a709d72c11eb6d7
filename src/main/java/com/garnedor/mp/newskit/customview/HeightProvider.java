/*
 * Only overrides init() to return this subclass; all measuring is done by the core class.
 */
package com.garnedor.mp.newskit.customview;

import android.app.Activity;

/**
 * 软键盘高度监听，即 core 的 {@link com.garnedor.mp.sdk.core.utils.HeightProvider}：
 * 资讯页面用本包的名字，init() 返回本类型。
 */
public class HeightProvider extends com.garnedor.mp.sdk.core.utils.HeightProvider {

    public HeightProvider(Activity activity) {
        super(activity);
    }

    @Override
    public HeightProvider init() {
        super.init();
        return this;
    }
}
