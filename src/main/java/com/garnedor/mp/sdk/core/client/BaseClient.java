/*
 * Abstract client base whose init takes options of type T and returns an int status.
 */
package com.garnedor.mp.sdk.core.client;

import com.garnedor.mp.sdk.core.client.options.IOptions;

public abstract class BaseClient<T extends IOptions> {

    public abstract int init(final T t);
}
