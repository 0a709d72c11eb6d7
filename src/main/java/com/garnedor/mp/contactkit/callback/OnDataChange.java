package com.garnedor.mp.contactkit.callback;

/**
 * Told whenever the selected-member strip changes, so the host can relabel its confirm button.
 */
public interface OnDataChange {
    void refreshNum();
}
