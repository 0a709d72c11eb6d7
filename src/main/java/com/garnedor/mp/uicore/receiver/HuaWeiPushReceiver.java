/*
 * Subclass of the HMS PushReceiver that writes each token, message, event and push-state callback
 * with its arguments to the error log and then hands it to the superclass, so the handling stays
 * the library's own.
 */
package com.garnedor.mp.uicore.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

public class HuaWeiPushReceiver extends PushReceiver {
    @Override
    public IBinder peekService(Context context, Intent intent) {
        // Adds nothing; the superclass decides which binder is returned.
        return super.peekService(context, intent);
    }

    @Override
    public void onEvent(Context context, Event event, Bundle bundle) {
        Log.e("lyjtest", "onEvent" + event + " Bundle " + bundle);

        super.onEvent(context, event, bundle);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        Log.e("lyjtest", "onPushMsg" + msg + " Bundle " + bundle);
        // The boolean returned is exactly the superclass's, after the log line.
        return super.onPushMsg(context, msg, bundle);
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        Log.e("lyjtest", "onPushMsg" + msg + " Bundle " + token);
        super.onPushMsg(context, msg, token);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        Log.e("lyjtest", "onPushState" + pushState);
        super.onPushState(context, pushState);
    }

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        // Both onToken overloads log the token before delegating.
        Log.e("lyjtest", "onToken" + token);


        super.onToken(context, token, bundle);
    }

    @Override
    public void onToken(Context context, String token) {
        Log.e("lyjtest", "onToken" + token);
        super.onToken(context, token);
    }
}
