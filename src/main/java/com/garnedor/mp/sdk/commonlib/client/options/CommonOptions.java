/*
 * Options holder for the common module with no settings of its own; Builder.build returns a new
 * empty instance on every call.
 */
package com.garnedor.mp.sdk.commonlib.client.options;

import com.garnedor.mp.sdk.core.client.options.IOptions;

public class CommonOptions extends IOptions {

    protected CommonOptions() {

    }



    public static class Builder {
        public Builder() {

        }

        public CommonOptions build() {
            CommonOptions options = new CommonOptions();
            return options;
        }
    }
}
