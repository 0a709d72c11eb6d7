/*
 * Tells the quick adapter's diff which zone posts are the same post (same message ID) and whether
 * a post changed (its Gson JSON differs), so the list updates only the changed rows.
 */
package com.garnedor.mp.zonekit.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.garnedor.mp.sdk.core.bean.zone.ZoneBean;
import com.garnedor.mp.sdk.core.utils.GsonUtil;

import java.util.List;

/**
 * 朋友圈差异化更新处理DiffUtil
 */

public class ZoneListDiffCallback extends BaseQuickDiffCallback<ZoneBean> {

    public ZoneListDiffCallback(@Nullable List<ZoneBean> list) {
        super(list);
    }

    @Override
    protected boolean areItemsTheSame(@NonNull ZoneBean oldItem, @NonNull ZoneBean newItem) {
        // A null message ID on the old item never matches, even if the new item's ID is also null.
        return oldItem.getMsgID() != null && oldItem.getMsgID().equals(newItem.getMsgID());
    }

    @Override
    protected boolean areContentsTheSame(@NonNull ZoneBean oldItem, @NonNull ZoneBean newItem) {
        // The whole serialized object is compared, so a change in any field Gson writes marks the
        // item as changed.
        return GsonUtil.getInstance().toJson(oldItem).equals(GsonUtil.getInstance().toJson(newItem));
    }
}
