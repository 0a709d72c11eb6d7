/*
 * Callback contract reporting a clicked user and its list position.
 */
package com.garnedor.mp.contactkit.callback;

import com.garnedor.mp.sdk.core.bean.UserInfoBean;

public interface OnClickReturn {
    void onClick(UserInfoBean bean, int position);
}
