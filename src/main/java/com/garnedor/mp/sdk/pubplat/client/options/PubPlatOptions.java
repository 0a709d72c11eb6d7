/*
 * Options for the pubplat module; the builder takes no settings, and each build call returns a new
 * PubPlatOptions with nothing set on it.
 */
package com.garnedor.mp.sdk.pubplat.client.options;

import com.garnedor.mp.sdk.core.client.options.IOptions;

public class PubPlatOptions extends IOptions {
    protected PubPlatOptions(){
    }

    public static class Builder{
        public Builder(){
        }

        public PubPlatOptions build(){
            PubPlatOptions options = new PubPlatOptions();
            return options;
        }
    }
}
