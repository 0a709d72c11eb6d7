// Stand-in for Meizu push SDK's com.meizu.cloud.pushsdk.platform.message.SubTagsStatus: called members only (none).
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
