/*
 * Exposes this kit to other modules as an ARouter service. Info lookups go straight to the
 * PubPlatClient singleton, and clicks are forwarded to PubPlatClickUtil.onAppItemClick. No method
 * reads the context that init stores.
 */
package com.garnedor.mp.pubplatkit.crossmodule;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.pubplatkit.util.PubPlatClickUtil;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.pubplat.client.PubPlatClient;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.uicore.crossmodule.IGetPubPlatInfoService;

/**
 * 提供公众号等服务
 */
@Route(path = "/pubplat/get_pubplat_info")
public class GetPubPlatInfoServiceImpl implements IGetPubPlatInfoService {
    private Context mContext;

    /**
     * The public no-argument constructor lets the router create the service.
     */
    public GetPubPlatInfoServiceImpl() {
    }

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void getPubPlatInfo(String pubId, ResultCallback<PubPlatBean> callback) {
        // The result arrives only through the callback; nothing is returned or kept here.
        PubPlatClient.getInstance().getPubPlatInfo(pubId,callback);
    }

    @Override
    public void onPubplatClick(PubPlatBean pubPlat, MPBaseActivity activity, String from, String pushData, PubPlatBean.HOMEPAGE home) {
        PubPlatClickUtil.onAppItemClick(activity,pubPlat,from,pushData,home);
    }

}
