// Stand-in for Xiaomi push SDK's com.xiaomi.mipush.sdk.PushMessageReceiver: called members only.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * There is no Xiaomi push service, so no message ever arrives.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
