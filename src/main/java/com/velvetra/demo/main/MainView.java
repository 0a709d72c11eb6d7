package com.velvetra.demo.main;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * The demo's start screen; its buttons open the call screens directly, so it needs no callbacks.
 */
public interface MainView extends MvpView {
}
