/*
 * Diff rules for a list of roster entries, used by a quick-adapter diff. Two entries are the same
 * row when their user IDs match. A row counts as unchanged only when both entries serialize to
 * identical Gson JSON.
 */
package com.garnedor.mp.imkit.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.utils.GsonUtil;

import java.util.List;

public class ReadListDiffCallback extends BaseQuickDiffCallback<RosterBean> {

    public ReadListDiffCallback(@Nullable List<RosterBean> oldList) {
        super(oldList);
    }

    @Override
    protected boolean areItemsTheSame(@NonNull RosterBean oldItem, @NonNull RosterBean newItem) {
        // When the old item's user ID is null, the row never matches, so it is treated as removed
        // and then inserted again.
        return oldItem.getUserID() != null && oldItem.getUserID().equals(newItem.getUserID());
    }

    @Override
    protected boolean areContentsTheSame(@NonNull RosterBean oldItem, @NonNull RosterBean newItem) {
        // Compares the full JSON text of both entries, so a difference in any serialized field
        // marks the row as changed.
        return GsonUtil.getInstance().toJson(oldItem).equals(GsonUtil.getInstance().toJson(newItem));
    }
}
