/*
 * Defines the integer event-type codes the UI layer posts through the SDK message-event base
 * class, and a factory that wraps a code with an optional payload. Receivers compare the code by
 * value, so each constant must stay distinct from the others and from any codes the base class
 * uses. The codes run 10001–10019, then continue in a six-digit range from 100019. For example,
 * GROUP_REGET_LIST (10019) and REGET_ZONE_PRAISE (100019) are different values.
 */
package com.garnedor.mp.uicore.util.event;

import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;

public class MessageEvent extends MessageEventSDK
{
    /**
     * 动态tab主标题
     */
    public static final int ZONE_NOTIFY_TITLE = 10001;

    /**
     * 提示选择部门
     */
    public static final int SHOW_SELECT_DEPT_DIALOG = 10002;

    /**
     * 重新获取评论列表
     */
    public static final int REGET_ZONE_COMMENTS = 10003;

    /**
     * 显示输入评论的view
     */
    public static final int SHOW_COMMENT_INPUT_VIEW = 10004;

    /**
     * 已获取统讯录总人数
     */
    public static final int GOT_LINKMAN_COUNT = 10005;

    /**
     * 动态页已滚动到指定位置
     */
    public static final int ZONE_NOTIFY_POSITION = 10006;

    /**
     * 组织架构页面返回
     */
    public static final int CONTACT_ORGANIZE_BACK = 10007;

    /**
     * 单击主页按钮
     */
    public static final int CLICKED_HOME_BUTTON = 10008;

    /**
     * 未读数量更新
     */
    public static final int UNREAD_COUNT = 10009;

    /**
     * 通知刷新群组列表
     */
    public static final int NOTIFY_GROUP_LIST = 10010;

    /**
     * 通知列表
     */
    public static final int NOTIFY_CONTACT_LIST = 10011;



    /**
     * 更新公共号列表
     */
    public static final int UPDATE_PUBPLAT_LIST = 10013;

    /**
     * 单击了评论项
     */
    public static final int ZONE_CLICKED_COMMENT_ITEM = 10014;

    /**
     * 重新获取动态列表
     */
    public static final int ZONE_REGET_LIST = 10015;

    /**
     * 联系人界面
     */
    public static final int CONTACT_REGET_LIST = 10016;

    /**
     * 动态详情评论size
     */
    public static final int ZONE_DETAIL_RESET_COMMENT_SIZE = 10017;

    /**
     * 动态详情点赞size
     */
    public static final int ZONE_DETAIL_RESET_PRAISE_SIZE = 10018;

    /**
     * 群组列表
     */
    public static final int GROUP_REGET_LIST = 10019;

    /**
     * 重新获取动态点赞
     */
    public static final int REGET_ZONE_PRAISE = 100019;

    /**
     * 动态管理消息变更
     */
    public static final int NEWS_NOTIFY_POSITION = 100020;

    /**
     * 动态管理评论状态变更
     */
    public static final int NEWS_NOTIFY_POSITION_COMMENT = 100021;

    /**
     * 动态管理评论删除
     */
    public static final int NEWS_NOTIFY_POSITION_DELETE = 100022;

    /**
     * 动态管理点赞状态变更
     */
    public static final int NEWS_NOTIFY_POSITION_PRAISE = 100023;

    /**
     * 动态管理页面点赞人列表
     */
    public static final int NEWS_NOTIFY_PRAISE_USER_LIST = 100025;

    /**
     * 动态管理页面点赞消息及评论总数
     */
    public static final int NOTIFY_ZONE_COUNT = 100024;

    /**
     * 刷新消息列表
     */
    public static final int NOTIFY_MSG_LIST = 100026;
    /**
     * 刷新底部导航
     */
    public static final int NOTIFY_BOTTOMNAVIGATION = 100027;
    /**
     * 悬浮窗按钮已设置
     */
    public static final int MEETING_SET_FLOATING_VIEW = 100028;
    public static final int ZONE_LIST_SUCCESS = 100029 ;
    /**
     * Payload given at creation. It is fixed for the event's lifetime and may be null.
     */
    final public Object data;
    /**
     * Copy of the type code passed to the base class. Unlike data, it is not final.
     */
    public int eventType;

    /**
     * Protected so that outside callers build events through getInstance.
     */
    protected MessageEvent(int et, Object data)
    {
        super(et, data);
        this.data = data;
        this.eventType = et;
    }

    /**
     * 返回消息事件的实例
     * @param et 消息事件类型
     * @param data 附加数据
     * @return 事件实例
     */
    public static MessageEvent getInstance(int et, Object data)
    {
        // Each call creates a new event object. Nothing is cached or reused.
        return new MessageEvent(et, data);
    }
}
