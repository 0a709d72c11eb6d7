/*
 * One-method callback; the listener receives the user and its index together.
 */
package com.garnedor.mp.pluginkit.user.callback;

import com.garnedor.mp.sdk.core.bean.UserInfoBean;

/**
 * 已选栏里一项被点掉（移除）时回调，带它在栏中的位置
 */
public interface OnClickReturn {
    void onClick(UserInfoBean userInfo, int position);
}
