package com.garnedor.mp.sdk.core.observer;

import java.io.Serializable;

/**
 * Generic single-method listener that receives one event of type T and is Serializable.
 */
public interface MPObserver<T> extends Serializable {
    void onEvent(T event);
}
