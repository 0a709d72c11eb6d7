/*
 * Shows a list of strings using the platform one-line list item layout.
 */
package com.garnedor.mp.uicore.base;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ItemAdapter(Context context) {
        super(android.R.layout.simple_list_item_1);
    }
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Each item's text goes into the layout's android.R.id.text1 view.
        TextView textView = helper.getView(android.R.id.text1);
        textView.setText(item);
    }
}
