/*
 * Reports whether the device has a connected network, and whether that network is WiFi. Every
 * public check goes through getActiveNetworkInfo, which turns a null context, a missing service or
 * a SecurityException into null. So these methods return false instead of throwing.
 */
package com.garnedor.mp.sdk.core.utils.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 同 isNetworkAvailable
     */
    public static boolean isNetAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * 同 isNetworkAvailable
     */
    public static boolean getNetworkConnectionStatus(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * 当前是否连着 WiFi
     */
    public static boolean hasWifiConnection(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only the active network's type is checked, so a connected WiFi that is not the active
        // network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Returns null instead of failing when the context is null or the service cannot be reached.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }
}
