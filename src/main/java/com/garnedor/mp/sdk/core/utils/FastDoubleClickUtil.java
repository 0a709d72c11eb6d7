/*
 * Keeps the time of the last accepted click for each key in a static map, guarded by the method's
 * lock.
 */
package com.garnedor.mp.sdk.core.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 防止快速重复点击
 */
public class FastDoubleClickUtil {

    private static final long INTERVAL = 500;
    private static final Map<String, Long> lastClickTimes = new HashMap<>();

    /**
     * 同一 key 在 500ms 内再次点击时返回 true
     */
    public static synchronized boolean isFastDoubleClick(String key) {
        long now = System.currentTimeMillis();
        Long last = lastClickTimes.get(key);
        // A negative gap, from the clock moving back, counts as a fresh click; a rejected click
        // does not update the stored time, so the 500 ms window runs from the last accepted click.
        if (last != null && now - last >= 0 && now - last < INTERVAL) {
            return true;
        }
        lastClickTimes.put(key, now);
        return false;
    }
}
