// Stand-in for Tencent XG push SDK's XGPushClickedResult: called members only (none).
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
