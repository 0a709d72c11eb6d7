package com.garnedor.mp.uicore.crossmodule;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.uicore.base.MPBaseActivity;

/**
 * 描述：公众号模块向外提供的Api接口
 */
public interface IGetPubPlatInfoService extends IProvider {

    /**
     * 获取公众号信息
     */
    void getPubPlatInfo(String pubId, ResultCallback<PubPlatBean> callback);

    /**
     * 打开公众号，和公众号列表的点击一样
     */
    void onPubplatClick(PubPlatBean pubPlat, MPBaseActivity activity, String from, String pushData, PubPlatBean.HOMEPAGE home);
}
