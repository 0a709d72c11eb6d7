// Stand-in for Meizu push SDK's com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus: called members only (none).
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
}
