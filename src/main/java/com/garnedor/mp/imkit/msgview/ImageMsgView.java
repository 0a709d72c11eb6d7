/*
 * Shows one image message in a chat list. holderView finds the image view, and loadInfo binds an
 * ImgMsgBean to it, wires tap and long-press handling and decides how the picture is loaded. For
 * right-side messages with a local file, Glide loads that file at no more than a third of the
 * screen in each direction, and the message and file status drive the sending indicator and resend
 * action. When that file is absent, and for every left-side message, loading is left to the image
 * view's own loadImg. A tap goes through clickItem to ChatShowImgActivity, with extras that depend
 * on whether the list belongs to ChatActivity or ChatHistoryActivity.
 */
package com.garnedor.mp.imkit.msgview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.activity.ChatActivity;
import com.garnedor.mp.imkit.activity.ChatHistoryActivity;
import com.garnedor.mp.imkit.activity.ChatShowImgActivity;
import com.garnedor.mp.imkit.adapter.ChatMsgAdapter;
import com.garnedor.mp.imkit.customview.MyImageView;
import com.garnedor.mp.imkit.customview.diaolg.MPMsgItemLongClickDialog;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.http.callback.ProgressCallback;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;
import com.garnedor.mp.sdk.im.bean.ImgMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.util.Glide.GlideRoundedCornersTransform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 图片消息的控件类
 *
 */
public class ImageMsgView extends BaseMsgView {
    private MyImageView tvChatImage;
    /**
     * Set only when the bound adapter is a ChatMsgAdapter; both activity fields below are taken
     * from its context.
     */
    private ChatMsgAdapter chatMsgAdapter;
    /**
     * Whichever of these two is non-null decides what a tap does; if the adapter's context is
     * neither activity, taps do nothing.
     */
    private ChatActivity chatActivity = null;
    private ChatHistoryActivity chatHistoryActivity = null;

    public ImageMsgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void holderView(ModeFrameBean modeFrameBean, int groupMemberNum, boolean showReadStatus) {
        // 调用父类
        super.holderView(modeFrameBean, groupMemberNum, showReadStatus);
        // loadInfo uses this view without a null check, so this call must come first.
        tvChatImage = (MyImageView) findViewById(R.id.tv_chat_image);
    }

    @Override
    public void loadInfo(RecyclerView.Adapter adapter, IMsgBean msgBean) {
        // Other bean types are ignored, leaving the previous binding on screen.
        if (!(msgBean instanceof ImgMsgBean)) {
            return;
        }
        context = getContext();
        this.adapter = adapter;
        this.messageBean = (BaseMsgBean) msgBean;
        if (this.adapter instanceof ChatMsgAdapter) {
            chatMsgAdapter = (ChatMsgAdapter) this.adapter;
            Object object = chatMsgAdapter.getContext();
            if (object instanceof ChatActivity) {
                chatActivity = (ChatActivity) object;
            } else if (object instanceof ChatHistoryActivity) {
                chatHistoryActivity = (ChatHistoryActivity) object;
            }
        }
        final ImgMsgBean imgMsgBean = (ImgMsgBean) msgBean;
        tvChatImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In ChatActivity the viewer receives only this message. In ChatHistoryActivity it
                // also receives every IMAGE-type message currently in the adapter, in list order.
                if(chatActivity != null) {
                    clickItem(imgMsgBean, null);
                } else if(chatHistoryActivity != null){
                    List<ImgMsgBean> imagMsgBean = new ArrayList<>();
                    for (int i = 0; i < chatMsgAdapter.getList().size(); i++) {
                        BaseMsgBean msgBean = chatMsgAdapter.getList().get(i);
                        if(msgBean.getMsgType() == BaseMsgBean.MsgType.IMAGE) {
                            // The cast relies on every IMAGE-type message in the adapter list
                            // being an ImgMsgBean.
                            imagMsgBean.add((ImgMsgBean)msgBean);
                        }
                    }
                    clickItem(imgMsgBean, imagMsgBean);
                }
            }
        });
        tvChatImage.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (chatMsgAdapter != null && chatMsgAdapter.isShowlogClick()) {
                    MPMsgItemLongClickDialog mpChatMsgLongClickDialog = null;
                    // The three flags after false depend on the status being RECEIVEING; the first
                    // also requires the signed-in user's uid to match the sender code.
                    mpChatMsgLongClickDialog = new MPMsgItemLongClickDialog(chatMsgAdapter.getContext(),
                            imgMsgBean,
                            false, BaseMsgBean.Status.RECEIVEING == imgMsgBean.getStatus()
                            && SDKInit.getUser().getUid().equals(imgMsgBean.getSenderCode()),
                            BaseMsgBean.Status.RECEIVEING == imgMsgBean.getStatus(),
                            BaseMsgBean.Status.RECEIVEING == imgMsgBean.getStatus(), 0);
                    mpChatMsgLongClickDialog.setOnItemClickListener(chatMsgAdapter.getOnItemClickListener());
                    return true;
                }
                return false;
            }
        });
        // 右边的视图，先加载出来的是菊花
        if (viewDirection == IMsgView.MSGDIRECTION.RIGHT) {
            // Cleared on every bind so a reused row cannot keep an earlier message's resend
            // action.
            ivChatLoading.setOnClickListener(null);
            String storePath = imgMsgBean.getFilePath();
            // imgMsgBean.getFilePath()可能为空
            if (TextUtils.isEmpty(storePath)) {
                // A null or empty path is replaced so that the File below can be built from a
                // non-null string.
                storePath = " ";
            }
            File file = new File(storePath);
            // The local file is used only when it exists and has content; File.length() returns 0
            // for a missing file.
            if (storePath != null && file.length() > 0 && file.exists()) {
                // 设置宽高：不超过屏长1/3
                int widthScreen = context.getResources().getDisplayMetrics().widthPixels;
                int heightScreen = context.getResources().getDisplayMetrics().heightPixels;
                // 获取图片的高度与宽度
                int height = imgMsgBean.getHeight();
                int width = imgMsgBean.getWidth();
                ViewGroup.LayoutParams lParams = tvChatImage.getLayoutParams();
                // Width is capped at a third of the screen width. On a 1080-pixel screen the limit
                // is 360.5, so an image 500 wide gets 360 and one 200 wide keeps 200.
                if (width <= widthScreen / 3.0 + 0.5) {
                    lParams.width = width;
                } else {
                    lParams.width = (int) (widthScreen / 3.0 + 0.5);
                }
                // With no usable size, the height is twice the width, capped at a third of the
                // screen height. Width 360 on a 1920-pixel screen gives 720, which exceeds 640.5
                // and becomes 640.
                if (height < 1 || width < 1) {// 后台没有给出高度
                    if (lParams.width * 2 <= heightScreen / 3.0 + 0.5) {
                        lParams.height = lParams.width * 2;
                    } else {
                        lParams.height = (int) (heightScreen / 3.0 + 0.5);
                    }
                } else {
                    // Keeps the image's aspect ratio using integer arithmetic: a 500 by 300 image
                    // at width 360 gets 360 * 300 / 500 = 216. Taller results are capped as above.
                    if (lParams.width * height / width <= heightScreen / 3.0 + 0.5) {
                        lParams.height = lParams.width * height / width; // 固定高
                    } else {
                        lParams.height = (int) (heightScreen / 3.0 + 0.5);
                    }
                }
                tvChatImage.setLayoutParams(lParams);
                // A zero image width leaves the layout width at 0, so the override substitutes 1
                // and never receives zero. Center-crop runs before the rounded corners are
                // applied.
                Glide.with(context)
                        .load(storePath)
                        .override(lParams.width > 0 ? lParams.width : 1, lParams.height > 0 ? lParams.height : 1)
                        .transform(new CenterCrop(context), new GlideRoundedCornersTransform(context, 15, 3, 15, 15, GlideRoundedCornersTransform.CornerType.ALL))
                        .placeholder(R.mipmap.ic_bg_white)
                        .error(R.mipmap.mp_uicore_img_error)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // On a load failure the indicator is stopped with false, and the
                                // image view's own loadImg then takes over.
                                stopLoadingAnimation(false);
                                tvChatImage.loadImg(imgMsgBean, ImageMsgView.this);
                                // Returning false lets Glide still apply the error drawable set
                                // above.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Returning false lets Glide put the loaded image into the view as
                                // usual.
                                return false;
                            }
                        })
                        .into(tvChatImage);

                // 显示菊花的条件，消息正在发送或者图片在发送
                if (imgMsgBean.getStatus() != null && BaseMsgBean.Status.SENDING == imgMsgBean.getStatus()) {
                    // SENDING shows the spinner, but the file status branches below can stop it
                    // again.
                    showLoadingAnimation();
                }

                if (imgMsgBean.getFileStatus() != null && imgMsgBean.getFileStatus() == FileStatus.STARTSEND) {
                    showLoadingAnimation();
                } else if (imgMsgBean.getStatus() != null && BaseMsgBean.Status.RECEIVEING == imgMsgBean.getStatus() && imgMsgBean.getFileStatus() != null && imgMsgBean.getFileStatus() == FileStatus.UPLOADSUCCESS || imgMsgBean.getFileStatus() != null && imgMsgBean.getFileStatus() == FileStatus.ISDOWNLOAD) {
                    stopLoadingAnimation(true);
                } else if ((imgMsgBean.getStatus() != null && BaseMsgBean.Status.FAILED == imgMsgBean.getStatus()) || (imgMsgBean.getFileStatus() != null && imgMsgBean.getFileStatus() == FileStatus.UPLOADFAILED)) {
                    // 显示发送失败的图标
                    stopLoadingAnimation(false);
                    // 重发
                    ivChatLoading.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Resending reuses the same bean. Start, success and error each call
                            // refreshView so the row is redrawn from the updated status.
                            IMClient.chatManager().sendImgMessage(imgMsgBean, new ProgressCallback<IMsgBean>() {
                                @Override
                                public void onStart() {
                                    // 显示菊花
                                    refreshView();
                                }

                                @Override
                                public void onProgress(long current, long total, float percent) {
                                    // 不需要进度以菊花的形式展现
                                }

                                @Override
                                public void onSuccess(IMsgBean callBackMsgBean) {
                                    // 更改发送状态
                                    refreshView();
                                }

                                @Override
                                public void onError(Exception e) {
                                    // 发送失败
                                    refreshView();
                                }
                            });
                        }
                    });
                }
            } else {
                // When the local file is missing, the indicator is stopped and the image view
                // loads the picture itself.
                stopLoadingAnimation(true);
                // 文件不在了
                tvChatImage.loadImg(imgMsgBean, this);
            }
        } else if (viewDirection == IMsgView.MSGDIRECTION.LEFT) {
            // 左边开始是菊花，加载出来的是图片
            showLoadingAnimation();
            // Left-side images always start with the spinner shown and are loaded through the
            // image view.
            tvChatImage.loadImg(imgMsgBean, this);
        }
        // 代表自己的那条已读消息
        setReadStatus(msgBean);
    }

    public void clickItem(BaseMsgBean imgMsgBean, List<ImgMsgBean> imagMsgBean) {
        Bundle bundle = null;
        Intent intent = null;
        intent = new Intent(context, ChatShowImgActivity.class);
        bundle = new Bundle();
        // The viewer gets the message ID as "bid" and the conversation's receiver code, taken from
        // modeFrameBean, as "id".
        bundle.putString("bid", imgMsgBean.getMsgID());
        bundle.putString("id", modeFrameBean.getReceiverCode());
        // chatStytle names the conversation kind; any other mode leaves the key out.
        if (modeFrameBean.getMode() == ChatMode.CHAT) {
            bundle.putString("chatStytle", "chatmessage");
        } else if (modeFrameBean.getMode() == ChatMode.GROUPCHAT) {
            bundle.putString("chatStytle", "groupchatmessage");
        } else if (modeFrameBean.getMode() == ChatMode.PUBPLAT) {
            bundle.putString("chatStytle", "pubPlatmessage");
        }
        // A null list adds no "imagMsgBean" extra. A non-null list must be an ArrayList, or the
        // cast below throws; the history caller passes one.
        if(imagMsgBean != null) {
            bundle.putParcelableArrayList("imagMsgBean", (ArrayList<? extends Parcelable>) imagMsgBean);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
