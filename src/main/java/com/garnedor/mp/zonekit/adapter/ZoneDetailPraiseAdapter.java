/*
 * Binds PraiseUser rows with the user's name, an avatar loaded by user ID, and a relative time
 * built from the creation time.
 */
package com.garnedor.mp.zonekit.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.mp.sdk.core.utils.CutTimeUtils;
import com.garnedor.mp.sdk.zone.bean.PraiseUser;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.zonekit.R;

public class ZoneDetailPraiseAdapter extends BaseQuickAdapter<PraiseUser, BaseViewHolder> {

    public ZoneDetailPraiseAdapter() {
        super(R.layout.zone_detail_praise_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, PraiseUser item) {
        helper.setText(R.id.tv_name, item.getUserName());
        ((AvatarImageView) helper.getView(R.id.iv_head)).loadImage(item.getUserID(), true, null, R.mipmap.uicore_peopicon, item.getUserName(), false);
        // Any exception while formatting clears tv_time. The " · " separator is added only to a
        // non-empty time.
        try {
            // Uses CutTimeUtils from the sdk core utils, not the uicore CutTimeUtil used for
            // comments.
            String time = CutTimeUtils.formatDataFriendly(CutTimeUtils.stringToDate(item.getCreateTime()));
            if (!TextUtils.isEmpty(time)) {
                helper.setText(R.id.tv_time, time + " · ");
            } else {
                helper.setText(R.id.tv_time, time);
            }
        } catch (Exception e) {
            e.printStackTrace();
            helper.setText(R.id.tv_time, "");
        }

    }
}
