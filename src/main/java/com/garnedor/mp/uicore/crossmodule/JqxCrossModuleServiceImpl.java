/*
 * Serves app settings to other modules through IJqxService. ARouter creates it for
 * AROUTER_JQX_SERVICE and calls init with a Context. Each getter then rereads the metadata
 * settings through SettingInfoUtil using that stored Context.
 */
package com.garnedor.mp.uicore.crossmodule;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.uicore.comm.ARouterConst;
import com.garnedor.mp.uicore.settings.SettingInfoUtil;

@Route(path = ARouterConst.AROUTER_JQX_SERVICE)
public class JqxCrossModuleServiceImpl implements IJqxService {

    /**
     * Null until init runs, so the getters rely on ARouter or a caller having called init first.
     */
    private Context mContext;

    @Override
    public String getUpdateUrl() {
        return SettingInfoUtil.getMetaDataSettingInfo(mContext).getUPDATEURL();
    }

    @Override
    public String getWxKey() {
        return SettingInfoUtil.getMetaDataSettingInfo(mContext).getWXKEY();
    }

    @Override
    public String getAppPublishPlatformUrl() {
        return SettingInfoUtil.getMetaDataSettingInfo(mContext).getAPP_PUBLISH_PLATFORM_URL();
    }

    @Override
    public String getAppKeyPublishPlatform() {
        return SettingInfoUtil.getMetaDataSettingInfo(mContext).getAPP_KEY_PUBLISH_PLATFORM();
    }

    @Override
    public void init(Context context) {
        this.mContext = context;
    }
}
