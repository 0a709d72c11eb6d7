/*
 * Shows a list of members, each with a name and an avatar. BaseQuickAdapter inflates
 * mp_im_group_list_item for each row and calls convert to fill it.
 */
package com.garnedor.mp.imkit.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.List;

public class ReadListAdapter extends BaseQuickAdapter<RosterBean, BaseViewHolder> {
    public ReadListAdapter(@Nullable List<RosterBean> data) {
        super(R.layout.mp_im_group_list_item, data);
    }

    public ReadListAdapter() {
        super(R.layout.mp_im_group_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, RosterBean item) {
        helper.setText(R.id.tv_name_group,item.getUserName());
        AvatarImageView avatarImageView = helper.getView(R.id.iv_icon);
        // Loads the avatar by user ID, with the default person icon as placeholder and the user
        // name passed along.
        avatarImageView.loadImage(item.getUserID(),true,null,R.mipmap.uicore_peopicon,item.getUserName(),false);
    }

    /**
     * IDs equal positions, so they change when items move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
