/*
 * Callbacks a screen implements to show loading state and error messages.
 */
package com.garnedor.mp.pluginkit.customview.circle;

public interface BaseView {
    void showLoading(String msg);

    void hideLoading();

    void showError(String errorMessage);
}
