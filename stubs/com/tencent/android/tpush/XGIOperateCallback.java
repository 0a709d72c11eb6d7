// Stand-in for Tencent XG push SDK's XGIOperateCallback: called members only.
package com.tencent.android.tpush;

/**
 * Result of a push operation such as registration. On success data is the device token.
 */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
