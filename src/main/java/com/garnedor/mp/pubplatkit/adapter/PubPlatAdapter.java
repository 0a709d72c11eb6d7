/*
 * Shows one list row per category. Each item is a list of PubPlatBean, and the first element of
 * that list supplies the group title. The row's nested grid gets a new PubPlatSubAdapter over that
 * same list, but only when the context is an MPBaseActivity.
 */
package com.garnedor.mp.pubplatkit.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.mp.pubplatkit.R;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.uicore.customview.recyclerview.FullyGridLayoutManager;

import java.util.List;

/**
 * 按分类分组展示公众号的适配器
 */
public class PubPlatAdapter extends BaseQuickAdapter<List<PubPlatBean>, BaseViewHolder> {

    public PubPlatAdapter() {
        // Every group row uses this one layout, which must contain both the title view and the
        // nested grid view.
        super(R.layout.pubplat_list_group_item);
    }

    /**
     * Runs on every bind and installs a fresh 4-column layout manager on the nested grid each
     * time.
     */
    @Override
    protected void convert(BaseViewHolder helper, List<PubPlatBean> item) {
        ((RecyclerView) helper.getView(R.id.rv_pubplat_sub_gridlist))
                .setLayoutManager(new FullyGridLayoutManager(mContext, 4));
        ((RecyclerView) helper.getView(R.id.rv_pubplat_sub_gridlist)).setNestedScrollingEnabled(true);
        //设置分组标题
        if (item == null || item.size() < 1) {
            // A null or empty group has no bean to read a category from, so it gets the default
            // category title.
            helper.setText(
                    R.id.pubplat_group_title,
                    "默认分类");
        } else {
            // Only the first bean is read, so a group whose first bean has a blank category shows
            // the default title even if later beans have one.
            helper.setText(
                    R.id.pubplat_group_title,
                    TextUtils.isEmpty(item.get(0).getCategoryName()) ? "默认分类" : item.get(0).getCategoryName());
        }

        // PubPlatSubAdapter takes an MPBaseActivity for its click handling, so the cast is guarded
        // and no grid adapter is set otherwise.
        if (mContext != null && mContext instanceof MPBaseActivity) {
            MPBaseActivity mPublicContactActivity = (MPBaseActivity) mContext;
            PubPlatSubAdapter pubPlatGridListAdapter = new PubPlatSubAdapter(item, mPublicContactActivity);
            ((RecyclerView) helper.getView(R.id.rv_pubplat_sub_gridlist)).setAdapter(pubPlatGridListAdapter);
        }
    }
}
