/*
 * Turns a chat message into collect, forward and withdraw requests to SDK services and tells the
 * user how each one ended. collectMsg maps the message type onto a CollectionBean, packs
 * type-specific details as a JSON map of strings, and fills in owner, message and source fields
 * before passing it to the common service found through ARouter. transmitMsg picks the object ID
 * to forward and hands off to netTransmit. withdrawMsg wraps the SDK withdraw call in a progress
 * dialog and sends failures to withdrawFailed, which reuses one static dialog across calls.
 */
package com.garnedor.mp.imkit.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.bean.ArticleBean;
import com.garnedor.mp.sdk.im.bean.ArticleMsgBean;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.FileMsgBean;
import com.garnedor.mp.sdk.im.bean.ImgMsgBean;
import com.garnedor.mp.sdk.im.bean.LocationMsgBean;
import com.garnedor.mp.sdk.im.bean.MentionMsgBean;
import com.garnedor.mp.sdk.im.bean.VCardMsgBean;
import com.garnedor.mp.sdk.im.bean.VoiceMsgBean;
import com.garnedor.mp.sdk.im.bean.WithDrawMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.crossmodule.ICommonService;
import com.garnedor.mp.uicore.customview.dialog.BaseButtonDialog;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static helpers and static dialog state, so every caller in the process shares the
 * same dialog.
 */
public class MsgUtil {

    /**
     * Created with the Context of a withdrawFailed call and reused while later calls pass the same
     * Context. Each call overwrites its text and listener.
     */
    private static BaseButtonDialog baseButtonDialog;

    /**
     * Weak reference to the Context the shared dialog was built with. withdrawFailed compares it
     * by identity to decide whether the dialog can be reused.
     */
    private static WeakReference<Context> dialogContext;

    /**
     * For an ArticleMsgBean, position selects one article and must be a valid index into
     * getArticles(). A bean that matches no branch is still sent, but its collect type, content
     * and extra info stay unset.
     */
    public static void collectMsg(Context mContext, BaseMsgBean bean, int position, ModeFrameBean modeFrameBean) {
        // The service is looked up by route path on every call, and the collect request goes
        // through it rather than through IMClient.
        ICommonService commonService = (ICommonService) ARouter.getInstance().build("/common_service/get_pubplat_info").navigation();
        CollectionBean collectionBean = new CollectionBean();
        // The TEXT type check runs before the instanceof checks, so any bean that reports TEXT is
        // collected as text whatever its class.
        if (BaseMsgBean.MsgType.TEXT.equals(bean.getMsgType())) {
            collectionBean.setCollectType(CollectionBean.CollectType.COLLECT_TEXT.ordinal());
            collectionBean.setContent(bean.getBody());
        } else if (bean instanceof ImgMsgBean) {
            collectionBean.setCollectType(CollectionBean.CollectType.COLLECT_IMAGE.ordinal());
            ImgMsgBean imgMsgBean = (ImgMsgBean) bean;
            collectionBean.setFileID(imgMsgBean.getFileID());
            // Extra fields go into assistInfo as a JSON object of strings. For example, a 640x480
            // image gives width "640" and height "480" alongside fileSize.
            Map<String, String> map = new HashMap<>();
            map.put("width", String.valueOf(imgMsgBean.getWidth()));
            map.put("height", String.valueOf(imgMsgBean.getHeight()));
            map.put("fileSize", imgMsgBean.getFileSize());
            collectionBean.setAssistInfo(GsonUtil.getInstance().toJson(map));
            collectionBean.setContent(bean.getBody());
        } else if (bean instanceof LocationMsgBean) {
            collectionBean.setCollectType(CollectionBean.CollectType.COLLECT_LOCATION.ordinal());
            LocationMsgBean locationMsgBean = (LocationMsgBean) bean;
            Map<String, String> map = new HashMap<>();
            map.put("locationInfo", locationMsgBean.getLocationInfo());
            map.put("longitude", locationMsgBean.getLongitude());
            map.put("latitude", locationMsgBean.getLatitude());
            collectionBean.setAssistInfo(GsonUtil.getInstance().toJson(map));
            // Locations store the thumbnail image's ID in the file ID slot.
            collectionBean.setFileID(locationMsgBean.getThumbnailId());
            collectionBean.setContent(bean.getBody());
        } else if (bean instanceof FileMsgBean) {
            collectionBean.setCollectType(CollectionBean.CollectType.COLLECT_FILE.ordinal());
            FileMsgBean fileMsgBean = (FileMsgBean) bean;
            collectionBean.setFileID(fileMsgBean.getFileID());
            Map<String, String> map = new HashMap<>();
            map.put("fileSize", String.valueOf(fileMsgBean.getFileSize()));
            // Enums such as file type and link type are stored by ordinal, so reordering those
            // enum constants changes what saved items decode to.
            map.put("fileType", fileMsgBean.getFileType().ordinal() + "");
            map.put("md5", fileMsgBean.getMd5());
            collectionBean.setAssistInfo(GsonUtil.getInstance().toJson(map));
            // Files use the file name as content instead of the body.
            collectionBean.setContent(fileMsgBean.getFileName());
        } else if (bean instanceof VoiceMsgBean) {
            collectionBean.setCollectType(CollectionBean.CollectType.COLLECT_AUDIO.ordinal());
            VoiceMsgBean voiceMsgBean = (VoiceMsgBean) bean;
            collectionBean.setFileID(voiceMsgBean.getFileID());
            Map<String, String> map = new HashMap<>();
            map.put("fileSize", voiceMsgBean.getFileSize());
            map.put("length", String.valueOf(voiceMsgBean.getLength()));
            collectionBean.setAssistInfo(GsonUtil.getInstance().toJson(map));
            collectionBean.setContent(bean.getBody());
        } else if (bean instanceof VCardMsgBean) {
            collectionBean.setCollectType(CollectionBean.CollectType.COLLECT_VCARD.ordinal());
            VCardMsgBean vCardMsgBean = (VCardMsgBean) bean;
            Map<String, String> map = new HashMap<>();
            map.put("userId", vCardMsgBean.getUserId());
            map.put("userName", vCardMsgBean.getUserName());
            map.put("phoneNum", vCardMsgBean.getPhoneNum());
            map.put("email", vCardMsgBean.getEmail());
            map.put("organiseName", vCardMsgBean.getOrganiseName());
            map.put("companyName", vCardMsgBean.getCompanyName());
            map.put("recommendType", vCardMsgBean.getRecommendType() + "");
            map.put("fromName", vCardMsgBean.getFromName());
            map.put("imageData", vCardMsgBean.getImageData());
            collectionBean.setAssistInfo(GsonUtil.getInstance().toJson(map));
            collectionBean.setContent(vCardMsgBean.getBody());
        } else if (bean instanceof ArticleMsgBean) {
            collectionBean.setCollectType(CollectionBean.CollectType.COLLECT_LINK.ordinal());
            ArticleMsgBean articleMsgBean = (ArticleMsgBean) bean;
            // Only the article at position is collected, not the whole multi-article message.
            collectionBean.setFileID(articleMsgBean.getArticles().get(position).getFileID());
            Map<String, String> map = new HashMap<>();
            map.put("url", articleMsgBean.getArticles().get(position).getUrl());
            map.put("linkType", articleMsgBean.getArticles().get(position).getLinkType().ordinal() + "");
            map.put("title", articleMsgBean.getArticles().get(position).getTitle());
            map.put("subTitle", articleMsgBean.getArticles().get(position).getSubTitle());
            map.put("bid", articleMsgBean.getArticles().get(position).getBid());
            collectionBean.setAssistInfo(GsonUtil.getInstance().toJson(map));
            collectionBean.setContent(articleMsgBean.getArticles().get(position).getTitle());
        } else if (bean instanceof MentionMsgBean) {
            // Mention messages are collected as plain text, the same way as TEXT messages.
            collectionBean.setCollectType(CollectionBean.CollectType.COLLECT_TEXT.ordinal());
            collectionBean.setContent(bean.getBody());
        }
        // The collecting user is always the current SDK user, and the content ID is the original
        // message ID.
        collectionBean.setUserID(SDKInit.getUser().getUid());
        collectionBean.setContentID(bean.getMsgID());
        // In one-to-one chat the sender is the source. In group chat and public-platform modes the
        // receiver side is the source. Any other mode leaves fromName and fromID unset.
        if (ChatMode.CHAT == modeFrameBean.getMode()) {
            collectionBean.setFromName(bean.getSenderName());
            collectionBean.setFromID(bean.getSenderCode());
        } else if (ChatMode.GROUPCHAT == modeFrameBean.getMode()) {
            // A group with no receiver name falls back to a fixed group-chat label.
            if (TextUtils.isEmpty(bean.getReceiverName())) {
                collectionBean.setFromName("群聊");
            } else {
                collectionBean.setFromName(bean.getReceiverName());
            }
            collectionBean.setFromID(bean.getReceiverCode());
        }
        if (ChatMode.PUBPLAT == modeFrameBean.getMode()) {
            collectionBean.setFromName(bean.getReceiverName());
            collectionBean.setFromID(bean.getReceiverCode());
        }
        // The outcome is reported only as a toast. A false result and an exception both count as
        // failure, and for an exception its message is appended.
        commonService.collect(collectionBean, new ResultCallback<Boolean>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    ToastUtil.showShortToast(mContext, "收藏成功");
                } else {
                    ToastUtil.showShortToast(mContext, "收藏失败，请稍后再试");
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShortToast(mContext, "收藏失败" + e.getMessage());
            }
        });
    }

    /**
     * Does nothing, and shows no toast, when the list is null or empty or the message is null.
     * Article messages forward the objID of the article at position; every other message forwards
     * with an empty objId.
     */
    public static void transmitMsg(Context context, List<UserInfoBean> list, int position, BaseMsgBean baseMsgBean) {
        if (list != null && list.size() > 0) {
            if (baseMsgBean != null) {
                if (baseMsgBean instanceof ArticleMsgBean) {
                    ArticleMsgBean articleMsgBean = (ArticleMsgBean) baseMsgBean;
                    // The list and the element are checked for null, but position must still be in
                    // range or get throws.
                    if (articleMsgBean.getArticles() != null && articleMsgBean.getArticles().get(position) != null) {
                        netTransmit(context, baseMsgBean, articleMsgBean.getArticles().get(position).getObjID(), list);
                    } else {
                        netTransmit(context, baseMsgBean, "", list);
                    }
                } else {
                    netTransmit(context, baseMsgBean, "", list);
                }
            }
        }
    }

    /**
     * Public, so callers can forward directly with their own objId. A false result and an error
     * both show the same failure toast.
     */
    public static void netTransmit(Context mContext, BaseMsgBean baseMsgBean, String objId, List<UserInfoBean> list) {
        IMClient.chatManager().transmitMessage(baseMsgBean, objId, list, new ResultCallback<Boolean>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean value) {
                if (value) {
                    ToastUtil.showShortToast(mContext, "转发成功");
                } else {
                    ToastUtil.showShortToast(mContext, "转发失败");
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShortToast(mContext, "转发失败");
            }
        });
    }

    /**
     * The progress dialog opened in onStart is closed first in both onSuccess and onError, before
     * anything else runs.
     */
    public static void withdrawMsg(final Context context, BaseMsgBean baseMsgBean, final WithDrawMsgCallback withDrawMsgCallback) {
        IMClient.chatManager().withdrawMessage(baseMsgBean, new ResultCallback<WithDrawMsgBean>() {

            @Override
            public void onStart() {
                AppDialogUtil.getInstance(context).showProgressDialog("正在撤回消息");
            }

            @Override
            public void onSuccess(WithDrawMsgBean withDrawMsgBean) {
                AppDialogUtil.getInstance(context).cancelProgressDialogImmediately();
                // A null result is treated as the time-limit refusal and shows that message. A
                // non-null result in a mode other than chat, group chat or public platform ends
                // silently, with no callback and no dialog.
                if (withDrawMsgBean != null) {
                    if (ChatMode.CHAT == withDrawMsgBean.getMode() || ChatMode.PUBPLAT == withDrawMsgBean.getMode() || ChatMode.GROUPCHAT == withDrawMsgBean.getMode()) {
                        if (withDrawMsgCallback != null) {
                            withDrawMsgCallback.onWithDrawSuccess(withDrawMsgBean);
                        }
                    }
                } else {
                    withdrawFailed(context,"发送时间超过两分钟的消息不能被撤回");
                }
            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(context).cancelProgressDialogImmediately();
                // Errors show a generic failure message instead of the exception text.
                withdrawFailed(context,"撤回失败");
            }
        });
    }

    /**
     * Builds a new dialog when none exists, when the remembered Context has been cleared, or when
     * it is a different object from the one passed in. Otherwise the same instance is shown again
     * with the new text.
     */
    public static void withdrawFailed(Context context,String message) {
        if (baseButtonDialog == null || dialogContext == null || dialogContext.get() != context) {
            baseButtonDialog = new BaseButtonDialog(context);
            dialogContext = new WeakReference<>(context);
        }
        baseButtonDialog.setShowOne(true);
        baseButtonDialog.setText(message);
        // Only the right button does anything; the left button's handler is empty.
        baseButtonDialog.setButtonListener(new BaseButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(BaseButtonDialog dialog) {
            }

            @Override
            public void onRightButtonClick(BaseButtonDialog dialog) {
                // Dismisses the dialog passed in and drops the shared static instance.
                dialog.dismiss();
                // Clearing the field forces the next failure to create a fresh dialog, even for
                // the same Context.
                baseButtonDialog = null;
            }
        });
        baseButtonDialog.show();
    }
}
