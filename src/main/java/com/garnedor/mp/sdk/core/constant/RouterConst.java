/*
 * Route path strings for screens and cross-module services, in the slash-separated form ARouter
 * uses, where the first segment is the group. The constants only name destinations; nothing here
 * navigates. Some screens share a last segment and differ only by group, such as
 * groupCallInvitePeopleActivity under /videocall and /meetingcall. A change to a value must match
 * the path the target screen or service registers, or navigation to it will not resolve.
 */
package com.garnedor.mp.sdk.core.constant;

public class RouterConst {

    /**
     * 扫码页面
     */
    public static final String SCAN_ACTIVITY = "/uicore/scanactivity";

    /**
     * 加载H5页面
     */
    public static final String WEB_ACTIVITY = "/uicore/webactivity";

    /**
     * 用户选择功能
     */
    public static final String AROUTER_CHOOSE_USER = "/contact/select_user";

    /**
     * 联系人选择功能
     */
    public static final String AROUTER_SELECT_CONTACT = "/contact/select_contact";

    /**
     * 选择文件功能
     */
    public static final String AROUTER_SELECT_FILE = "/plugin/fileselectionlistactivity";

    /**
     * 视频通话的Activity路径
     */
    public static final String AROUTER_ONE2ONE_ACTIVITY = "/videocall/one2OneActivity";

    /**
     * 多人通话 Activity
     */
    public static final String AROUTER_GROUPCALL_ACTIVITY = "/videocall/groupCallActivity";

    /**
     * 多人通话邀请成员 Activity
     */
    public static final String AROUTER_GROUPCALL_INVITE_PEOPLE_ACTIVITY = "/videocall/groupCallInvitePeopleActivity";


    /**
     * 会议多人通话邀请成员 Activity
     */
    public static final String AROUTE_MEETING_GROUPCALL_INVITE_PEOPLE_ACTIVITY = "/meetingcall/groupCallInvitePeopleActivity";

    /**
     * 视频聊天的AROUTER注解配置
     */
    public static final String VIDEO_CALL_CROSS_MODULE_SERVICE = "/videocalllib/videocallCrossModuleService";

    /**
     * 会议的跨模块服务
     */
    public static final String MEETING_CALL_CROSS_MODULE_SERVICE = "/meetingcalllib/meetingCrossModuleService";

    /**
     * 调起 IM 发起视频会议的AROUTER路径
     */
    public static final String AROUTER_IM_VIDEO_MEETING_INVITATION_ACTIVITY = "/meeting/video_meeting_invitation_activity";

    /**
     * 调起 IM 发起语音会议的AROUTER路径
     */
    public static final String AROUTER_IM_AUDIO_MEETING_INVITATION_ACTIVITY = "/meeting/audio_meeting_invitation_activity";

    /**
     * 调起聊天信息
     */
    public static final String AROUTER_IM_CHAT_ACTIVITY = "/im/chatActivity";


    /**
     * Pairs with SDKConst.MAX_SELECT_COUNT, whose comment points to the ImageSelectorActivity. The
     * group segment is uicore, the same as the scan and web screens above.
     */
    public static final String AROUTER_IMAGESELECTOR_ACTIVITY = "/uicore/imageselectoractivity";

    /**
     * 切换到主页面
     */
    public static final String AROUTER_MAIN_ACTIVITY = "/main/mainActivity";
}
