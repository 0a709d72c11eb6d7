// Stand-in for Tencent XG push SDK's XGPushShowedResult: called members only (none).
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
