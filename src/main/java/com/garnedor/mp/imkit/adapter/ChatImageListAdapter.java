/*
 * Shows image messages as thumbnails, loading each through Glide from a URL built by
 * MPImageLoader.imgUrl from the message's file ID.
 */
package com.garnedor.mp.imkit.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.ImgMsgBean;

public class ChatImageListAdapter extends BaseQuickAdapter<BaseMsgBean, BaseViewHolder> {

    public ChatImageListAdapter() {
        super(R.layout.mp_im_list_item_chat_image);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BaseMsgBean item) {
        // Items that are not ImgMsgBean leave the ImageView untouched, so a recycled view keeps
        // its previous image.
        ImgMsgBean chatBean = new ImgMsgBean();
        if (item != null && item instanceof ImgMsgBean) {
            chatBean = (ImgMsgBean) item;
            // The memory cache stays on, the transformed result is cached on disk, and
            // mp_uicore_img_error is shown when loading fails.
            Glide.with(mContext)
                    .load(MPImageLoader.imgUrl(chatBean.getFileID(),"1","-350"))
                    .error(R.mipmap.mp_uicore_img_error)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into((ImageView) helper.getView(R.id.iv_chat_image_item));
        }
    }
}
