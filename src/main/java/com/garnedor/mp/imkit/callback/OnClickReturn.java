package com.garnedor.mp.imkit.callback;

import com.garnedor.mp.sdk.core.bean.RosterBean;

/**
 * Callback for a tap on a member row (e.g. its delete button), with the row's list position.
 */
public interface OnClickReturn {
    void onClick(RosterBean rosterBean, int position);
}
