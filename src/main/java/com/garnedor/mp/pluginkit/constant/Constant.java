/*
 * Collects shared keys, mostly string names for data passed between screens, plus one mutable
 * position value and a two-value message direction enum.
 */
package com.garnedor.mp.pluginkit.constant;

/**
 * @功能描述:  插件实现常量
 */
public class Constant {
    /**
     * LibraryFragment 的位置
     */
    public static int LIBRARY_POSITION = 0;

    /**
     * 组织悬浮标题
     */
    public static final String SUBTITLE = "subTitle";
    /**
     * 组织机构ID
     */
    public static final String ORGID = "orgId";

    /**
     * 要下载的文件
     */
    public static final String FILE = "file";
    /**
     * 文件的数量
     */
    public static final String NUM = "num";

    // 跳转IM主界面中的晒一晒模块,携带推送的消息数据
    public static final String PUBPLAT = "pubplat";
    public static final String PUBID = "pubId";
    /**
     * Same value as PluginConst.ROOMID, so either constant reads the same entry.
     */
    public static final String ROOMID = "roomID";
    public static final String ZONESENDERCODE = "zoneSendercode";

    // 群聊跳转单人聊天携带用户id
    public static final String USERID="USERID";
    public static final String MODEFRAMEBEAN = "modeFrameBean";
    public static final String IS_LIBRARY ="isLibrary";
    public static final String KRYTYPE = "keytype";
    /**
     * Same value as PluginConst.ADDCONTAINER, so the two keys are interchangeable.
     */
    public static final String ADDCONTAINER = "addContainer";

    public enum MSGDIRECTION{
        LEFT,RIGHT
    }
}
