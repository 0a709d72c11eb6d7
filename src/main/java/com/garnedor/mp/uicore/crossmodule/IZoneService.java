package com.garnedor.mp.uicore.crossmodule;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.garnedor.mp.sdk.core.callback.ResultCallback;

/**
 * 描述：工作圈模块向外提供的Api接口
 */
public interface IZoneService extends IProvider {

    /**
     * 获取工作圈未读数
     */
    <T> void getZoneUnreadCount(ResultCallback<Integer> callback);
}
