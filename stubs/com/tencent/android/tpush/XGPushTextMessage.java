// Stand-in for Tencent XG push SDK's XGPushTextMessage: called members only.
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private String customContent;

    public String getCustomContent() {
        return customContent;
    }
}
