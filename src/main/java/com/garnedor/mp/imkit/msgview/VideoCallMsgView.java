/*
 * Renders an audio/video call record as a single text line with an icon. loadInfo maps the bean's
 * VideoStatus to a fixed label and picks one of two icons: the connect icon with the call length
 * for an ended call, and the end icon for cancelled, refused, unanswered and dropped calls. The
 * icon sits left of the text on LEFT rows and right of it on RIGHT rows. holderView must run
 * before loadInfo.
 */
package com.garnedor.mp.imkit.msgview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;
import com.garnedor.mp.sdk.im.bean.VideoCallMsgBean;

/**
 * 音视频聊天消息view
 */

public class VideoCallMsgView extends BaseMsgView {

    /**
     * Found in holderView; loadInfo writes both the label and the compound drawable to it.
     */
    private TextView tvChatMsgContentText;

    public VideoCallMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    @Override
    public void holderView(ModeFrameBean modeFrameBean, int groupMemberNum, boolean showReadStatus) {
        super.holderView(modeFrameBean, groupMemberNum, showReadStatus);
        tvChatMsgContentText = (TextView) findViewById(R.id.tv_chat_msg_content_text);
    }

    @Override
    public void loadInfo(RecyclerView.Adapter adapter, IMsgBean iMsgBean) {
        if (!(iMsgBean instanceof VideoCallMsgBean))
            return;
        context = this.getContext();
        this.adapter = adapter;
        this.messageBean = (BaseMsgBean) iMsgBean;
        VideoCallMsgBean videoCallMsgBean = (VideoCallMsgBean) iMsgBean;
        // The loading indicator is hidden because call records show no send progress.
        ivChatLoading.setVisibility(GONE);
        // If the status matches none of the five cases, the label stays empty and the drawable
        // null, so the text is cleared and setCompoundDrawables is not called.
        String text = "";
        Drawable drawable = null;
        if (VideoCallMsgBean.VideoStatus.VIDEOSTATUS_CANCEL == videoCallMsgBean.getVideoStatus()) {
            text = "已取消";
            drawable = getResources().getDrawable(R.mipmap.mp_im_videocall_end);
        } else if (VideoCallMsgBean.VideoStatus.VIDEOSTATUS_REFUSE == videoCallMsgBean.getVideoStatus()) {
            text = "已拒绝";
            drawable = getResources().getDrawable(R.mipmap.mp_im_videocall_end);
        } else if (VideoCallMsgBean.VideoStatus.VIDEOSTATUS_END == videoCallMsgBean.getVideoStatus()) {
            // getLength is appended with no separator or formatting; a length of "05:30" would
            // follow the label directly.
            text = "聊天时长" + videoCallMsgBean.getLength();
            drawable = getResources().getDrawable(R.mipmap.mp_im_videocall_connect);
        } else if (VideoCallMsgBean.VideoStatus.VIDEOSTATUS_NORESPONSE == videoCallMsgBean.getVideoStatus()) {
            text = "无应答";
            drawable = getResources().getDrawable(R.mipmap.mp_im_videocall_end);
        } else if (VideoCallMsgBean.VideoStatus.VIDEOSTATUS_DROP == videoCallMsgBean.getVideoStatus()) {
            text = "通话中断";
            drawable = getResources().getDrawable(R.mipmap.mp_im_videocall_end);
        }
        tvChatMsgContentText.setText(text);
        if (drawable != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so its minimum
            // size is used here as the bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  //设置边界
            // A direction other than LEFT or RIGHT leaves the text view's drawables unchanged.
            if (viewDirection == IMsgView.MSGDIRECTION.LEFT)
                tvChatMsgContentText.setCompoundDrawables(drawable, null, null, null);  //画在左边
            else if (viewDirection == IMsgView.MSGDIRECTION.RIGHT)
                tvChatMsgContentText.setCompoundDrawables(null, null, drawable, null);  //画在右边
        }
    }
}
