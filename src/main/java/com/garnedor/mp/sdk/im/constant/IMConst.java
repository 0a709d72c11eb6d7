/*
 * Gathers the string keys and a few fixed values that the IM code shares, as public static final
 * constants with no state or behaviour. Each String and int here is set from a literal, so Java
 * inlines it into every class that reads it; changing a value means recompiling those classes too.
 */
package com.garnedor.mp.sdk.im.constant;

/**
 * im常量
 */
public class IMConst {
    public static final String TYPE = "type";//发送图片　发送文件或 发送音频或 发送视频
    public static final String PICTURE = "picture";
    public static final String VOICE = "voice";
    public static final String ISVIDEO = "video";
    public static final String REMIND = "remind";
    public static final String SHAKE = "shake";
    public static final String NOTICE = "notice";//群消息免打扰
    public static final String SOUNDREMIND = "soundremind";//声音提醒
    public static final String VIBRATEREMIND = "vibrateremind";//震动提醒
    public static final String MODE = "mode";
    public static final String LOG = "log";
    public static final String DB = "DBv2";
    public static final String READ = "read";//发送已读消息接口
    public static final String NOTICE_NAME = "noticeName";//获取消息免打扰群
    public static final String NOTICE_TIME = "noticeTime";//获取消息免打扰群
    public static final String UPDATE = "update";
    public static final String STAMP = "stamp";
    /**
     * Unlike its neighbours, which mostly name keys, this holds the value "0" itself; a comparison
     * against it matches only that exact string.
     */
    public static final String ISNOTICE = "0";
    public static final String CHATMESSAGE = "chatmessage";
    public static final String GROUPCHATMESSAGE = "groupchatmessage";
    public static final String PUBPLATMESSAGE = "pubPlatmessage";
    public static final String SYNCTIME="synctime";
    public static final String ZONETIME="zonetime";
    public static final String USERCONFIG="userconfig";
    public static final String USER="user";
    public static final String TIME="time";
    public static final String SEND_ID="sendId";
    public static final String SEND_NEME="sendName";
    public static final String BID="bid";
    public static final String CURRENTID="currentId";
    public static final String LASTTIME="lastTime";
    public static final String LASTZONEITIME="lastZoneTime";
    public static final String LASTNOTITIME="lastNotiTime";
    public static final String PUBPLAT="pubplat";
    public static final String PAGENUM="pageNum";
    public static final String PAGESIZE="pageSize";
    /**
     * Has the same value as VOICE, so a map or lookup keyed by these strings treats the two as one
     * entry.
     */
    public static final String VOICEDIR="voice";
    /**
     * The only int constant here, so it can't stand in where the String keys are expected.
     */
    public static final int SERVER_UNAVAILABLE = 4;
    public static final String VERSION_IM = "v1";
    public static final String ROOM_ID="roomId";
    public static final String ROOM_NAME="roomName";
    public static final String ROOM="room";
    public static final String DEL="del";
}
