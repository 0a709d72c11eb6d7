// Stand-in for Meizu push SDK's com.meizu.cloud.pushsdk.platform.message.RegisterStatus: called members only (none).
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
}
