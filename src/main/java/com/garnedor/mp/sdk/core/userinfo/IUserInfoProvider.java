package com.garnedor.mp.sdk.core.userinfo;

import com.garnedor.mp.sdk.core.net.model.MobileUser;

/**
 * Supplies the current user's MobileUser record and display name to the SDK.
 */
public abstract class IUserInfoProvider {
    /**
     * 获取用户当前信息
     */
    public abstract MobileUser getUserInfo();

    /**
     * 获取用户名
     */
    public abstract String getUserDisplayName();

}
