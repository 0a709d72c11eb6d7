/*
 * Holds shared string keys, labels and two int sizes as public static final constants, so other
 * code can use one spelling for each value. Most values are short ASCII keys, but a few are
 * Chinese display text. Some values appear under more than one name.
 */
package com.garnedor.mp.imkit.constant;

/**
 *  常量类
 *
 */
public class Constant {

    public static final String DATA = "data";
    public static final String CHATMESSAGE="chatmessage";
    public static final String GROUPCHATMESSAGE="groupchatmessage";
    public static final String CHANGED="changed";
    public static final String PUBPLATMESSAGE="pubPlatmessage";




    public static final String LINITNUM = "limitCount";
    public static final String MENTIONNUM  = "mentionNum";
    public static final String CHOOSEPEOPLE  = "choosePeople";


    public static final String ISARTWORK="isArtWork";//是否是图文消息

    public static final String SUBTITLE= "subTitle";
    public static final String URL="url";
    public static final String TITLE= "title";
    public static final String PUBID="pubId";
    public static final String IMGPATH = "imgPath";

    public static final String NUM="num";
    public static final String CURRENTID = "currentId";


    public static final String CHATSTYLE="chatStytle";
    public static final String ROOMID = "roomID";
    public static final String ROOMNAME = "roomName";

    //文件名称
    public static final String VOICEDIR = "voice";//声音文件夹
    public static final String IMAGENAME = "imageName";//图片名称
    public static final String IMAGEMSGBEANS = "imagMsgBean";


    public static final String DRAFTSPNAME = "DRAFT";
    public static final String CHATROSTERID = "chatrosterID";//会话id


    //聊天消息界面长按弹出的对话框选项
    public static final String COPY = "复制";
    /**
     * The copy, transmit, withdraw and collect values are Chinese label text rather than ASCII
     * keys, so editing them changes the exact strings that code holding these constants sees.
     */
    public static final String TRANSMIT = "转发";
    public static final String WITHDRAW = "撤回";
    public static final String COLLECT = "收藏";


    public static final String REMIND="remind";
    public static final String SHAKE="shake";
    public static final String QUITE="quite";


    //图片宽高
    public static final int IMAGE_WIDTH = 640;
    public static final int IMAGE_HEIGHT = 300;


    public static final String ASSIGNMENT = "assignment";//行程安排
    public static final String DETAIL="detail";
    public static final String ISAPP="app";//app提醒

    public static final String BID="bid";

    public static final String LOCATION="location";//定位地址
    /**
     * Has the same value as LOCATION, so the two constants cannot be told apart once they are
     * stored as strings under one key space.
     */
    public static final String LOCATIONFILE = "location";

    public static final String ISMENTION  = "mention";



    //名片消息
    public static final String CONTACTVCARD = "内部联系人名片";
    public static final String PHONEVCARD = "手机通讯录名片";


    //地图导航
    //地图相关
    public static final String NAVIGATION = "navigation";
    /**
     * This value is upper-case while LONGITUDE's value is lower-case. String comparison is
     * case-sensitive, so readers and writers should both use these constants.
     */
    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "longitude";
    public static final String LOCATIONDESCRIBE = "locationDescribe";

    public static final String USER = "user";
    /**
     * Has the same value as VOICEDIR.
     */
    public static final String VOICE = "voice";

}
