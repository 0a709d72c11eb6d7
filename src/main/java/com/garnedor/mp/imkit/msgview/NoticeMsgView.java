/*
 * Shows a notice message's body as emoji-rendered text in a fixed colour, with the width capped at
 * 15/18 of the screen; holderView must run first to find the text view.
 */
package com.garnedor.mp.imkit.msgview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.customview.MTextView;
import com.garnedor.mp.imkit.customview.emoji.SpanStringUtils;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;

public class NoticeMsgView extends BaseMsgView {

    private MTextView tvChatMsgContentText ;

    public NoticeMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void holderView(ModeFrameBean modeFrameBean, int groupMemberNum, boolean showReadStatus) {
        super.holderView(modeFrameBean, groupMemberNum, showReadStatus);
        tvChatMsgContentText = (MTextView) findViewById(R.id.tv_chat_msg_content_text);
    }

    /**
     * Unlike the other views, this one makes no type check, so the bean must be a BaseMsgBean or
     * the cast throws ClassCastException.
     */
    public void loadInfo(RecyclerView.Adapter adapter, IMsgBean messageBean) {
        tvChatMsgContentText.setTextColor(getResources().getColor(R.color.text_color3));
        tvChatMsgContentText.setMText(SpanStringUtils.getEmotionContent(SpanStringUtils.EMOTION_CLASSIC_TYPE,
                        context, tvChatMsgContentText, ((BaseMsgBean)messageBean).getBody(), false, false, 13, false));
        // The integer math multiplies first: a 1080-pixel screen gives 1080*15/18 = 900 pixels.
        tvChatMsgContentText.setMaxWidth(DensityUtil.getScreenWidth(getContext())*15/18);
    }
}
