/*
 * Holds a static activity count that starts at 0; isAppInBackground returns true whenever it
 * equals 0, and nothing here changes it.
 */
package com.garnedor.mp.uicore.base;

import android.app.Application;

/**
 * JDM基础APP
 */
public class JqxBaseApplication extends Application {
    protected static int activityCountInStack = 0;

    /**
     * 若APP退到后台（栈中无已启动的Activity），则为true
     */
    public static boolean isAppInBackground() {
        return activityCountInStack == 0;
    }

}
