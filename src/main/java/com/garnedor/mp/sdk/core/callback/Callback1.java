/*
 * Callback with one no-argument method to signal success, carrying no result.
 */
package com.garnedor.mp.sdk.core.callback;

public interface Callback1 {

    public abstract void onSuccess();

}
