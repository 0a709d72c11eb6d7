/*
 * Binds a business-card message to a chat row. holderView looks up the child views once, then
 * loadInfo fills them from a VCardMsgBean and wires click, long-click and retry handlers. Both the
 * avatar source and the click target depend on getRecommendType. When it is zero, the avatar is
 * fetched by user id and a tap opens a routed contact screen. Otherwise the avatar comes from
 * Base64 image data or a generated drawable, and a tap opens ChatPhoneContactInfoActivity.
 * holderView must run before loadInfo, because loadInfo dereferences the fields it sets, and
 * outgoing rows also reflect the send status.
 */
package com.garnedor.mp.imkit.msgview;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.activity.ChatActivity;
import com.garnedor.mp.imkit.activity.ChatPhoneContactInfoActivity;
import com.garnedor.mp.imkit.adapter.ChatMsgAdapter;
import com.garnedor.mp.imkit.customview.diaolg.MPMsgItemLongClickDialog;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;
import com.garnedor.mp.sdk.im.bean.VCardMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.MakeRandomPhoto;
import com.garnedor.mp.uicore.customview.imageedit.editimage.utils.DensityUtil;

// 名片类型
public class VCardMsgView extends BaseMsgView {
    /**
     * Avatar view; it shows a decoded bitmap, a generated drawable, or a picture fetched by user
     * id, depending on the branch taken in loadInfo.
     */
    private AvatarImageView vcardIcon;
    private TextView name;
    private TextView phoneNum;
    private TextView typeName;
    private LinearLayout chatMsgContent;
    /**
     * Set only when the adapter passed to loadInfo is a ChatMsgAdapter and left unchanged
     * otherwise, so it may be null; the long-click handler checks for null before using it.
     */
    private ChatMsgAdapter chatMsgAdapter;

    public VCardMsgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void holderView(ModeFrameBean modeFrameBean, int groupMemberNum, boolean showReadStatus) {
        super.holderView(modeFrameBean, groupMemberNum, showReadStatus);
        // These lookups assume the layout prepared by the base class contains these ids; if one is
        // missing the field is null and loadInfo throws when it writes to it.
        vcardIcon = (AvatarImageView) findViewById(R.id.iv_vcardicon_chat_item);
        name = (TextView) findViewById(R.id.tv_vcardname_chat_item);
        phoneNum = (TextView) findViewById(R.id.tv_phonenum_chat_item);
        chatMsgContent = (LinearLayout) findViewById(R.id.ll_chat_vcard_layout);
        typeName = (TextView) findViewById(R.id.tv_vcard_type);
    }

    @Override
    public void loadInfo(RecyclerView.Adapter adapter, IMsgBean iMsgBean) {
        // Any other bean type is ignored, and the row keeps whatever it showed before.
        if (!(iMsgBean instanceof VCardMsgBean)) {
            return;
        }
        // The context is taken from the view on every bind because the click handler uses it to
        // start activities.
        context = this.getContext();
        this.adapter = adapter;
        this.messageBean = (BaseMsgBean) iMsgBean;
        if (this.adapter instanceof ChatMsgAdapter) {
            chatMsgAdapter = (ChatMsgAdapter) this.adapter;
        }
        final VCardMsgBean vCardMsgBean = (VCardMsgBean) iMsgBean;
        typeName.setText(vCardMsgBean.getFromName());
        // A nonzero recommend type builds the avatar locally from inline image data, while zero
        // loads it by user id.
        if (vCardMsgBean.getRecommendType() != 0) {
            if (TextUtils.isEmpty(vCardMsgBean.getImageData())) {
                // The generated avatar is drawn from the user name on a 46dp square with 16dp
                // white text, and 2 is passed to setShowNum.
                Drawable drawable = MakeRandomPhoto.getInstance()
                        .setWidth(DensityUtil.dip2px(context, 46))
                        .setHeight(DensityUtil.dip2px(context, 46))
                        .setTxtSize(DensityUtil.dip2px(context, 16))
                        .setTxtColor(SDKInit.getContext().getResources().getColor(R.color.uicore_white))
                        .setTxtColor(SDKInit.getContext().getResources().getColor(R.color.uicore_white))
                        .setShowNum(2)
                        .setFront(false)
                        .makeRandomPhotoDrawable(vCardMsgBean.getUserName());
                vcardIcon.setImageDrawable(drawable);
            } else {
                // Base64.decode throws IllegalArgumentException on malformed input, so a bad
                // payload propagates out of loadInfo instead of reaching the fallback branch.
                byte[] bytesIcon = Base64.decode(vCardMsgBean.getImageData(), Base64.DEFAULT);
                if (null != bytesIcon) {
                    vcardIcon.setImageBitmap(BitmapFactory.decodeByteArray(bytesIcon, 0, bytesIcon.length));
                } else {
                    Drawable drawable = MakeRandomPhoto.getInstance()
                            .setWidth(DensityUtil.dip2px(context, 46))
                            .setHeight(DensityUtil.dip2px(context, 46))
                            .setTxtSize(DensityUtil.dip2px(context, 16))
                            .setTxtColor(SDKInit.getContext().getResources().getColor(R.color.uicore_white))
                            .setTxtColor(SDKInit.getContext().getResources().getColor(R.color.uicore_white))
                            .setShowNum(2)
                            .setFront(false)
                            .makeRandomPhotoDrawable(vCardMsgBean.getUserName());
                    vcardIcon.setImageDrawable(drawable);
                }
            }
        } else {
            // Zero recommend type: the avatar is fetched by user id with uicore_peopicon as the
            // placeholder, and a null user name is passed as an empty string.
            vcardIcon.loadImage(vCardMsgBean.getUserId(), true, null, R.mipmap.uicore_peopicon,
                    vCardMsgBean.getUserName() == null ? "" : vCardMsgBean.getUserName(), false);
        }
        // A new listener is set on every bind, replacing the one left by whatever message this
        // recycled view showed before; it captures this call's vCardMsgBean.
        chatMsgContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same recommend-type test used for the avatar, so zero routes through
                // ARouter with userID and title extras.
                if (vCardMsgBean.getRecommendType() == 0) {
                    ARouter.getInstance().build("/contact/contactInfoactivity")
                            .withString("userID", vCardMsgBean.getUserId())
                            .withString("title", vCardMsgBean.getUserName())
                            .navigation();
                } else {
                    // Other recommend types open the phone-contact screen, passing the title and
                    // the message id under the key "bid".
                    Intent intent = new Intent(context,
                            ChatPhoneContactInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", vCardMsgBean.getUserName());
                    bundle.putString("bid", vCardMsgBean.getMsgID());
                    intent.putExtras(bundle);
                    // When the view sits directly in a ChatActivity, the screen is started for a
                    // result with request code 90 so that activity receives it; any other context
                    // uses a plain start.
                    if (context instanceof ChatActivity) {
                        ((ChatActivity) context).startActivityForResult(intent, 90);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        });
        // A null phone number or an empty name becomes an empty string, so a recycled TextView is
        // cleared rather than keeping the previous message's text.
        phoneNum.setText(vCardMsgBean.getPhoneNum() == null ? "" : vCardMsgBean.getPhoneNum());
        name.setText(TextUtils.isEmpty(vCardMsgBean.getUserName()) ? "" : vCardMsgBean.getUserName());
        /**
         * 聊天界面长按显示弹框
         */
        chatMsgContent.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed only when the adapter exists and allows it; returning
                // false lets the event continue to other handlers.
                if (chatMsgAdapter != null && chatMsgAdapter.isShowlogClick()) {
                    // The first status flag is true only when the status is RECEIVEING and the
                    // current user's uid equals the sender code; the next two flags depend on the
                    // RECEIVEING status alone.
                    MPMsgItemLongClickDialog dialog = new MPMsgItemLongClickDialog(chatMsgAdapter.getContext(),
                            vCardMsgBean, false,
                            BaseMsgBean.Status.RECEIVEING == vCardMsgBean.getStatus() && SDKInit.getUser().getUid().equals(vCardMsgBean.getSenderCode()),
                            BaseMsgBean.Status.RECEIVEING == vCardMsgBean.getStatus(),
                            BaseMsgBean.Status.RECEIVEING == vCardMsgBean.getStatus(), 0);
                    dialog.setOnItemClickListener(chatMsgAdapter.getOnItemClickListener());
                    return true;
                }

                return false;
            }
        });
        // Only right-side rows track send status.
        if (viewDirection == MSGDIRECTION.RIGHT) {
            // On each bind the icon is reset to hidden with no listener, so a recycled view cannot
            // keep a retry handler from an earlier failed message; each branch below then turns on
            // what it needs.
            ivChatLoading.setVisibility(INVISIBLE);
            ivChatLoading.setOnClickListener(null);
            if (vCardMsgBean.getStatus() != null && BaseMsgBean.Status.SENDING == vCardMsgBean.getStatus()) {
                showLoadingAnimation();
            }
            // SENDING starts the animation, RECEIVEING calls stopLoadingAnimation(true), and
            // FAILED calls stopLoadingAnimation(false) and enables retry; a null status or any
            // other value leaves the icon hidden.
            if (vCardMsgBean.getStatus() != null && BaseMsgBean.Status.SENDING == vCardMsgBean.getStatus()) {
                showLoadingAnimation();
            } else if (vCardMsgBean.getStatus() != null && BaseMsgBean.Status.RECEIVEING == vCardMsgBean.getStatus()) {
                stopLoadingAnimation(true);
            } else if (vCardMsgBean.getStatus() != null && BaseMsgBean.Status.FAILED == vCardMsgBean.getStatus()) {
                stopLoadingAnimation(false);
                ivChatLoading.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same bean is sent again, and refreshView runs on start, on success
                        // and on error so the row redraws as the status changes.
                        IMClient.chatManager().sendVCardMessage(vCardMsgBean, new HttpCallback<IMsgBean>() {

                            @Override
                            public void onStart() {
                                refreshView();
                            }

                            @Override
                            public void onSuccess(IMsgBean result) {
                                refreshView();
                            }

                            @Override
                            public void onError(Exception e) {
                                refreshView();
                            }
                        });
                    }
                });
            }
        }
        // This is reached only for VCardMsgBean input because of the early return at the top.
        setReadStatus(iMsgBean);
    }
}
