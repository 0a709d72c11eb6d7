/*
 * Presenter for the start screen; it only keeps the Application it is given and adds no behaviour.
 */
package com.velvetra.demo.main;

import android.app.Application;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

public class MainPresenter extends MvpBasePresenter<MainView> {
    private final Application application;

    public MainPresenter(Application application) {
        this.application = application;
    }
}
