package com.garnedor.mp.sdk.core.observer;

/**
 * Observer narrowed to OnLineStatus, redeclaring onEvent with that parameter type.
 */
public interface OnLineStatusObserver extends MPObserver<OnLineStatus> {
    void onEvent(OnLineStatus status);
}
