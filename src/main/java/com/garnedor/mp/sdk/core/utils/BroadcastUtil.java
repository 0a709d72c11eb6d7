/*
 * Helpers for in-process broadcasts and running-service checks. sendBroadCast delivers an intent
 * with optional extras through LocalBroadcastManager. isRegister reports whether any receiver
 * registered with that same manager listens for an action, by reading its private fields through
 * reflection. isServiceRunning scans the system's running-service list for an exact class name.
 */
package com.garnedor.mp.sdk.core.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BroadcastUtil {
    /**
     * 发广播事件
     */
    public static void sendBroadCast(Context context, String action, Bundle data) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (data != null) {
            intent.putExtras(data);
        }
        // Applied only on API 12 and later, where the flag exists.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 检测广播是否注册
     */
    public static boolean isRegister(LocalBroadcastManager manager, String action) {
        boolean isRegistered = false;
        try {
            // Walks the manager's private mReceivers map from receiver to record list, then each
            // record's filter field and each filter's mActions list. If any of those private names
            // is absent, NoSuchFieldException is caught and the result stays false.
            Field mReceiversField = manager.getClass().getDeclaredField("mReceivers");
            mReceiversField.setAccessible(true);
            HashMap<BroadcastReceiver, ArrayList> mReceivers = (HashMap<BroadcastReceiver, ArrayList>) mReceiversField.get(manager);
            Set<BroadcastReceiver> receivers = mReceivers.keySet();
            for (BroadcastReceiver receiver : receivers) {
                ArrayList filters = mReceivers.get(receiver);
                for (int i = 0; i < filters.size(); i++) {
                    Object record = filters.get(i);
                    Field filterField = record.getClass().getDeclaredField("filter");
                    filterField.setAccessible(true);
                    IntentFilter filter = (IntentFilter) filterField.get(record);
                    Field mActionsField = filter.getClass().getDeclaredField("mActions");
                    mActionsField.setAccessible(true);
                    ArrayList<String> mActions = (ArrayList<String>) mActionsField.get(filter);
                    for (int j = 0; j < mActions.size(); j++) {
                        if (mActions.get(j).equals(action)) {
                            isRegistered = true;
                            // break leaves only the action loop; the outer loops keep scanning,
                            // but isRegistered never reverts to false.
                            break;
                        }
                    }

                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return isRegistered;
    }

    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services are requested, so a matching service beyond that
        // count is reported as not running.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            // getClassName returns the fully qualified name, so className must be qualified too; a
            // simple class name never matches.
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
