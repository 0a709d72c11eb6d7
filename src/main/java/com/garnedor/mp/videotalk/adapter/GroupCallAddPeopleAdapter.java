/*
 * Binds each RosterBean in the list to one row of the item_group_call_add_invited layout. It sets
 * the name text and asks the AvatarImageView to load an image keyed by the user id, also passing
 * the uicore_peopicon resource and the user name.
 */
package com.garnedor.mp.videotalk.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.videotalk.R;

import java.util.List;

public class GroupCallAddPeopleAdapter extends BaseQuickAdapter<RosterBean, BaseViewHolder> {
    private Context context;

    /**
     * BaseQuickAdapter renders the data list; the context is only kept for the getter and setter.
     */
    public GroupCallAddPeopleAdapter(List<RosterBean> data, Context context) {
        super(R.layout.item_group_call_add_invited, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RosterBean item) {
        helper.setText(R.id.tv_add_name, item.getUserName());
        AvatarImageView avatarImageView = (AvatarImageView) helper.getView(R.id.iv_add_member);
        avatarImageView.loadImage(item.getUserID(), true, null, R.mipmap.uicore_peopicon, item.getUserName(), false);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
