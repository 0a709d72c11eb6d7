package com.velvetra.demo.application;

import android.app.Application;
import android.util.Log;

/**
 * The demo's Application. The call library also runs inside other apps, whose Application is not
 * this class; getInstance() then answers the process's Application.
 */
public class BaseApplication extends Application {
    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Application getInstance() {
        if (instance != null) {
            return instance;
        }
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            Log.e("BaseApplication", "no current application", e);
            return null;
        }
    }
}
