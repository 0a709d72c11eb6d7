/*
 * Binds each CollectionBean in a list to a thumbnail loaded with Glide into the iv_image view of
 * the supplied layout. convert uses the bean's own image URL when it is non-empty, and otherwise
 * builds a "-350" sized URL from its file ID, showing an error image if loading fails.
 */
package com.garnedor.mp.commonkit.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.commonkit.R;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.net.MPImageLoader;

import java.util.List;

/**
 * @Title: CollectionImageAdapter
 */
public class CollectionImageAdapter extends BaseQuickAdapter<CollectionBean, BaseViewHolder> {

    /**
     * Only the URL of the most recently bound item is held here; it is overwritten on every
     * convert call.
     */
    String imageUrl;

    public CollectionImageAdapter(int layoutResId, @Nullable List<CollectionBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CollectionBean bean) {
        //图片URL为空，使用本地FileId
        if (!TextUtils.isEmpty(bean.getImageURL())) {
            imageUrl = bean.getImageURL();
        } else {
            imageUrl = MPImageLoader.imgUrl(bean.getFileID(), "1", "-350");
        }
        // The memory cache stays enabled, and the RESULT disk strategy stores the transformed
        // image rather than the source.
        Glide.with(mContext)
                .load(imageUrl)
                .error(R.mipmap.mp_uicore_img_error)
                .skipMemoryCache(false)//缓存 false
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into((ImageView) holder.getView(R.id.iv_image));
    }
}
