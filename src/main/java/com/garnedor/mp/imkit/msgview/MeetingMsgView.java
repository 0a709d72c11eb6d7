/*
 * Binds a meeting message. It shows the meeting name or a placeholder label, the originator's
 * avatar, and an audio or video icon taken from the current theme. Tapping the bubble opens the
 * meeting detail screen through ARouter with the meeting key. loadInfo ignores beans that are not
 * MeetingMsgBean, and it reads the views that holderView looks up, so holderView has to run first.
 */
package com.garnedor.mp.imkit.msgview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.adapter.ChatMsgAdapter;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;
import com.garnedor.mp.sdk.im.bean.MeetingMsgBean;
import com.garnedor.mp.uicore.customview.AvatarImageView;

public class MeetingMsgView extends  BaseMsgView{
    private ChatMsgAdapter chatMsgAdapter;
    private TextView name;
    private TextView detail;
    private ImageView meetingType;
    private AvatarImageView holder;
    private LinearLayout ll_chat_meeting_layout;
    public MeetingMsgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void holderView(ModeFrameBean modeframeBean, int groupMemberNum, boolean showReadStatus) {
        super.holderView(modeframeBean, groupMemberNum, showReadStatus);
        // Every lookup here fills a field that loadInfo uses without a null check.
        name = (TextView)findViewById(R.id.tv_name_meeting);
        detail = (TextView)findViewById(R.id.tv_detail_meeting);
        ll_chat_meeting_layout = (LinearLayout)findViewById(R.id.ll_chat_meeting_layout);
        holder = (AvatarImageView)findViewById(R.id.aiv_meeting_holder);
        meetingType = (ImageView)findViewById(R.id.iv_meeting_type);
    }

    @Override
    public void loadInfo(RecyclerView.Adapter adapter, IMsgBean messageBean) {
        if(!(messageBean instanceof MeetingMsgBean))return;
        this.context = getContext();
        this.adapter = adapter;
        this.messageBean = (BaseMsgBean) messageBean;
        if(this.adapter instanceof ChatMsgAdapter){
            chatMsgAdapter = (ChatMsgAdapter) this.adapter;
        }

        final MeetingMsgBean meetingMsgBean = (MeetingMsgBean) messageBean;
        String meetingName = meetingMsgBean.getMeetingName();
        name.setText(TextUtils.isEmpty(meetingName) ? "[会议]" : meetingName);
        // The avatar is loaded from the originator's ID and name.
        holder.loadImage(meetingMsgBean.getOriginatorID(), true, null, R.mipmap.uicore_peopicon, meetingMsgBean.getOriginatorName(), false);
        // Only MEETING_AUDIO picks the audio icon; any other type, null included, shows the video
        // icon.
        if (MeetingMsgBean.MeetingType.MEETING_AUDIO == meetingMsgBean.getMeetingType()) {
            TypedValue typedValue = new TypedValue();
            // resolveAttribute with resolveRefs set to true follows the theme attribute to a
            // drawable resource ID, which lets each theme supply its own icon.
            context.getTheme().resolveAttribute(R.attr.mp_im_meeting_type_audio, typedValue, true);
            meetingType.setImageDrawable(context.getResources().getDrawable(
                    typedValue.resourceId));
        } else {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.mp_im_meeting_type_video, typedValue, true);
            meetingType.setImageDrawable(context.getResources().getDrawable(
                    typedValue.resourceId));
        }
        ll_chat_meeting_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The route receives the meeting key as the "bid" string extra.
                ARouter.getInstance().build("/meeting/meetingDetailActivity").withString("bid", meetingMsgBean.getKey()).navigation();
            }
        });
        setReadStatus(messageBean);
    }
}
