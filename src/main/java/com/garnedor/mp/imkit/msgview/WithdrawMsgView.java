/*
 * Displays a message body as emoji-parsed text: holderView finds the SpacingTextView and loadInfo
 * writes the body into it through ParseEmojiMsgUtil.
 */
package com.garnedor.mp.imkit.msgview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.customview.SpacingTextView;
import com.garnedor.mp.imkit.customview.emoji.ParseEmojiMsgUtil;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;

public class WithdrawMsgView extends BaseMsgView {

    private SpacingTextView tvChatMsgContentText;

    public WithdrawMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void holderView(ModeFrameBean modeFrameBean, int groupMemberNum, boolean showReadStatus) {
        super.holderView(modeFrameBean, groupMemberNum, showReadStatus);
        tvChatMsgContentText = (SpacingTextView) findViewById(R.id.tv_chat_msg_content_text);
    }

    @Override
    public void loadInfo(RecyclerView.Adapter adapter, IMsgBean iMsgBean) {
        // No type check is made here: any bean is cast to BaseMsgBean, so another type throws
        // ClassCastException, and the context used is the one stored by the constructor.
        ParseEmojiMsgUtil.SetMessageTextView(context, tvChatMsgContentText, ((BaseMsgBean) iMsgBean).getBody());
    }
}
