/*
 * Turns a message's JSON into the bean class that matches its numeric type, parsing with
 * GsonUtil's shared instance. The int is compared against BaseMsgBean.MsgType ordinals, so callers
 * must use that numbering.
 */
package com.garnedor.mp.sdk.im.bean;

import com.garnedor.mp.sdk.core.utils.GsonUtil;

public class BeanFactory {

    /**
     * 根据消息类型获取消息的bean对象
     */
    public static BaseMsgBean getMsgBeanByType(int type, String json) {
        BaseMsgBean bean = null;
        // Each supported ordinal is checked in turn; for example, type 8 equals ARTICLES.ordinal()
        // and parses into ArticleMsgBean. IMPTEXT, MSGRECEIPT and IMPMSGRECEIPT (4 to 6) have no
        // branch. They, and any value outside 0 to 14, reach the last branch.
        if (type == BaseMsgBean.MsgType.TEXT.ordinal()) {
            // 文本消息
            bean = GsonUtil.getInstance().fromJson(json, TextMsgBean.class);
        } else if (type == BaseMsgBean.MsgType.AUDIO.ordinal()) {
            // 语音消息
            bean = GsonUtil.getInstance().fromJson(json, VoiceMsgBean.class);
        } else if (type == BaseMsgBean.MsgType.NOTICE.ordinal()) {
            // 通知
            bean = GsonUtil.getInstance().fromJson(json, NoticeMsgBean.class);
        } else if (type == BaseMsgBean.MsgType.IMAGE.ordinal()) {
            // 图片消息
            bean = GsonUtil.getInstance().fromJson(json, ImgMsgBean.class);
        } else if (type == BaseMsgBean.MsgType.FILETYPE.ordinal()) {
            // 文件消息
            bean = GsonUtil.getInstance().fromJson(json, FileMsgBean.class);
        } else if (type == BaseMsgBean.MsgType.ARTICLES.ordinal()) {
            // 文章消息
            bean = GsonUtil.getInstance().fromJson(json, ArticleMsgBean.class);
        } else if (type == BaseMsgBean.MsgType.WITHDRAW.ordinal()) {
            // 撤回消息
            bean = GsonUtil.getInstance().fromJson(json, WithDrawMsgBean.class);
        }else if (type == BaseMsgBean.MsgType.MENTION.ordinal()) {
            //提醒消息
            bean = GsonUtil.getInstance().fromJson(json, MentionMsgBean.class);
        }else if (type == BaseMsgBean.MsgType.VCARD.ordinal()) {
            //名片消息
            bean = GsonUtil.getInstance().fromJson(json, VCardMsgBean.class);
        }else if (type == BaseMsgBean.MsgType.LOCATION.ordinal()) {
            //位置消息
            bean = GsonUtil.getInstance().fromJson(json, LocationMsgBean.class);
        }else if (type == BaseMsgBean.MsgType.MEETING.ordinal()) {
            //会议消息
            bean = GsonUtil.getInstance().fromJson(json, MeetingMsgBean.class);
        }else if (type == BaseMsgBean.MsgType.VIDEOCALL.ordinal()) {
            //音视频通话消息
            bean = GsonUtil.getInstance().fromJson(json, VideoCallMsgBean.class);
        }else {
            // Parses into the base class, which has only the common message fields, so no
            // subclass-specific field is filled.
            bean = GsonUtil.getInstance().fromJson(json, BaseMsgBean.class);
        }

        return bean;
    }

}
