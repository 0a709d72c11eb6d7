/*
 * Holds contact-module options; callers get instances only through the nested Builder, because the
 * constructor is protected.
 */
package com.garnedor.mp.sdk.contact.client.options;

import com.garnedor.mp.sdk.core.client.options.IOptions;

public class ContactOptions extends IOptions {
    protected ContactOptions() {
    }

    public static class Builder {
        public Builder() {
        }

        public ContactOptions build() {
            return new ContactOptions();
        }
    }
}
