/*
 * Exposes the shared common-service operations to other modules through an ARouter route path,
 * implementing ICommonService. Each operation passes its arguments and callback unchanged to the
 * CommonClient singleton and reports results only through that callback. The calls cover ad lists
 * and adding, cancelling and paging collection entries. init stores the supplied Context in a
 * field that none of the shown methods read.
 */
package com.garnedor.mp.commonkit.ui.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.uicore.crossmodule.ICommonService;

@Route(path = "/common_service/get_pubplat_info")
public class CommonCrossModuleServiceImpl implements ICommonService {
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public <T> void getAdList(String orgId, ResultCallback<T> resultCallback) {
        // The raw ResultCallback cast removes the compile-time check on T, so callers must pass a
        // callback for a list of ad beans. Any exception thrown synchronously by the call is
        // caught and logged, and the callback is then never invoked.
        try {
            CommonClient.getInstance().getAdList(orgId, (ResultCallback) resultCallback);
        } catch (Exception e) {
            LogUtil.e("参数错误，类型须为List<AdBean>");
        }
    }

    @Override
    public void collect(CollectionBean resultBean, ResultCallback<Boolean> callback) {
        CommonClient.getInstance().collect(resultBean, callback);
    }

    @Override
    public void cancelCollect(String collectType, ResultCallback<Boolean> callback) {
        CommonClient.getInstance().cancelCollect(collectType, callback);
    }

    @Override
    public void collectionList(String type, String refId, String pageIndex, String pageNumber, ResultCallback<PageDTO<CollectionBean>> resultCallback) {
        CommonClient.getInstance().collectionList(type, refId, pageIndex, pageNumber, resultCallback);
    }
}
