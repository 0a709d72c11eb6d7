/*
 * Binds RosterBean rows with the user's name and an avatar loaded by user ID, with the name also
 * passed to loadImage. Only the row layout goes to the base adapter.
 */
package com.garnedor.mp.zonekit.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.zonekit.R;

public class ZoneDetailTransmitAdapter extends BaseQuickAdapter<RosterBean, BaseViewHolder> {
    public ZoneDetailTransmitAdapter(Context context) {
        super(R.layout.zone_detail_transmit_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, RosterBean item) {
        helper.setText(R.id.tv_name, item.getUserName());
        ((AvatarImageView) helper.getView(R.id.iv_head)).loadImage(item.getUserID(), true, null, R.mipmap.uicore_peopicon, item.getUserName(), false);
    }
}
