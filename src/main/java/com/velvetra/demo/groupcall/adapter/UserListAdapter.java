/*
 * Binds GroupCallActivity.UserBean entries to rows of the item_group_call_invite_user layout
 * through BaseQuickAdapter, which inflates that layout and calls convert once per row it binds.
 * Each row shows the bean's id as the user name, the same default avatar for everyone, and a
 * checked or empty checkbox chosen by isInRoom.
 */
package com.velvetra.demo.groupcall.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvetra.demo.R;
import com.velvetra.demo.groupcall.GroupCallActivity;

import java.util.List;

public class UserListAdapter extends BaseQuickAdapter<GroupCallActivity.UserBean, BaseViewHolder> {
    private Context context;

    public UserListAdapter(List<GroupCallActivity.UserBean> data, Context context) {
        super(R.layout.item_group_call_invite_user, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupCallActivity.UserBean item) {

        helper.setText(R.id.tv_user_name, item.getId());
        helper.setImageResource(R.id.iv_header, R.mipmap.icon_head_default);
        // Both branches set the checkbox image because a recycled row would otherwise keep the
        // previous item's image, for example a checked mark left over on a user who is not in the
        // room.
        if (item.isInRoom()) {
            helper.setImageResource(R.id.iv_checkbox, R.mipmap.icon_checked);
        } else {
            helper.setImageResource(R.id.iv_checkbox, R.mipmap.icon_check_none);
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
