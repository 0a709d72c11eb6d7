/*
 * Binds praise entries into rows that show each user's avatar, name and friendly creation time. A
 * flag can hide the name and time so that only avatars remain.
 */
package com.garnedor.mp.newskit.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.mp.newskit.R;
import com.garnedor.mp.sdk.core.bean.news.NewsPraiseBean;
import com.garnedor.mp.sdk.core.utils.CutTimeUtils;
import com.garnedor.mp.uicore.customview.AvatarImageView;

/**
 * Description
 * 点赞用户列表的Adapter
 */

public class NewsPraiseUserListAdapter extends BaseQuickAdapter<NewsPraiseBean, BaseViewHolder> {
    /**
     * Read on each bind. Both branches set visibility, so recycled rows follow the current value.
     */
    private boolean isShowAvatarOnly;

    public NewsPraiseUserListAdapter() {
        super(R.layout.news_praise_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsPraiseBean item) {
        if (isShowAvatarOnly) {
            helper.getView(R.id.tv_name).setVisibility(View.GONE);
            helper.getView(R.id.tv_time).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_name).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
        }
        // The name is set even while hidden, so turning the flag off only needs a rebind.
        helper.setText(R.id.tv_name, item.getCreateUserName());
        ((AvatarImageView) helper.getView(R.id.iv_head)).loadImage(item.getCreateUserID(), true,
                null, R.mipmap.uicore_peopicon, item.getCreateUserName(), false);
        try {
            // Any failure is caught and clears the time text. A non-empty
            // time gets a " · " suffix.
            String dateStr = CutTimeUtils.formatDataFriendly(CutTimeUtils.stringToDate(
                    item.getCreateTime()));
            if (!TextUtils.isEmpty(dateStr)) {
                helper.setText(R.id.tv_time, dateStr + " · ");
            } else {
                helper.setText(R.id.tv_time, dateStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            helper.setText(R.id.tv_time, "");
        }
    }

    /**
     * Only changes the field. Rows already bound keep their old visibility until the list is
     * rebound.
     */
    public void setShowAvatarOnly(boolean showAvatarOnly) {
        isShowAvatarOnly = showAvatarOnly;
    }
}
