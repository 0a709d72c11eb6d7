/*
 * Exposes configuration strings, such as the update URL and keys, to other modules as an ARouter
 * provider.
 */
package com.garnedor.mp.uicore.crossmodule;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 描述：应用配置（manifest meta-data）向外提供的Api接口
 */
public interface IJqxService extends IProvider {

    String getUpdateUrl();

    String getWxKey();

    String getAppPublishPlatformUrl();

    String getAppKeyPublishPlatform();
}
