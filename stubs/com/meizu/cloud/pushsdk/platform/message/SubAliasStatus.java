// Stand-in for Meizu push SDK's com.meizu.cloud.pushsdk.platform.message.SubAliasStatus: called members only (none).
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
