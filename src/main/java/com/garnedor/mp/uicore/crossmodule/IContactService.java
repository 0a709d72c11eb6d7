package com.garnedor.mp.uicore.crossmodule;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;

import java.util.List;

/**
 * 描述：联系人模块向外提供的Api接口
 */

public interface IContactService extends IProvider {


    /**
     * 获取联系人详情
     */
    void getLinkManInfo(String userId, ResultCallback<RosterBean> callback);
    /**
     * 获取联系人列表，需要异步请求
     * @param callback 结果回调
     */
    void getLinkManList(ResultCallback<List<RosterBean>> callback);
}
