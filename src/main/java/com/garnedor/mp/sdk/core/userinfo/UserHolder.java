/*
 * Holds the single IUserInfoProvider that the SDK consults for the current user.
 */
package com.garnedor.mp.sdk.core.userinfo;

import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.model.MobileUser;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;

public class UserHolder {

    private static IUserInfoProvider mUserInfoProvider;

    /**
     * 获取当前用户信息
     */
    public static MobileUser getUser() {
        if (mUserInfoProvider != null) {
            return mUserInfoProvider.getUserInfo();
        } else {
            // Without a provider it logs the configuration error and returns null, so callers must
            // handle null.
            LogUtil.e(MPError.CONFIG_USERINFO_ERROR.toString());
            return null;
        }
    }
    public static void setUserInfoProvider(IUserInfoProvider IUserInfoProvider) {
        // Only the first non-null provider is kept; later calls are ignored, so a provider can be
        // neither replaced nor cleared.
        if (mUserInfoProvider == null) {
            mUserInfoProvider = IUserInfoProvider;
        }
    }


}
