// Stand-in for Tencent XG push SDK's XGPushRegisterResult: called members only.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private String token;

    public String getToken() {
        return token;
    }
}
