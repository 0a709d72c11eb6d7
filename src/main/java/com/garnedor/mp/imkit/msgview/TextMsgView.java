/*
 * Binds a plain text message. Its body is rendered with emoji spans and capped at 15/23 of the
 * screen width. A long press builds the item menu dialog when the ChatMsgAdapter allows it, and
 * for outgoing messages the loading indicator follows the send status. A failed outgoing message
 * gets a tap handler on the indicator that resends it through the chat manager and redraws the
 * item on each callback. holderView must run before loadInfo, because loadInfo reads the view that
 * holderView finds.
 */
package com.garnedor.mp.imkit.msgview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.adapter.ChatMsgAdapter;
import com.garnedor.mp.imkit.customview.AutoLinkClickTextView;
import com.garnedor.mp.imkit.customview.diaolg.MPMsgItemLongClickDialog;
import com.garnedor.mp.imkit.customview.emoji.SpanStringUtils;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.http.callback.ProgressCallback;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;
import com.garnedor.mp.sdk.im.bean.TextMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;

public class TextMsgView extends BaseMsgView {
    private AutoLinkClickTextView tvChatMsgContentText;
    private ChatMsgAdapter chatMsgAdapter;

    public TextMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set at construction because loadInfo passes this context to the emoji parser and never
        // assigns it itself.
        this.context = context;
    }

    public void holderView(ModeFrameBean modeFrameBean, int groupMemberNum, boolean showReadStatus) {
        super.holderView(modeFrameBean,groupMemberNum,showReadStatus);
        tvChatMsgContentText = (AutoLinkClickTextView) findViewById(R.id.tv_chat_msg_content_text);
    }

    /**
     * 加载文本消息内容
     */
    public void loadInfo(RecyclerView.Adapter adapter, final IMsgBean messageBean) {
        tvChatMsgContentText.setText(SpanStringUtils.getEmotionContent(SpanStringUtils.EMOTION_CLASSIC_TYPE,
                context, tvChatMsgContentText,((BaseMsgBean)messageBean).getBody() , false,false,11,true));
        // The width cap uses integer math: a 1080-pixel screen gives 16200/23, which truncates to
        // 704 pixels.
        tvChatMsgContentText.setMaxWidth(DensityUtil.getScreenWidth(getContext())*15/23);
        this.adapter = adapter;
        // The adapter is kept only if it is a ChatMsgAdapter; otherwise the earlier value stays
        // and may be null, in which case the long press builds no menu.
        if(this.adapter instanceof ChatMsgAdapter){
            chatMsgAdapter = (ChatMsgAdapter) this.adapter;
        }
        tvChatMsgContentText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if(chatMsgAdapter != null && chatMsgAdapter.isShowlogClick()){
                    // The third argument is true here, where the location view passes false. The
                    // three flags after it depend on RECEIVEING status, and the first also
                    // requires the SDK user's uid to match the sender code.
                    MPMsgItemLongClickDialog mTouchBtnClickListDialog = new MPMsgItemLongClickDialog(
                            chatMsgAdapter.getContext(), (BaseMsgBean) messageBean, true,
                            (BaseMsgBean.Status.RECEIVEING == ((BaseMsgBean) messageBean).getStatus() &&
                                    SDKInit.getUser().getUid().equals(((BaseMsgBean)messageBean).getSenderCode())),
                            BaseMsgBean.Status.RECEIVEING == ((BaseMsgBean) messageBean).getStatus(),
                            (BaseMsgBean.Status.RECEIVEING == ((BaseMsgBean) messageBean).getStatus()),
                            0
                    );
                    mTouchBtnClickListDialog.setOnItemClickListener(chatMsgAdapter.getOnItemClickListener());
                }
                // Always false, so the long press is never reported as consumed, whether or not
                // the menu was built.
                return false;
            }
        });
        this.messageBean = (BaseMsgBean) messageBean;
        if (MSGDIRECTION.RIGHT == viewDirection){
            // Clears any resend handler left from an earlier binding, so only a message now in
            // FAILED status can be resent. A null status changes nothing about the indicator.
            ivChatLoading.setOnClickListener(null);
            if(this.messageBean.getStatus() != null && BaseMsgBean.Status.SENDING == this.messageBean.getStatus()){ //正在发送状态时，需要显示进度动画
                showLoadingAnimation();
            } else if (this.messageBean.getStatus() != null && BaseMsgBean.Status.RECEIVEING == this.messageBean.getStatus()) { //完成状态，停止进度动画
                stopLoadingAnimation(true);
            } else if (this.messageBean.getStatus() != null && BaseMsgBean.Status.FAILED == this.messageBean.getStatus()) { //失败状态，停止进度动画，点击可重新发送
                stopLoadingAnimation(false);
                ivChatLoading.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only a TextMsgBean can be resent as text; for any other bean the tap
                        // does nothing.
                        if(null != messageBean && messageBean instanceof TextMsgBean){
                            TextMsgBean textMsgBean = (TextMsgBean)messageBean;
                            // The resend redraws the item on start, success and error so the next
                            // bind picks up the new status; progress is ignored.
                            IMClient.chatManager().sendTextMessage(textMsgBean, new ProgressCallback<IMsgBean>() {
                                @Override
                                public void onStart() {
                                    refreshView();
                                }

                                @Override
                                public void onSuccess(IMsgBean iMsgBean) {
                                    refreshView();
                                }
                                @Override
                                public void onError(Exception e) {
                                    refreshView();
                                }

                                @Override
                                public void onProgress(long currentBytes, long totalBytes, float percent) {

                                }
                            });
                        }
                    }
                });
            }
        }
        setReadStatus(messageBean);
    }
}
