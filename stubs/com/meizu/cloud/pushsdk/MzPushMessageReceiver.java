// Stand-in for Meizu push SDK's com.meizu.cloud.pushsdk.MzPushMessageReceiver: called members only.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * There is no Meizu push service, so no broadcast arrives and no callback is called.
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    /**
     * Declared final and left empty, so even a broadcast sent to this receiver reaches none of the
     * abstract callbacks, which the Meizu SDK's receiver decodes and dispatches to.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    public abstract void onRegister(Context context, String pushid);

    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onMessage(Context context, String message);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);
}
