/*
 * A BaseQuickAdapter that shows chat messages as contact-card rows. Each row holds the shared
 * contact's avatar, name and phone number, plus the sender's avatar and name and the date the
 * message was sent. Items that are not VCardMsgBean instances leave their row untouched.
 */
package com.garnedor.mp.imkit.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.VCardMsgBean;
import com.garnedor.mp.uicore.customview.AvatarImageView;

public class ChatVCardListAdapter extends BaseQuickAdapter<BaseMsgBean, BaseViewHolder> {
    public ChatVCardListAdapter() {
        super(R.layout.mp_im_list_item_chat_vcard);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BaseMsgBean item) {
        VCardMsgBean vCardMsgBean = new VCardMsgBean();
        // A null or non-vCard item returns before any view is set, so a recycled row keeps
        // whatever it showed before.
        if (item == null || !(item instanceof VCardMsgBean)) {
            return;
        }
        vCardMsgBean = (VCardMsgBean) item;
        AvatarImageView userImage = helper.getView(R.id.iv_user_image);
        AvatarImageView senderImage = helper.getView(R.id.iv_sender);
        // Both avatars are keyed by an ID, with the default people icon as fallback. Null names
        // are passed to them as empty strings.
        userImage.loadImage(vCardMsgBean.getUserId(), true, null,
                R.mipmap.uicore_peopicon, vCardMsgBean.getUserName()==null?"":vCardMsgBean.getUserName(), false);
        senderImage.loadImage(vCardMsgBean.getSenderCode(), true, null,
                R.mipmap.uicore_peopicon, vCardMsgBean.getSenderName()==null?"":vCardMsgBean.getSenderName(), false);
        helper.setText(R.id.tv_sender_name, vCardMsgBean.getSenderName());
        // Keeps the first ten characters of the message time. This throws if the time is null or
        // shorter than ten characters.
        String time = vCardMsgBean.getMsgTime().substring(0, 10);
        helper.setText(R.id.tv_time_vcard, time);
        helper.setText(R.id.tv_user_name, vCardMsgBean.getUserName());
        helper.setText(R.id.tv_phone_number, vCardMsgBean.getPhoneNum());

    }
}
