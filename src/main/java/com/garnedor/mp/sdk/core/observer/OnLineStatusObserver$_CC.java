/*
 * Forwards an untyped event to OnLineStatusObserver.onEvent by casting it; a non-OnLineStatus
 * event throws ClassCastException.
 */
package com.garnedor.mp.sdk.core.observer;

public final class OnLineStatusObserver$_CC {
    public static void $default$onEvent(OnLineStatusObserver observer, Object event) {
        observer.onEvent((OnLineStatus) event);
    }
}
