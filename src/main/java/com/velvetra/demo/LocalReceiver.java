/*
 * Adapts BroadcastReceiver to a callback: every Intent delivered to onReceive is passed unchanged
 * to the ResultHandler supplied at construction, so callers handle broadcasts without subclassing.
 */
package com.velvetra.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalReceiver extends BroadcastReceiver {
    private ResultHandler resultHandler;

    public LocalReceiver(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        resultHandler.handle(intent);
    }

    public interface ResultHandler {
        void handle(Intent intent);
    }
}
