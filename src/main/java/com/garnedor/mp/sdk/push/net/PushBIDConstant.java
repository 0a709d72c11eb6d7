/*
 * Business IDs for push calls: setPushId sends PUSH_CHANNEL_ID and clearPushId sends CLEAR_ID.
 */
package com.garnedor.mp.sdk.push.net;

public class PushBIDConstant {

    public final static String PUSH_CHANNEL_ID = "J_U_0014";

    public final static String CLEAR_ID = "J_U_0015";
}
