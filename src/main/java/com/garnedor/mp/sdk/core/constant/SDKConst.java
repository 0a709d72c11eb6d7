/*
 * String keys used as names for data fields, parameters and stored values across the SDK, plus
 * nested holders for sandbox-login keys and file-path suffixes. Nearly all are compile-time
 * constants. ORIGIN, DEFAULT_DB_NAME, HEAD_SPNAME and OF_RESOURCE are plain static fields that any
 * code can reassign. The REPLACE_ values keep their square brackets, so the text searched must
 * contain them exactly, for example [user.id] rather than user.id.
 */
package com.garnedor.mp.sdk.core.constant;

public class SDKConst {

    /**
     * Same text as REPLACE_ACCESSTOKEN without the surrounding brackets.
     */
    public static final String TOKEN = "access_token";
    /**
     * Held as the string "1" rather than an int, so it can be used as text without conversion.
     */
    public static final String APIVERSION = "1";
    public static final String DATA = "data";
    public static final String PAGE = "page";
    public static final String ID = "id";
    public static final String TYPE = "type";
    /**
     * Holds the same text as SandboxConst.ORGID, so both name the same key.
     */
    public static final String ORGID = "orgId";
    public static final String ISFROM_MPAPP = "app";// 是否来自APP
    public static final String MODIFYTIME = "modifyTime";

    public static final String BAIDUCHANNELID = "baiduChannelId";

    /* 子应用 */
    public static final String BID = "bid";
    /**
     * These keys differ in text from DEVICE_LOCATION_LATITUDE and DEVICE_LOCATION_LONGITUDE below,
     * so they name separate fields.
     */
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    /* 公众号 */
    public static final String READ_COUNT = "readCount";
    public static final String CLICKPRAISE = "clickPraise";
    public static final String BEAN = "bean";
    public static final String LENGTH = "length";
    public static final String LOCATIONDESCRIBE = "locationDescribe";
    public static final String MSGID = "msgID";
    public static final String MSGTIME = "msgTime";
    public static final String DETAIL = "detail";
    public static final String LINKTYPE = "linkType";
    public static final String LOCATION = "location";
    /**
     * A separate key from LOCATION and LOCATIONINFO; the three values differ, so data stored under
     * one is not found under another.
     */
    public static final String DEVICE_LOCATION = "deviceLocation";

    public static final String CURRENTPOSITION = "curentPosition";
    public static final String NAVIGATION = "navigation";
    public static final String TITLE = "title";
    /**
     * Note the capital T; key matching on these strings depends on exact case.
     */
    public static final String SUBTITLE = "subTitle";
    public static final String URL = "url";
    public static final String VOICE = "voice";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";

    /* 通讯录 */
    public static final String SHAKE = "shake";
    public static final String LAST_ZONETIME = "lastZoneTime";
    public static final String NUM = "num";

    /* 新消息 */
    public static final String MODEFRAMEBEAN = "modeFrameBean";
    public static final String LOCATIONINFO = "locationInfo";
    public static final String IMGPATH = "imgPath";
    public static final String PUBID = "pubId";
    public static final String FILESIZE = "fileSize";
    public static final String MD5 = "md5";
    /**
     * Same text as SandboxConst.NAME.
     */
    public static final String NAME = "name";
    public static final String FILETYPE = "fileType";// doc excel ppt pdf
    public static final String REMIND = "remind";
    public static final String MODE = "mode";
    public static final String DEVICE_LOCATION_LATITUDE = "deviceLocationLatitude;";
    public static final String DEVICE_LOCATION_LONGITUDE = "deviceLocationLongitude";

    /**
     * 沙盒登录
     **/
    public static class SandboxConst {

        /**
         * Keys for sandbox login data. NAME and ORGID here hold the same text as the outer
         * SDKConst.NAME and SDKConst.ORGID.
         */
        public static final String USERCODE = "usercode";
        public static final String COMPID = "compId";
        public static final String COMPNAME = "compName";
        public static final String ORGNAME = "orgName";
        public static final String PASSWORD = "password";
        public static final String NAME = "name";
        public static final String ORGID = "orgId";
        public static final String USERID = "USERID";
    }

    /** 未读数 */
    public static final String UNREAD_COUNT = "unreadCount";


    /** the max select count . see the ImageSelectorActivity */
    public static final String MAX_SELECT_COUNT = "max_select_count";


    /**
     * 文件存放的路径
     */
    public static class FileSavePath {
        /**
         * 聊天文件后缀ID
         */
        public static final String CHAT_FILE = "file";

        /**
         * 录音文件后缀ID
         */
        public static final String VOICE_FILE = "voice";

        /**
         * 朋友圈文件后缀ID
         */
        public static final String ZONE_FILE = "file";
        /**
         * 订阅号文件后缀ID
         */
        public static final String PUBPLAT_FILE = "file";

        /**
         * db默认路径
         */
        public static final String CHAT_DB = "CHAT_DB";

        /**
         * 公众号应用包下载地址
         */
        public static final String PUBPLAT_PACKAGE = "pubplat_package";
    }

    /**
     * Not final, so whatever code last assigned it decides the value every reader sees; the same
     * holds for the three static fields after it.
     */
    public static String ORIGIN = "Android";

    /**
     * Also a mutable static. Changing it at runtime affects every later reader in the process.
     */
    public static String DEFAULT_DB_NAME = "unKnowUser";


    public static String HEAD_SPNAME = "HEAD";

    // 数据来源标识
    public static String OF_RESOURCE = "mobile";

    /** 替换 刷新 token 的 url 中的 access_token 字段 */
    public static final String REPLACE_ACCESSTOKEN = "[access_token]";

    /** 替换 刷新 token 的 url 中的 companyId 字段 */
    public static final String REPLACE_COMPANYID = "[user.companyId]";

    /** 替换 刷新 token 的 url 中的 companyName 字段 */
    public static final String REPLACE_COMPANYNAME = "[user.companyName]";
    /** 替换 刷新 token 的 url 中的 deptId 字段 */
    public static final String REPLACE_DEPTID = "[user.deptId]";
    /** 替换 刷新 token 的 url 中的 deptName 字段 */
    public static final String REPLACE_DEPTNAME = "[user.deptName]";
    /** 替换 刷新 token 的 url 中的 code 字段 */
    public static final String REPLACE_USERCODE = "[user.code]";
    /** 替换 刷新 token 的 url 中的 id 字段 */
    public static final String REPLACE_USERID = "[user.id]";
    /** 替换 刷新 token 的 url 中的 name 字段 */
    public static final String REPLACE_USERNAME = "[user.name]";

}
