/*
 * A BaseQuickAdapter that shows each roster entry as a name plus an avatar loaded by user ID,
 * using the default people icon as fallback. The stored context is exposed only through its getter
 * and setter, and convert does not read it.
 */
package com.garnedor.mp.imkit.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.List;

public class GroupCallAddPeopleAdapter extends BaseQuickAdapter<RosterBean, BaseViewHolder> {
    private Context context;

    public GroupCallAddPeopleAdapter(List<RosterBean> data, Context context) {
        super(R.layout.item_group_call_add_invited, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RosterBean item) {
        helper.setText(R.id.tv_add_name, item.getUserName());
        AvatarImageView ivMember = helper.getView(R.id.iv_add_member);
        // The avatar is keyed by user ID, and the user name is passed along with the default icon.
        ivMember.loadImage(item.getUserID(), true, null,
                R.mipmap.uicore_peopicon, item.getUserName(), false);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
