package com.garnedor.mp.sdk.news.client.options;

import com.garnedor.mp.sdk.core.client.options.IOptions;

/**
 * Options for the news module; it holds no settings of its own.
 */
public class NewsOptions extends IOptions {
    protected NewsOptions() {
    }

    public static class Builder {
        public Builder() {
        }

        public NewsOptions build() {
            return new NewsOptions();
        }
    }
}
