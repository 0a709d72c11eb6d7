// Stand-in for Umeng common SDK's com.umeng.commonsdk.UMConfigure: called members only.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Nothing to set up: there is no Umeng service behind the stand-in.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
