/*
 * Defines shared string keys, display words and limits used across the UI modules, mostly as final
 * constants so that the code writing a key and the code reading it use the same literal. Two
 * fields, HANDERSPNAME and SANDBOX_USER_ID, are not final and act as process-wide values that any
 * code can reassign.
 */
package com.garnedor.mp.uicore.comm;

import com.garnedor.mp.sdk.core.constant.SDKConst;

/**
 * Has no methods; every member is a static field read directly.
 */
public class UICoreConst {
    public static final String NAME = "name";
    public static final String ID = "id";
    public static final String USERID = "userID";
    public static final String ROOMID = "roomID";
    public static final String ROOMNAME = "roomName";
    public static final String TYPE = "type";
    public static final String STATE = "state";
    public static final String PUBID = "pubId";
    public static final String PLATID = "platId";
    public static final String PLATTYPE = "platType";
    public static final String PLATNAME = "platName";
    public static final String PLATHEADURL = "platHeadUrl";
    /**
     * IS_CONFIRM ("is_confirm") and ISCONFIRM ("isConfirm") are different keys, so data stored
     * under one is not found under the other.
     */
    public static final String IS_CONFIRM = "is_confirm";
    public static final String KRYTYPE = "keytype";
    public static final String COLLECT_BEAN = "collectBean";
    public static final String UPDATEVERSION = "updateVersion";
    public static final String ADVERTISEMENT = "ascertisement";
    public static final String ADVERTISEMENTURL = "ascertisementurl";
    public static final String WEBACTIVITY = "jqxWebActivity";
    public static final String ADDRESS_ID = "ADDRESS_ID";
    public static final String FILEPATH = "filepath";
    public static final String COLLECTID = "collectId";
    public static final String IS_SINGLE = "is_single";
    public static final String ISCONFIRM = "isConfirm";
    public static final String URL = "url";
    public static final String BLUETHEME = "blueTheme";
    public static final String REDTHEME = "redTheme";
    public static final String ORANGETHEME = "orangeTheme";
    public static final String THEME = "theme";
    public static final String INITDEFAULETHEME = "initDefaultTheme";
    public static final String NODISRUB = "noDisturb";
    public static final String TOP = "top";
    public static final String SPNAME = "";
    /**
     * Not final: it takes SDKConst.HEAD_SPNAME's value when this class initializes, and any later
     * assignment is seen by every reader of the field.
     */
    public static String HANDERSPNAME = SDKConst.HEAD_SPNAME;
    public static final String SEARCH_KEY = "searchKey";
    public static final String ORGID = "orgId";
    public static final String POSITION = "position";
    public static final String TEXT = "text";
    public static final String PUBPLATBEAN = "pubPlateBean";
    public static final String ADDGROUP = "AddGroup";
    /**
     * The string values are what get stored or compared: DELETE carries "reduce" and ADDMEM
     * carries "increase".
     */
    public static final String DELETE = "reduce";
    public static final String ADDMEM = "increase";
    public static final String IS_MUST_UPDATE = "is_must_update";
    public static final String ICONISCIRCLR = "icon_is_circle";
    public static final String FROMSEARCH = "fromSearch";
    public static final String ISADD = "isAdd";
    public static final String VALUE = "value";
    /**
     * Unlike the surrounding keys, these four hold Chinese words meaning copy, favorite, forward
     * and recall.
     */
    public static final String COPY = "复制";
    public static final String COLLECT = "收藏";
    public static final String TRANSMIT = "转发";
    public static final String WITHDRAW = "撤回";
    public static final String SAVE = "save";
    /**
     * Evaluates to 31,457,280 (30 × 1024 × 1024, which is 30 MiB if counted in bytes). The product
     * is computed in int, where it fits, and is then widened to long.
     */
    public static final long DEFAULT_SELECTED_MAX_SIZE = 30 * 1024 * 1024;
    public static final String CHOOSE_PERSON_PARAM_BEAN = "selectedpeopleparambean";
    public static final String TITLE = "title";
    public static final String SELECTED_ROSTER_BEAN = "friendInfo";
    /**
     * This key is "limitCount". It is distinct from MAX_SELECT_COUNT at the end of the class,
     * whose key is "max_select_count".
     */
    public static final String LINITNUM = "limitCount";
    public static final String INCLUDE = "include";
    public static final String NUM = "num";

    public static final String INTENT = "intent";
    public static final String FILE = "file";
    public static final String MODEFRAMEBEAN = "modeFrameBean";
    // 是否自动登录的key
    public static final String AUTOLOGIN = "AUTOLOGIN";
    // 扫码登录
    public static final String SCANLOGIN = "ScanLogin";
    //    OpenDoor 闸机开门界面
    public static final String OPENDOOR = "OpenDoor";
    public static final String SHOWFILE = "ShowFile";
    public static final String SHOWUSER = "ShowUser";

    // 共享给sandbox用户的唯一标识
    public static String SANDBOX_USER_ID = "";
    public static final String MAX_SELECT_COUNT = "max_select_count";
}
