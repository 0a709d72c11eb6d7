// Stand-in for Umeng share's com.umeng.socialize.PlatformConfig: called members only.
package com.umeng.socialize;

public class PlatformConfig {

    /**
     * Kept for nothing: no platform can be reached, so shares end in UMShareListener.onError.
     */
    public static void setWeixin(String appId, String appSecret) {
    }
}
