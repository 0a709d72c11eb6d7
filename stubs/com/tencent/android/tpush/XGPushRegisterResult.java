// Stand-in for Tencent XG push SDK's XGPushRegisterResult: called members only.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + "]";
    }
}
