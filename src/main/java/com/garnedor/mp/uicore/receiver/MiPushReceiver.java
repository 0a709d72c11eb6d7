/*
 * Leaves all MiPush message handling to PushMessageReceiver, overriding nothing.
 */
package com.garnedor.mp.uicore.receiver;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiPushReceiver extends PushMessageReceiver {

}
