// Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer: called members only.
// There is no map engine behind it, so both calls do nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
    }
}
