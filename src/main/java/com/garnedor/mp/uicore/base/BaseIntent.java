/*
 * Intent subclass that also declares Serializable with a fixed serialVersionUID. Each constructor
 * forwards its arguments to the matching Intent constructor and adds no state or behaviour of its
 * own.
 */
package com.garnedor.mp.uicore.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

/**
 * 基础Intent
 */
public class BaseIntent extends Intent implements Serializable {

    private static final long serialVersionUID = 1L;

    public BaseIntent() {
        super();
    }

    public BaseIntent(Context packageContext, Class<?> cls) {
        super(packageContext, cls);
    }

    public BaseIntent(Intent o) {
        super(o);
    }

    public BaseIntent(String action, Uri uri, Context packageContext, Class<?> cls) {
        super(action, uri, packageContext, cls);
    }

    public BaseIntent(String action, Uri uri) {
        super(action, uri);
    }

    public BaseIntent(String action) {
        super(action);
    }

}
