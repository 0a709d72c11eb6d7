package com.garnedor.mp.uicore.crossmodule;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.model.PageDTO;

/**
 * 描述：公共模块（广告、收藏）向外提供的Api接口
 */
public interface ICommonService extends IProvider {

    /**
     * 获取广告列表，结果为List&lt;AdBean&gt;
     */
    <T> void getAdList(String orgId, ResultCallback<T> callback);

    /**
     * 收藏
     */
    void collect(CollectionBean collectionBean, ResultCallback<Boolean> callback);

    /**
     * 取消收藏
     */
    void cancelCollect(String id, ResultCallback<Boolean> callback);

    /**
     * 收藏列表
     */
    void collectionList(String type, String searchKey, String pageSize, String pageNum, ResultCallback<PageDTO<CollectionBean>> callback);
}
