package com.garnedor.mp.uicore.base;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Stack of the live MPBaseActivity instances, oldest first. MPBaseActivity adds itself in onCreate
 * and removes itself when it finishes or is destroyed.
 */
public class MPBaseActivityManager {

    private static final ArrayList<Activity> mActivities = new ArrayList<>();

    private MPBaseActivityManager() {
    }

    public static synchronized void add(MPBaseActivity activity) {
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public static synchronized void remove(MPBaseActivity activity) {
        mActivities.remove(activity);
    }

    public static ArrayList<Activity> getmActivities() {
        return mActivities;
    }

    /**
     * 栈顶的activity，没有时为null
     */
    public static synchronized MPBaseActivity getLastActivity() {
        if (mActivities.isEmpty()) {
            return null;
        }
        return (MPBaseActivity) mActivities.get(mActivities.size() - 1);
    }

    /**
     * 栈顶下面的一个activity，没有时为null
     */
    public static synchronized Activity getSecondLastActivity() {
        if (mActivities.size() < 2) {
            return null;
        }
        return mActivities.get(mActivities.size() - 2);
    }

    /**
     * Finishes every tracked activity except keep; null finishes all.
     */
    public static void finishOtherActivity(Activity keep) {
        ArrayList<Activity> copy;
        synchronized (MPBaseActivityManager.class) {
            copy = new ArrayList<>(mActivities);
        }
        for (Activity activity : copy) {
            if (activity != keep && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Recreates every tracked activity so a new theme applies. An activity of class first is
     * recreated last, so it ends up on top again.
     */
    public static void recreateActivity(Class<?> first) {
        ArrayList<Activity> copy;
        synchronized (MPBaseActivityManager.class) {
            copy = new ArrayList<>(mActivities);
        }
        Activity last = null;
        for (Activity activity : copy) {
            if (activity.isFinishing()) {
                continue;
            }
            if (first != null && first.isInstance(activity)) {
                if (last != null) {
                    last.recreate();
                }
                last = activity;
            } else {
                activity.recreate();
            }
        }
        if (last != null) {
            last.recreate();
        }
    }
}
