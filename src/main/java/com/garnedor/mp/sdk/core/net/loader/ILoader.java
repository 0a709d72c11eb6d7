/*
 * Declares the one image-loading operation the SDK calls, together with the placeholder and error
 * drawable resource ids that go with each load.
 */
package com.garnedor.mp.sdk.core.net.loader;

import android.widget.ImageView;

/**
 * 图片加载接口
 */
public interface ILoader {

    void loadNet(ImageView target, String url, Options options);

    class Options {
        public int loadingResId;
        public int loadErrorResId;

        public Options(int loadingResId, int loadErrorResId) {
            this.loadingResId = loadingResId;
            this.loadErrorResId = loadErrorResId;
        }
    }
}
