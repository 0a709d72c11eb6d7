/*
 * Holds string constants used as request identifiers for instant-messaging server calls. Most are
 * a prefix plus a number, such as J_L_0001, and the last three are URL path fragments for group
 * requests. Every field is a public static final String initialised with a literal, so each is a
 * compile-time constant that Java copies into the code that uses it. Callers must therefore be
 * recompiled when a value here changes.
 */
package com.garnedor.mp.sdk.im.net;

/**
 * 即时通的BID
 */

public class IMBIDConstant {

    public static final String GET_CHAT_HISTORY_MESSAGE = "J_L_0001";//获取单聊历史消息
    public static final String GET_GROUPCHAT_HISTORY_MESSAGE = "J_L_0002";//获取群聊历史消息
    public static final String GET_PUBPLAT_HISTORY_MESSAGE = "J_PUB_0005";//获取公众号历史消息
    public static final String WITHDRAW_MSG = "J_L_0008";//撤回消息
    public static final String TRANSMIT_MSG = "J_L_0009";//转发消息
    public static final String CREATE_GROUP = "J_T_0001";//创建并编辑群
    public static final String QUIT_GROUP = "J_T_0002";//退出群
    public static final String GROUP_ADD_PEO = "J_T_0003";//添加群成员
    public static final String GROUP_DEL_PEO = "J_T_0004";//删除群成员
    public static final String GROUP_CHANGE_INFO = "J_T_0005";//修改群信息
    public static final String GET_GROUP_MEMBER = "J_T_0006";//获取群成员
    public static final String GET_GROUP_LIST = "J_T_0007";//获取群列表
    /**
     * Its code is J_T_0008, not the J_T_0006 of GET_GROUP_MEMBER, even though both comments read
     * the same, so the two cannot be swapped.
     */
    public static final String GET_GROUP_MEMBERS = "J_T_0008";//获取群成员
    public static final String SEARCH_GROUP_MEMBERS = "J_T_0009";//搜索群成员
    public static final String GET_FRIENDS_GROUP = "J_T_0014";//获取通讯录所有分组
    public static final String SEARCH_CONTACT_IF_GOURP_MEMBER = "J_T_0013";//查询联系人在群中的职务
    public static final String GET_GROUP_MEMBERS_WITHOUT_ME = "J_T_0015";//获取非本人的群成员
    public static final String SEARCH_GROUP_MEMBERS_WITHOUT_ME = "J_T_0016";//搜索非本人的群
    public static final String TRANSFER_ADMIN = "J_T_0017";//群转让管理员
    public static final String DISMISS_GROUP = "J_T_0018";//解散群
    public static final String CHANGE_NOTICE_TYPE = "J_U_0016";//修改提提示音
    public static final String GET_NOTICE_TYPE = "J_U_0017";//获取提示音
    public static final String AUTO_REPLY_PS = "J_PUB_0011";//自动回复接口
    public static final String SET_PUBPLAT_TOP_STATUS = "J_PUB_0010";//公众号置顶
    public static final String CHANGE_TOP_CHAT = "J_U_0028";//置顶功能
    public static final String UPDATE_SPECIAL_TIME = "J_U_0025";//个性签名
    public static final String GET_LINKMAN_INFO = "J_U_0007";//好友资料获取
    public static final String HISTORY_ALL_3_MSG = "J_U_0030";//第三方存储历史
    public static final String HISTORY_ALL_3_CONFIG = "J_U_0031";//第三方存储配置
    public static final String GET_LINE_STATUS = "J_U_0037";//获取用户在线状态
    /**
     * The trailing slash lets this prefix be joined directly to the next path segment.
     * GROUP_NOTICE ends the same way, while GROUPS_NOTIFY_AVATAR has no slash.
     */
    public static final String IM_GROUPS_V1 = "im/v1/groups/";//群聊前缀
    public static final String GROUP_NOTICE = "notice/";//群公告请求
    public static final String GROUPS_NOTIFY_AVATAR = "head";//用结点名区别群头像

}
