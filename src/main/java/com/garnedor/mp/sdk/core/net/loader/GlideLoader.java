/*
 * Loads a URL into an ImageView with Glide, showing the options' loading resource while it loads
 * and the error resource if the load fails.
 */
package com.garnedor.mp.sdk.core.net.loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide 实现的图片加载
 */
public class GlideLoader implements ILoader {

    @Override
    public void loadNet(ImageView target, String url, Options options) {
        // Glide is bound to the view's context, so the load follows that context's lifecycle.
        Glide.with(target.getContext()).load(url)
                .placeholder(options.loadingResId)
                .error(options.loadErrorResId)
                .into(target);
    }
}
