/*
 * Shows group-search results, each with the group avatar, the group name and a comma-joined list
 * of member names. Matches of the search key are colored in both texts with the color that the
 * current theme's mp_ui_theme attribute points to. The key is stored before binding and read in
 * convert for each row.
 */
package com.garnedor.mp.commonkit.ui.adapter;

import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.commonkit.R;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.room.RoomBean;
import com.garnedor.mp.sdk.core.utils.pattern.PatternUtil;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.stream.Collectors;

public class GroupSearchAdapter extends BaseQuickAdapter<RoomBean, BaseViewHolder> {

    private String searchKey;

    public GroupSearchAdapter() {
        super(R.layout.adapter_group_view);
    }

    /**
     * Only stores the key; rows change after the caller refreshes the adapter.
     */
    public void setSeaKey(String searchKey) {
        this.searchKey = searchKey;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RoomBean item) {
        TypedValue typedValue = new TypedValue();
        // Resolves the theme attribute to a color resource ID, which is turned into the highlight
        // color below.
        mContext.getTheme().resolveAttribute(R.attr.mp_ui_theme, typedValue, true);
        AvatarImageView avatarImageView = helper.getView(R.id.aiv_group_image);
        avatarImageView.loadImage(item.getRoomID(), true, null, R.mipmap.mp_im_group_orange, null, false);
        helper.setText(R.id.tv_group_name, PatternUtil.matcherSearchText(mContext.getResources().getColor(typedValue.resourceId), item.getRoomName(), searchKey));
        TextView textView = helper.getView(R.id.tv_group_roster);
        // The member line uses streams, which need API 24; on older versions the member and "find"
        // views keep their current text and visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String roster = item.getUsers().stream().map(RosterBean::getUserName).collect(Collectors.joining(","));
            // With no member names the joined string is empty, and the member line and its "find"
            // label are hidden.
            if (!TextUtils.isEmpty(roster)) {
                textView.setText(PatternUtil.matcherSearchText(mContext.getResources().getColor(typedValue.resourceId), roster, searchKey));
                helper.getView(R.id.tv_find).setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_find).setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
        }
    }
}
