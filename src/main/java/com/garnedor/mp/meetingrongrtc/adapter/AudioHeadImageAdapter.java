/*
 * Binds each participant to an avatar-and-name row in a quick-adapter list and, when the signed-in
 * user is the admin, makes other participants' rows trigger a kick. setAdminUserId should run
 * before rows are bound, because convert reads it on every bind. setKickUserListener can come
 * later, because the click lambda reads the field only when clicked.
 */
package com.garnedor.mp.meetingrongrtc.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.mp.meetingrongrtc.bean.ItemModel;
import com.garnedor.mp.rongrtckit.R;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import io.rong.imlib.RongIMClient;

public class AudioHeadImageAdapter extends BaseQuickAdapter<ItemModel, BaseViewHolder> {

    private String adminUserId;
    private onKickUserListener kickUserListener;

    public AudioHeadImageAdapter() {
        super(R.layout.item_audio_head_image_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ItemModel item) {
        ((AvatarImageView) helper.getView(R.id.aiv_audio_head_image)).loadImage(item.userId, true, null, R.mipmap.uicore_peopicon, item.name, false);
        helper.setText(R.id.tv_join_meeting, item.name);
        //若是创建者，可自行踢人
        if (RongIMClient.getInstance().getCurrentUserId().equals(adminUserId) && !item.userId.equals(adminUserId)) {
            helper.getConvertView().setOnClickListener(view -> {
                if (kickUserListener != null) kickUserListener.onKick(item.userId, item.name);
            });
        }
        // The admin's own row has its click cleared, so it never offers a kick.
        if (item.userId.equals(adminUserId)) {
            helper.getConvertView().setOnClickListener(null);
        }
    }

    public void setAdminUserId(String adminUserId) {
        this.adminUserId = adminUserId;
    }

    public void setKickUserListener(onKickUserListener kickUserListener) {
        this.kickUserListener = kickUserListener;
    }

    public interface onKickUserListener {
        void onKick(String userId, String name);
    }
}
