/*
 * Binds each roster entry to one checkable row of the group-call invite list, showing the name,
 * the avatar and a checkbox that mirrors the entry's checked flag; members whose user id is in
 * invitedPeople get a disabled checkbox.
 */
package com.garnedor.mp.imkit.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.List;

/**
 * 邀请群通话成员的人员列表（可勾选）；invitedPeople 里的人已在通话中，不可勾选
 */
public class UserListAdapter extends BaseQuickAdapter<RosterBean, BaseViewHolder> {
    /**
     * User ids already in the call; null disables no row.
     */
    private List<String> invitedPeople;

    public UserListAdapter(List<RosterBean> data, Context context, List<String> invitedPeople) {
        super(R.layout.item_group_call_invite_user, data);
        this.invitedPeople = invitedPeople;
    }

    @Override
    protected void convert(BaseViewHolder helper, RosterBean item) {
        // Rows are never recycled, so a checkbox disabled here never carries over to another
        // member's row, since convert never re-enables it.
        helper.setIsRecyclable(false);
        helper.setText(R.id.tv_user_name, item.getUserName());
        AvatarImageView avatarImageView = (AvatarImageView) helper.getView(R.id.iv_header);
        avatarImageView.loadImage(item.getUserID(), true, null, R.mipmap.uicore_peopicon, item.getUserName(), false);
        //已加入群通话人不可选
        if (invitedPeople != null && invitedPeople.contains(item.getUserID())) {
            helper.getView(R.id.person_checkbox).setEnabled(false);
        }

        if (item.isChecked()) {
            helper.setChecked(R.id.person_checkbox, true);
        } else {
            helper.setChecked(R.id.person_checkbox, false);
        }
    }
}
