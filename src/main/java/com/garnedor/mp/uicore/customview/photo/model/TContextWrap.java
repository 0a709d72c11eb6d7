/*
 * Holds one Activity, given once through of and read back by getActivity; the private constructor
 * leaves of as the only way to build it.
 */
package com.garnedor.mp.uicore.customview.photo.model;

import android.app.Activity;

/**
 * The activity TakePhoto's permission checks run in.
 */
public class TContextWrap {

    private final Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
