package com.garnedor.mp.sdk.zone.client.options;

import com.garnedor.mp.sdk.core.client.options.IOptions;

/**
 * Options for the work-circle module; it holds no settings of its own.
 */
public class ZoneOptions extends IOptions {
    protected ZoneOptions() {
    }

    public static class Builder {
        public Builder() {
        }

        public ZoneOptions build() {
            return new ZoneOptions();
        }
    }
}
