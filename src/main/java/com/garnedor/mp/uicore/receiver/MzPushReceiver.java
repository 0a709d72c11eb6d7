/*
 * Receives Meizu push callbacks for registration, unregistration, alias and tag subscription,
 * switch status and messages. Every override has an empty body, so each event is accepted and
 * dropped without side effects.
 */
package com.garnedor.mp.uicore.receiver;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MzPushReceiver extends MzPushMessageReceiver {
/**
 * The registration id arriving here is discarded, as is the status object passed to
 * onRegisterStatus.
 */
@Override
public void onRegister(Context context, String s) {

}

    @Override
    public void onUnRegister(Context context, boolean b) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    /**
     * The message content is not read.
     */
    @Override
    public void onMessage(Context context, String s) {

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }
}
