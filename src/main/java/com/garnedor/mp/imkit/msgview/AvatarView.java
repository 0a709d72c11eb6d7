/*
 * Shows the avatar image and display name next to a chat message, and sets what happens when they
 * are tapped. The host calls holderView to bind the child views and store the frame, then
 * setMsgDirection, then loadInfo once per message. loadInfo reads the frame and the direction, so
 * those two calls must come first. The chat mode and the side decide the name, the id and the tap
 * target: on the right side they come from the frame, and on the left side from the message.
 */
package com.garnedor.mp.imkit.msgview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.activity.ChatActivity;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;
import com.garnedor.mp.uicore.customview.AvatarImageView;

public class AvatarView extends LinearLayout implements IMsgView {

    /**
     * Both child views are looked up in holderView and stay null until it has run.
     */
    private AvatarImageView roundImageView;
    private TextView userNameTextView;
    private Context context;

    /**
     * Id of the person or platform shown, set again on each loadInfo. The tap listeners read this
     * field when they fire rather than capturing it, so they always use the value from the latest
     * bind.
     */
    private String userJID;
    /**
     * Set by setMsgDirection. If it is still unset in chat modes, the name and id are not updated,
     * but the tap handler and avatar load still run with the previous userJID.
     */
    private IMsgView.MSGDIRECTION viewDirection;

    private ModeFrameBean modeFrameBean;

    public AvatarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Kept so the listeners can check whether the host is a ChatActivity and pass it a request
        // code.
        this.context = context;

    }

    @Override
    public boolean changeDBStatus(IMsgBean msgBean) {
        // The avatar carries no message status, so every database hook reports that nothing
        // changed.
        return false;
    }

    public boolean changeChatDBStatus(IMsgBean msgBean) {
        return false;
    }

    public boolean changeGroupChatDBStatus(IMsgBean msgBean) {
        return false;
    }

    public boolean changePubplatChatDBStatus(IMsgBean msgBean) {
        return false;
    }

    /**
     * Avatars show no read-status label.
     */
    @Override
    public void setReadStatus(IMsgBean msgBean) {

    }

    @Override
    public void holderView(ModeFrameBean modeFrameBean, int groupMemberNum, boolean showReadStatus) {
        // The frame's mode, sender name and sender code drive every branch of loadInfo.
        this.modeFrameBean = modeFrameBean;
        roundImageView = findViewById(R.id.iv_chat_avatar);
        userNameTextView = findViewById(R.id.tv_chat_msg_username);
    }

    @Override
    public void loadInfo(RecyclerView.Adapter chatMsgAdapter, IMsgBean messageBean) {
        // Every message handed to this view must be a BaseMsgBean, or this cast fails.
        BaseMsgBean baseMsgBean = (BaseMsgBean) messageBean;

        if (modeFrameBean.getMode() == ChatMode.CHAT || modeFrameBean.getMode() == ChatMode.GROUPCHAT) {
            if (MSGDIRECTION.RIGHT == viewDirection) {
                String myName = modeFrameBean.getSenderName();
                userNameTextView.setText(myName);
                userJID = modeFrameBean.getSenderCode();
            } else if (MSGDIRECTION.LEFT == viewDirection) {
                String receiverName = baseMsgBean.getSenderName();
                userNameTextView.setText(receiverName);
                userJID = baseMsgBean.getSenderCode();
                // In a group chat, a long press on someone else's avatar adds that sender as a
                // mention in ChatActivity. Returning true consumes the press, so no tap fires
                // afterwards.
                if (modeFrameBean.getMode() == ChatMode.GROUPCHAT) {
                    setOnLongClickListener(v -> {
                        if (context instanceof ChatActivity) {
                            ChatActivity chatActivity = (ChatActivity) context;
                            RosterBean rosterBean = new RosterBean();
                            rosterBean.setUserID(userJID);
                            rosterBean.setUserName(baseMsgBean.getSenderName());
                            chatActivity.addMentionUser(rosterBean, true);
                        }
                        return true;
                    });
                }
            }
            // Opens the contact page with request code 90 when hosted in ChatActivity, so the
            // result returns to that activity. The title is the message's sender name even on the
            // right side.
            setOnClickListener(v -> {
                if (context instanceof ChatActivity) {
                    ChatActivity chatActivity = (ChatActivity) context;
                    ARouter.getInstance().build("/contact/contactInfoactivity")
                            .withString("userID", userJID)
                            .withString("title", baseMsgBean.getSenderName())
                            .navigation(chatActivity, 90);
                } else {
                    ARouter.getInstance().build("/contact/contactInfoactivity")
                            .withString("userID", userJID)
                            .withString("title", baseMsgBean.getSenderName())
                            .navigation();
                }
            });
            // Loads the avatar keyed by userJID, with the people icon as the fallback and the
            // sender name passed along.
            roundImageView.loadImage(userJID, true, null, R.mipmap.uicore_peopicon, baseMsgBean.getSenderName(), false);
        } else if (modeFrameBean.getMode() == ChatMode.PUBPLAT) {
            if (MSGDIRECTION.RIGHT == viewDirection) {
                String myName = modeFrameBean.getSenderName();
                userNameTextView.setText(myName);
                userJID = modeFrameBean.getSenderCode();
                setOnClickListener(v -> {
                    if (context instanceof ChatActivity) {
                        ChatActivity chatActivity = (ChatActivity) context;
                        ARouter.getInstance().build("/contact/contactInfoactivity")
                                .withString("userID", userJID)
                                .withString("title", baseMsgBean.getSenderName())
                                .navigation(chatActivity, 90);
                    } else {
                        ARouter.getInstance().build("/contact/contactInfoactivity")
                                .withString("userID", userJID)
                                .withString("title", baseMsgBean.getSenderName())
                                .navigation();
                    }
                });
                roundImageView.loadImage(userJID, true, null, R.mipmap.uicore_peopicon, modeFrameBean.getSenderName(), false);
            } else if (MSGDIRECTION.LEFT == viewDirection) {
                // In platform mode the left side shows the message's receiver. A tap opens the
                // platform detail keyed by the frame's receiver code, not by userJID.
                String receiverName = baseMsgBean.getReceiverName();
                userNameTextView.setText(receiverName);
                userJID = baseMsgBean.getReceiverCode();

                setOnClickListener(v -> ARouter.getInstance().build("/pubplat/pubplatDetailActivity")
                        .withString("pubId", modeFrameBean.getReceiverCode()).navigation());

                // The placeholder icon follows the stored "theme" preference. For example,
                // "blueTheme" picks the blue icon, while an empty value or an unlisted value such
                // as "greenTheme" falls back to orange.
                String theme = PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("theme");
                if (TextUtils.isEmpty(theme)) {
                    roundImageView.loadImage(userJID, true, null, R.mipmap.mp_uicore_application_orange, null, false);
                } else {
                    switch (theme) {
                        case "redTheme":
                            roundImageView.loadImage(userJID, true, null, R.mipmap.mp_uicore_application_red, null, false);
                            break;
                        case "orangeTheme":
                            roundImageView.loadImage(userJID, true, null, R.mipmap.mp_uicore_application_orange, null, false);
                            break;
                        case "blueTheme":
                            roundImageView.loadImage(userJID, true, null, R.mipmap.mp_uicore_application_blue, null, false);
                            break;
                        default:
                            roundImageView.loadImage(userJID, true, null, R.mipmap.mp_uicore_application_orange, null, false);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void setMsgDirection(MSGDIRECTION msgDirection) {
        this.viewDirection = msgDirection;
    }

    /**
     * Returns null until loadInfo has set an id.
     */
    public String getUserJID() {
        return userJID;
    }
}
