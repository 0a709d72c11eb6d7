/*
 * Holds one process-wide image loader, and getLoader returns null until setLoader has been called.
 */
package com.garnedor.mp.sdk.core.net.loader;

/**
 * 持有全局图片加载器
 */
public class LoaderManager {

    private static ILoader loader;

    public static void setLoader(ILoader iLoader) {
        loader = iLoader;
    }

    public static ILoader getLoader() {
        return loader;
    }
}
