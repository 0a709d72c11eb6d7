/*
 * Tells a list adapter's diff pass how to match and compare news items between the old and new
 * lists: items are the same entry when their news IDs match, and their contents are equal when
 * both serialize to the same JSON string.
 */
package com.garnedor.mp.newskit.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.garnedor.mp.sdk.core.bean.news.NewsBean;
import com.garnedor.mp.sdk.core.utils.GsonUtil;

import java.util.List;

public class NewsListDiffCallback  extends BaseQuickDiffCallback<NewsBean> {

    public NewsListDiffCallback(@Nullable List<NewsBean> newList) {
        super(newList);
    }

    /**
     * A null ID on the old item never matches, even when the new item's ID is also null, so such
     * items count as removed and inserted.
     */
    @Override
    protected boolean areItemsTheSame(@NonNull NewsBean oldItem, @NonNull NewsBean newItem) {
        //ID一致
        if (oldItem.getNewsID() != null &&oldItem.getNewsID().equals(newItem.getNewsID())){
            return true;
        }
        return false;
    }

    @Override
    protected boolean areContentsTheSame(@NonNull NewsBean oldItem, @NonNull NewsBean newItem) {
        // Comparing the JSON text means a change in any field that Gson writes marks the row as
        // changed.
        String oldString = GsonUtil.getInstance().toJson(oldItem);
        String newString = GsonUtil.getInstance().toJson(newItem);
        return oldString.equals(newString);
    }
}
