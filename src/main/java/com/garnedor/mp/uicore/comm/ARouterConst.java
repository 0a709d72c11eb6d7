/*
 * Collects ARouter route paths as string constants, so that a class annotated with a @Route path
 * and every caller that navigates to or looks up that path share one literal. Each value starts
 * with "/", and its first segment, such as im, zone, meeting or contact, is the group ARouter
 * files the route under. ARouter compares paths as whole strings, so two constants for similar
 * screens with different spellings name different routes.
 */
package com.garnedor.mp.uicore.comm;

/**
 * Holds only public static final String fields. Nothing here registers a route; it only names
 * paths that annotated classes and their callers must both use.
 */
public class ARouterConst {
    /**
     * Changing a value here moves both the registration and the navigation only where both sides
     * reference the constant rather than a copied literal.
     */
    public static final String AROUTER_IM_CHAT_ACTIVITY = "/im/chatActivity";
    public static final String AROUTER_IM_CHAT_AVASTERINFO_ACTIVITY = "/im/chatAvasterInfoActivity";
    /**
     * The name says FRAGMENT, but the value is an /im path ending in Activity, and the path string
     * is what ARouter matches.
     */
    public static final String AROUTER_CONTACT_PHONE_INFO_FRAGMENT = "/im/chatPhoneContactInfoActivity";
    public static final String AROUTER_ZONEDETAILACTIVITY = "/zone/zonedetailactivity";
    /**
     * This path and the later AROUTER_MEETING_VIDEO_INVITATION_ACTIVITY are different strings, so
     * they name two separate routes in the meeting group; the same holds for the audio pair on the
     * next line.
     */
    public static final String AROUTER_IM_VIDEO_MEETING_INVITATION_ACTIVITY = "/meeting/video_meeting_invitation_activity";
    public static final String AROUTER_IM_AUDIO_MEETING_INVITATION_ACTIVITY = "/meeting/audio_meeting_invitation_activity";
    public static final String AROUTER_IM_LOCATINOG_ACTIVITY = "/im/ShowLocationActivity";
    public static final String AROUTER_IM_PHOTO_ACTIVITY = "/im/PhotoActivity";
    public static final String AROUTER_IM_CHAT_HISTORY_ACTIVITY = "/im/chatHistoryActivity";
    public static final String AROUTER_MAIN_ACTIVITY = "/main/mainActivity";
    public static final String AROUTER_NEWS_FRAGMENT = "/news/newsfragment";
    public static final String AROUTER_NEWS_SEARCH = "/news/newsSearchActivity";
    public static final String AROUTER_ZONE_SEARCH = "/zone/zoneSearchActivity";
    public static final String AROUTER_ZONE_FRAGMENT = "/zone/zonefragment";
    public static final String AROUTER_ZONEACTIVITY = "/zone/zoneactivity";
    /**
     * Has three segments, but ARouter still takes the group from the first one, im.
     */
    public static final String AROUTER_IM_GROUP_LIST = "/im/grouplist/grouplist";
    /**
     * Filed under the im group, not news, because ARouter takes the group from the path rather
     * than from the constant name.
     */
    public static final String AROUTER_NEWS_NOTICE_ACTIVITY = "/im/newsnoticeactivity";
    public static final String AROUTER_COMMON_GLOBAL_SEARCH = "/common/globalSearchActivity";
    public static final String AROUTER_REGISTED_PRODUCTS = "/plugin/registedproducts";
    public static final String AROUTER_100_JXD = "/plugin/librarymainactivity";
    public static final String AROUTER_LOGIN_ACTIVITY = "/login/loginactivity";
    public static final String AROUTER_MEETING_DETAIL = "/meeting/meetingDetailActivity";
    //联系人联合开发暴露接口
    public static final String AROUTER_CONTACT_CROSSMODULE = "/contact_service/get_linkman_list";
    //公共的联合开发暴露接口
    public static final String AROUTER_COMMON_CROSSMODULE = "/common_service/get_pubplat_info";

    // 获取首页公共号实例
    public static final String AROUTER_GET_PUBPLAT_INFO = "/pubplat/get_pubplat_info";

    //联系人tab
    public static final String AROUTER_CONTACT_FRAGMENT = "/contact/contactfragment";
    //联系人详情
    public static final String AROUTER_CONTACT_INFO_FRAGMENT = "/contact/contactInfoactivity";
    //联系人管理
    public static final String AROUTER_CONTACT_MANAGER_FRAGMENT = "/contact/contactmanagerfragment";
    //组织架构
    public static final String AROUTER_ORGANIZE_FRAGMENT = "/contact/organizefragment";
    //添加联系人
    public static final String AROUTER_ADD_CONTACT_ACTIVITY = "/contact/addcontactfragment";

    //创建讨论及群聊选择联系人
    public static final String AROUTER_CHOOSE_USER = "/contact/select_user";
    //新消息设置
    public static final String AROUTER_NEW_MESSAGES_SETTINGS_ACTIVITY = "/im/new_messages_settings_activity";
    //个人联系人陌生人添加查看详情
    public static final String AROUTER_CONTACT_MINE_INFO_ACTIVITY = "/common/mineinfoactivity";
    //内部应用暴露接口
    public static final String AROUTER_JQX_SERVICE = "/jqx_service/common_service";

    //音视频会添加人
    public static final String AROUTER_GROUPCALL_INVITE_PEOPLE_ACTIVITY = "/videocall/groupCallInvitePeopleActivity";

    //实时音视频添加人
    public static final String AROUTER_MEETING_GROUPCALL_INVITE_PEOPLE_ACTIVITY = "/meetingcall/groupCallInvitePeopleActivity";

    //视频会议邀请页面
    public static final String AROUTER_MEETING_VIDEO_INVITATION_ACTIVITY = "/meeting/videMeetingInvitationActivity";

    //音视频会议邀请页面
    public static final String AROUTER_MEETING_AUDIO_INVITATION_ACTIVITY = "/meeting/audioMeetingInvitationActivity";

    //语音会议页面
    public static final String AROUTER_MEETING_AUDIO_ACTIVITY = "/meeting/audiomeetingactivity";

    //mp公共号详情
    public static final String AROUTER_PUBPLAT_DETAIL_ACTIVITY = "/pubplat/pubplatDetailActivity";

    //重连socke api
    public static final String AROUTER_RECONNECT_IM_SERVICE = "/im_service/recconect_im_service";
    /**
     * Sits in the zone_service group, separate from the im_service reconnect path above it.
     */
    public static final String AROUTER_RECONNECT_ZONE_SERVICE = "/zone_service/recconect_zone_service";

    /**
     * Belongs to the zone group along with the other /zone paths.
     */
    public static final String AROUTER_OUT_CHAIN_ACTIVITY = "/zone/zoneoutchainactivity";
    // 收藏文本详情
    public static final String AROUTER_IM_COLLECT_TEXT_ACTIVITY = "/im/textDetailActivity";
    // 收藏语音详情
    public static final String AROUTER_IM_COLLECT_VOICE_ACTIVITY = "/im/voiceDetailActivity";
    // 文件下载
    public static final String AROUTER_IM_FILE_DOWN_ACTIVITY = "/im/fileDownActivity";
}
