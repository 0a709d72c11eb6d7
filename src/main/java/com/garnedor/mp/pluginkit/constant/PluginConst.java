/*
 * Holds string keys for data passed to the IM and chat screens, such as file paths, group type,
 * forwarding flags and the selected-people parameter bean.
 */
package com.garnedor.mp.pluginkit.constant;

/**
 * @功能描述:  插件常量
 */
public class PluginConst {
    // 跳转IM主页面携带晒一晒数据
    public static final String ADDCONTAINER = "addContainer";
    // 文件来源
    public static final String FILEPATH = "filePath";
    // 判断当前群聊是否收件箱需要使用,chat
    public static final String CHATMESSAGE = "chatmessage";
    // 判断当前群聊是否收件箱需要使用,groupchat
    public static final String GROUPCHATMESSAGE = "groupchatmessage";
    // 群组的类型，用来标识收件箱还是正常群聊
    public static final String GROUPTYPENORMAL = "groupType";
    // 选人界面的传递数据类
    public static final String CHOOSE_PERSON_PARAM_BEAN = "selectedpeopleparambean";

    // 当前转发的群消息是否需要确认收到
    public static final String ISCONFIRM = "isConfirm";

    // 区分是转发消息还是转发名片，转发tag
    public static final String ISSHARE = "isShare";
    // title
    public static final String TITLE = "title";
    /**
     * Shares the value roomID with Constant.ROOMID, so either name addresses the same entry.
     */
    public static final String ROOMID = "roomID";

}
