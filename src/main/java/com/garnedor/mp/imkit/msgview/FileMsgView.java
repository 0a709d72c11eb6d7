/*
 * Renders one file message in a chat list. holderView looks up the icon, name, size and container
 * views, and loadInfo then binds a FileMsgBean to them, so holderView must run before loadInfo.
 * loadInfo fills in the size through showFileSzie and picks an icon from the file type. A tap
 * opens ChatFileDownloadActivity, and a long press builds the item menu when the adapter allows
 * it. For right-side messages it also drives the sending indicator from the message and file
 * status and installs a resend action on failure; in every direction it ends by updating the read
 * status.
 */
package com.garnedor.mp.imkit.msgview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.activity.ChatFileDownloadActivity;
import com.garnedor.mp.imkit.adapter.ChatMsgAdapter;
import com.garnedor.mp.imkit.customview.diaolg.MPMsgItemLongClickDialog;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.http.callback.ProgressCallback;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.FileMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;

import java.math.BigDecimal;

/**
 * Description: 文件消息控件类
 *
 */
public class FileMsgView extends BaseMsgView {

    private ImageView fileTypeImg;
    private TextView nameFile;
    private TextView sizeFile;
    private LinearLayout chatMsgContent;
    /**
     * Set only when the bound adapter is a ChatMsgAdapter; the long-press handler checks it for
     * null before building the menu.
     */
    private ChatMsgAdapter chatMsgAdapter;

    public FileMsgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void holderView(ModeFrameBean modeFrameBean, int groupMemberNum, boolean showReadStatus) {
        // 调用父类
        super.holderView(modeFrameBean, groupMemberNum, showReadStatus);
        // These lookups fill the fields that loadInfo uses without null checks, so loadInfo
        // depends on this call having run first.
        fileTypeImg = (ImageView) findViewById(R.id.iv_fieltype_chat_item);
        nameFile = (TextView) findViewById(R.id.tv_filename_chat_item);
        sizeFile = (TextView) findViewById(R.id.tv_fileSize_chat_item);
        chatMsgContent = (LinearLayout) findViewById(R.id.ll_chat_file_layout);
    }

    @Override
    public void loadInfo(RecyclerView.Adapter adapter, IMsgBean msgBean) {
        // Any other bean type leaves the view untouched, so the row keeps showing whatever was
        // bound before.
        if (!(msgBean instanceof FileMsgBean)) {
            return;
        }
        // The tap handler below launches the download screen from this context.
        context = getContext();
        this.adapter = adapter;
        this.messageBean = (BaseMsgBean) msgBean;
        if (this.adapter instanceof ChatMsgAdapter) {
            chatMsgAdapter = (ChatMsgAdapter) this.adapter;
        }
        final FileMsgBean fileMsgBean = (FileMsgBean) msgBean;
        // The bean goes to the download screen as a Parcelable under the key "data".
        chatMsgContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatFileDownloadActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", fileMsgBean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // 初始化内容
        sizeFile.setText(showFileSzie(fileMsgBean.getFileSize()));
        // Falls back to the message body when the file name is null or empty.
        nameFile.setText(TextUtils.isEmpty(fileMsgBean.getFileName()) ? fileMsgBean.getBody() : fileMsgBean.getFileName());
        // The icon follows the enum constant's position, not its name, so reordering the file type
        // enum changes which icon each type gets. A null type becomes -1 and, like ordinal 9 or
        // any unlisted ordinal, gets the generic file icon.
        switch (fileMsgBean.getFileType() == null ? -1 : fileMsgBean.getFileType().ordinal()) {
            case 0:
                fileTypeImg.setImageResource(R.mipmap.mp_uicore_file_word_90x90);
                break;
            case 1:
                fileTypeImg.setImageResource(R.mipmap.mp_uicore_file_zip_90x90);
                break;
            case 2:
                fileTypeImg.setImageResource(R.mipmap.mp_uicore_file_video_90x90);
                break;
            case 3:
                fileTypeImg.setImageResource(R.mipmap.mp_uicore_file_text_90x90);
                break;
            case 4:
                fileTypeImg.setImageResource(R.mipmap.mp_uicore_file_ppt_90x90);
                break;
            case 5:
                fileTypeImg.setImageResource(R.mipmap.mp_uicore_file_pdf_90x90);
                break;
            case 6:
                fileTypeImg.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
                break;
            case 7:
                fileTypeImg.setImageResource(R.mipmap.mp_uicore_file_excel_90x90);
                break;
            case 8:
                fileTypeImg.setImageResource(R.mipmap.mp_uicore_file_audio_90x90);
                break;
            case 9:
                fileTypeImg.setImageResource(R.mipmap.mp_uicore_file_file_90x90);
                break;
            default:
                fileTypeImg.setImageResource(R.mipmap.mp_uicore_file_file_90x90);
                break;
        }

        chatMsgContent.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (chatMsgAdapter != null && chatMsgAdapter.isShowlogClick()) {
                    MPMsgItemLongClickDialog mpChatMsgLongClickDialog = null;
                    // The three boolean flags after the fixed false all hinge on the status being
                    // RECEIVEING; the first of them also requires the signed-in user's uid to
                    // equal the message's sender code.
                    mpChatMsgLongClickDialog = new MPMsgItemLongClickDialog(chatMsgAdapter.getContext(),
                            fileMsgBean, false, BaseMsgBean.Status.RECEIVEING == fileMsgBean.getStatus()
                            && SDKInit.getUser().getUid().equals(fileMsgBean.getSenderCode()),
                            BaseMsgBean.Status.RECEIVEING == fileMsgBean.getStatus(),
                            BaseMsgBean.Status.RECEIVEING == fileMsgBean.getStatus(), 0);
                    mpChatMsgLongClickDialog.setOnItemClickListener(chatMsgAdapter.getOnItemClickListener());
                    // Consuming the event keeps the long press from also being handled as a tap.
                    return true;
                }
                // Without the menu, returning false leaves the long-press unconsumed.
                return false;
            }
        });

        if (viewDirection == IMsgView.MSGDIRECTION.RIGHT) {
            // 影藏发送 发送失败的图标的点击事件
            ivChatLoading.setVisibility(INVISIBLE);
            // The indicator is hidden and its listener cleared first because views are reused
            // across rows; otherwise a recycled row could keep an earlier message's resend action.
            ivChatLoading.setOnClickListener(null);
            // SENDING shows the spinner here, but the file status checks below can still stop it
            // again.
            if (fileMsgBean.getStatus() != null && BaseMsgBean.Status.SENDING == fileMsgBean.getStatus()) {
                showLoadingAnimation();
            }

            if (fileMsgBean.getFileStatus() != null && fileMsgBean.getFileStatus() == FileStatus.STARTSEND) {
                showLoadingAnimation();
            } else if (fileMsgBean.getStatus() != null && BaseMsgBean.Status.RECEIVEING == fileMsgBean.getStatus() && fileMsgBean.getFileStatus() != null && fileMsgBean.getFileStatus() == FileStatus.UPLOADSUCCESS || fileMsgBean.getFileStatus() != null && fileMsgBean.getFileStatus() == FileStatus.ISDOWNLOAD) {
                stopLoadingAnimation(true);
            } else if ((fileMsgBean.getStatus() != null && BaseMsgBean.Status.FAILED == fileMsgBean.getStatus()) || (fileMsgBean.getFileStatus() != null && fileMsgBean.getFileStatus() == FileStatus.UPLOADFAILED)) {
                // 显示发送失败的图标
                stopLoadingAnimation(false);
                // 重发
                ivChatLoading.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resending reuses the same bean. Start, success and error each call
                        // refreshView so the row is redrawn from the updated status; progress is
                        // ignored.
                        IMClient.chatManager().sendFileMessage(fileMsgBean, new ProgressCallback<IMsgBean>() {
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
        }
        // 代表自己的那条已读消息
        setReadStatus(msgBean);
    }

    /**
     * @Description:文件大小格式换算
     * @参数说明:文件大小
     * @返回值说明:返回换算后的大小
     */
    public String showFileSzie(float size) {
        // The size is treated as kilobytes: 1536 gives 1536 / 1024 = 1.5, rounded half-up to two
        // places and printed as "1.5MB", since the float drops trailing zeros.
        if (size >= 1024) {
            float sizemax = size / 1024;
            BigDecimal decimal = new BigDecimal(sizemax);
            float sizeM = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            return sizeM + "MB";
        } else if (size > 0) {
            // Values above 0 and below 1024 stay in KB after rounding to two places, e.g. 300
            // becomes "300.0KB".
            BigDecimal decimal = new BigDecimal(size);
            float sizeK = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            return sizeK + "KB";
        } else {
            // Zero and negative sizes both produce this fixed text.
            return "0.00KB";
        }
    }
}
