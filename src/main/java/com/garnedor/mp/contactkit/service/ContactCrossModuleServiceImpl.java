/*
 * Exposes contact lookups to other modules through the IContactService interface, registered under
 * an ARouter path. Both lookups go straight to the ContactClient singleton and pass the caller's
 * callback along unchanged.
 */
package com.garnedor.mp.contactkit.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.sdk.contact.client.ContactClient;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.uicore.crossmodule.IContactService;

import java.util.List;

/**
 * Description : IContactService的实现
 */
@Route(path = "/contact_service/get_linkman_list")
public class ContactCrossModuleServiceImpl implements IContactService {
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void getLinkManList(final ResultCallback<List<RosterBean>> callback) {
        // Results, errors and threading all come from ContactClient, because this layer adds
        // nothing around the call.
        ContactClient.getInstance().getLinkManList(callback);
    }

    @Override
    public void getLinkManInfo(String uid, final ResultCallback<RosterBean> callback) {
        ContactClient.getInstance().getLinkManInfo(uid, callback);
    }
}
