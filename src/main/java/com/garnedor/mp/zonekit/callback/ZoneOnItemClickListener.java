/*
 * Callback reporting a clicked item position and whether it was long-pressed.
 */
package com.garnedor.mp.zonekit.callback;

public interface ZoneOnItemClickListener {
    public void itemClick(int position, boolean isLongClick);
}
