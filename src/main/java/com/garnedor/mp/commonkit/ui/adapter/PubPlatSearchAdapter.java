/*
 * Binds public-platform search results with the adapter_pub_plat_view layout. Each row loads the
 * platform's avatar by its id and shows its name as a SpannableString. PatternUtil builds that
 * string from a theme colour, the name and the current key. The key set by setPubKey is read on
 * each bind, so rows show a new key only after the list is refreshed.
 */
package com.garnedor.mp.commonkit.ui.adapter;

import android.text.SpannableString;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.commonkit.R;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.utils.pattern.PatternUtil;
import com.garnedor.mp.uicore.customview.AvatarImageView;

public class PubPlatSearchAdapter extends BaseQuickAdapter<PubPlatBean, BaseViewHolder> {
    private String key;

    public PubPlatSearchAdapter() {
        super(R.layout.adapter_pub_plat_view);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PubPlatBean item) {
        AvatarImageView aivPubPlatImage = helper.getView(R.id.aiv_pub_plat_image);
        aivPubPlatImage.loadImage(item.getPubID(), true, null, R.mipmap.uicore_peopicon, null, false);

        TypedValue typedValue = new TypedValue();
        // The mp_ui_theme attribute is resolved with references followed, so resourceId holds the
        // colour resource passed to getColor.
        mContext.getTheme().resolveAttribute(R.attr.mp_ui_theme, typedValue, true);
        SpannableString searchData = PatternUtil.matcherSearchText(mContext.getResources().getColor(typedValue.resourceId), item.getName(), key);
        helper.setText(R.id.tv_pub_plat_name,
                searchData);
    }

    public void setPubKey(String key) {
        this.key = key;
    }
}
