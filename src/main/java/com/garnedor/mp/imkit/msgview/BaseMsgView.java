/*
 * Base for chat message bubbles, holding the state its subclasses fill in, plus the sending
 * spinner, status persistence and read receipts. holderView binds the spinner and read-status
 * views and stores the frame, the group size and the show flag. A subclass's loadInfo must then
 * store adapter and messageBean, because refreshView and setReadStatus read them. changeDBStatus
 * picks one of three log stores by the frame's chat mode. setReadStatus asks the chat or group log
 * how many reads a message has.
 */
package com.garnedor.mp.imkit.msgview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.activity.MsgReadStatusActivity;
import com.garnedor.mp.imkit.adapter.ChatMsgAdapter;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;
import com.garnedor.mp.sdk.im.db.DBChatLogs;
import com.garnedor.mp.sdk.im.db.DBGroupChatLogs;
import com.garnedor.mp.sdk.im.db.DBPubPlatLogs;

public class BaseMsgView extends LinearLayout implements IMsgView {

    public Context context;
    ModeFrameBean modeFrameBean;
    MSGDIRECTION viewDirection;
    ImageView ivChatLoading;
    /**
     * Neither field is set by the base loadInfo, so refreshView relies on a subclass having stored
     * both.
     */
    RecyclerView.Adapter adapter;
    BaseMsgBean messageBean;
    /**
     * Group size from holderView. The group read count is subtracted from it to build the unread
     * label.
     */
    private int groupMemberNum;
    private boolean showReadStatus;
    /**
     * Loaded once at construction. It may be null if the resource is missing, in which case
     * showLoadingAnimation tries to load it again.
     */
    Animation animation;
    TextView readStatus;


    public BaseMsgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.animation = getRotateAnimation(getContext());
    }

    @Override
    public void holderView(ModeFrameBean modeFrameBean, int groupMemberNum, boolean showReadStatus) {
        this.modeFrameBean = modeFrameBean;
        ivChatLoading = findViewById(R.id.iv_chat_loading);
        readStatus = findViewById(R.id.tv_read_status);
        this.groupMemberNum = groupMemberNum;
        this.showReadStatus = showReadStatus;
    }

    @Override
    public void loadInfo(RecyclerView.Adapter chatMsgAdapter, IMsgBean messageBean) {
        // Nothing is bound here, in layout preview or otherwise; subclasses do the binding.
        if (isInEditMode()) {
            return;
        }
    }

    @Override
    public void setMsgDirection(MSGDIRECTION msgDirection) {
        this.viewDirection = msgDirection;
    }

    public MSGDIRECTION getViewDirection() {
        return viewDirection;
    }

    @Override
    public boolean changeDBStatus(IMsgBean msgBean) {
        // Mode is compared with equals on the constant, so a null mode or any other mode falls
        // through and returns false.
        if (ChatMode.CHAT.equals(modeFrameBean.getMode())) {
            return changeChatDBStatus(msgBean);
        } else if (ChatMode.GROUPCHAT.equals(modeFrameBean.getMode())) {
            return changeGroupChatDBStatus(msgBean);
        } else if (ChatMode.PUBPLAT.equals(modeFrameBean.getMode())) {
            return changePubplatChatDBStatus(msgBean);
        }
        return false;
    }

    @Override
    public boolean changeChatDBStatus(IMsgBean msgBean) {
        BaseMsgBean baseMsgBean = (BaseMsgBean) msgBean;
        // Writes the bean's current status to the record matched by message id and time, and
        // returns the store's result unchanged.
        return DBChatLogs.changeStatus(context, baseMsgBean.getStatus(), baseMsgBean.getMsgID(), baseMsgBean.getMsgTime());
    }

    @Override
    public boolean changeGroupChatDBStatus(IMsgBean msgBean) {
        BaseMsgBean baseMsgBean = (BaseMsgBean) msgBean;
        return DBGroupChatLogs.changeStatus(context, baseMsgBean.getStatus(), baseMsgBean.getMsgID(), baseMsgBean.getMsgTime());
    }

    @Override
    public boolean changePubplatChatDBStatus(IMsgBean msgBean) {
        BaseMsgBean baseMsgBean = (BaseMsgBean) msgBean;
        return DBPubPlatLogs.changeStatus(context, baseMsgBean.getStatus(), baseMsgBean.getMsgID(), baseMsgBean.getMsgTime());
    }


    /**
     * The linear interpolator gives a constant spin rate. A missing resource yields null instead
     * of an exception.
     */
    public Animation getRotateAnimation(Context context) {
        Animation animation = null;
        try {
            animation = AnimationUtils.loadAnimation(context, R.anim.mp_im_msg_rotate);
            animation.setInterpolator(new LinearInterpolator());

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return animation;
    }


    /**
     * 显示发送中的动画及图片
     */
    public void showLoadingAnimation() {
        ivChatLoading.setVisibility(VISIBLE);
        // The loading icon is set again each time, because a failed send replaces it with the
        // failure icon.
        ivChatLoading.setBackgroundResource(R.mipmap.loading1);
        if (animation == null) {
            animation = getRotateAnimation(getContext());
        }
        if (animation != null) {
            ivChatLoading.startAnimation(animation);
        }
    }


    /**
     * 停止动画结束发送动画及图片
     *
     * @param succeed true成功 false失败
     */
    public void stopLoadingAnimation(boolean succeed) {
        // Success hides the spinner. Failure leaves it visible showing the failure icon, with the
        // rotation stopped.
        if (succeed) {
            ivChatLoading.setVisibility(GONE);
        } else {
            ivChatLoading.setBackgroundResource(R.mipmap.mp_im_load_fail);
            ivChatLoading.setVisibility(VISIBLE);
        }
        if (animation != null) {
            ivChatLoading.clearAnimation();
        }
    }

    /**
     * ui重新刷新布局
     */
    public void refreshView() {
        // With a ChatMsgAdapter only the row whose msgID matches the stored message is rebound,
        // and nothing is refreshed if none matches. Any other adapter redraws every row.
        if (adapter instanceof ChatMsgAdapter) {
            ChatMsgAdapter chatMsgAdapter = (ChatMsgAdapter) adapter;
            for (BaseMsgBean item : chatMsgAdapter.getList()) {
                if (item.getMsgID().equals(messageBean.getMsgID())) {
                    chatMsgAdapter.notifyItemChanged(chatMsgAdapter.getList().indexOf(item));
                    break;
                }
            }
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setReadStatus(IMsgBean msgBean) {
        BaseMsgBean baseMsgBean = (BaseMsgBean) msgBean;
        if (readStatus != null) {
            // Hidden first so a recycled row does not keep an earlier label. Every early return
            // below leaves it hidden.
            readStatus.setVisibility(GONE);
            if (!showReadStatus) {
                return;
            }
            // Only messages in RECEIVEING status get a read label.
            if (BaseMsgBean.Status.RECEIVEING != baseMsgBean.getStatus()) {
                return;
            }
            // Cleared so that only group labels, which set a new listener below, respond to taps.
            readStatus.setOnClickListener(null);
            if (ChatMode.PUBPLAT == modeFrameBean.getMode()) {

            } else if (ChatMode.CHAT == modeFrameBean.getMode()) {
                // When the receiver is also the sender, no label is shown.
                if (modeFrameBean.getReceiverCode().equals(modeFrameBean.getSenderCode())) {
                    readStatus.setVisibility(GONE);
                } else {
                    // Any read count above zero shows the read text in text_color2. Zero shows the
                    // unread text in the color resolved from the mp_ui_theme attribute.
                    int readCount = DBChatLogs.getMsgReadCount(context, modeFrameBean.getReceiverCode(), baseMsgBean.getMsgTime());
                    if (readCount > 0) {
                        readStatus.setText("已读");
                        readStatus.setTextColor(context.getResources().getColor(R.color.text_color2));
                    } else {
                        readStatus.setText("未读");
                        TypedValue typedValue = new TypedValue();
                        context.getTheme().resolveAttribute(R.attr.mp_ui_theme, typedValue, true);
                        readStatus.setTextColor(context.getResources().getColor(typedValue.resourceId));
                    }
                    readStatus.setVisibility(VISIBLE);
                }
            } else if (ChatMode.GROUPCHAT == modeFrameBean.getMode()) {
                int readCount = DBGroupChatLogs.getMsgReadCount(context, modeFrameBean.getReceiverCode(), baseMsgBean.getMsgTime());
                // Example: 10 members and 3 reads gives 7 unread, shown as "7人未读". A read count at
                // or above the member count shows the all-read label.
                int unReadCount = groupMemberNum - readCount;
                if (unReadCount <= 0) {
                    readStatus.setText("全部已读");
                    readStatus.setTextColor(context.getResources().getColor(R.color.text_color2));
                } else {
                    readStatus.setText(unReadCount + "人未读");
                    TypedValue typedValue = new TypedValue();
                    context.getTheme().resolveAttribute(R.attr.mp_ui_theme, typedValue, true);
                    readStatus.setTextColor(context.getResources().getColor(typedValue.resourceId));
                }
                readStatus.setVisibility(VISIBLE);
                // A tap opens MsgReadStatusActivity with the group id, the member count, and the
                // message time parsed with a millisecond pattern and sent as an epoch-milliseconds
                // string.
                readStatus.setOnClickListener(v -> {
                    Intent intent = new Intent(context, MsgReadStatusActivity.class);
                    intent.putExtra("bid", modeFrameBean.getReceiverCode());
                    intent.putExtra("msgTime", DateUtil.str2Date(baseMsgBean.getMsgTime(), "yyyy-MM-dd HH:mm:ss:SSS").getTime() + "");
                    intent.putExtra("num", groupMemberNum);
                    context.startActivity(intent);
                });
            }
        }
    }
}
