// Stand-in for the Baidu Location SDK's com.baidu.location.BDLocationListener: called members only.
package com.baidu.location;

/**
 * Receives fixes from a LocationClient on the main thread; the fix is null when none is available.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
