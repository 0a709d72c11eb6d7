/*
 * Stores and reads the messages of public-account conversations in SQLite: one main log table
 * holds the common columns, and ten detail tables hold per-type extras keyed by the same MSGID.
 * Each method gets the shared DataBaseHelper instance, opens it for reading or writing, runs its
 * statements, and closes it again. Most methods catch failures, print them, and fall back to
 * false, an empty list, 0 or null. Saving and list queries go through DBChatLogs with this class's
 * main table name. Bulk deletes clear the detail tables before the main table, because they find
 * their rows through the main table.
 */
package com.garnedor.mp.sdk.im.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean.MsgType;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean.Read;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean.Status;
import com.garnedor.mp.sdk.im.bean.ImgMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static members. The table names below are used directly in every SQL string, and each
 * detail table is matched to the main table by MSGID.
 */
public class DBPubPlatLogs {
    // SQLite语句
    /**
     * 订阅号日志
     */
    private static String TB_PUBPLATLOGS = "EIM_PUBPLATLOGS";
    /**
     * 语音日志表
     */
    private static String TB_VOICELOGS = "EIM_LOGS_VOICE";
    /**
     * 图片日志表
     */
    private static String TB_IMGLOGS = "EIM_LOGS_IMAGE";
    /**
     * 文件日志表
     */
    private static String TB_FILELOGS = "EIM_LOGS_FILE";
    /**
     * 文章日志表
     */
    private static String TB_ARTICLELOGS = "EIM_LOGS_ARTICLE";
    /**
     * 撤回消息日志表
     */
    private static String TB_WITHDRAWLOGS = "EIM_LOGS_WITHDRAW";

    /**
     * 个人名片日志表
     */
    private static String TB_VCARDLOGS = "EIM_LOGS_VCARD";

    /**
     * 位置日志表
     */
    private static String TB_LOCATIONLOGS = "EIM_LOGS_LOCATION";

    /**
     * 视频通话日志表
     */
    private static String TB_VIDEOCALLLOGS = "EIM_LOGS_VIDEOCALL";

    /**
     * 会议日志表
     */
    private static String TB_MEETINGLOGS = "EIM_LOGS_MEETING";
    /**
     * 指令（提醒,系统消息,通知）消息日志表
     */
    private static String TB_NOTICELOGS = "EIM_LOGS_NOTICE";

    /**
     * Passes the main table name to DBChatLogs.saveMsg, so the message is stored by the shared
     * chat-log code; the result is whatever that call returns.
     */
    public static final Boolean saveChatLog(Context context, BaseMsgBean msg) {
        return DBChatLogs.saveMsg(context, msg, TB_PUBPLATLOGS);
    }

    /**
     * 更新语音消息的文件状态
     *
     * @param context
     * @param status
     * @param messageID
     * @return
     */
    public static final Boolean changeFileStatus(Context context, FileStatus status, String messageID) {
        // Updates FILESTATUS in the voice detail table only; image and file detail rows for the
        // same MSGID are not touched.
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getWrite();

        // The enum's position is stored, not its name, so reordering FileStatus changes what
        // existing rows mean. getChatImg reads the number back through FileStatus.values(); for
        // example, the third constant is written as "2" and read back as index 2.
        int stas = status.ordinal();

        Boolean result = false;
        try {
            // The result is whatever execulte reports; if it throws, the method returns false.
            result = db.execulte(
                    "UPDATE " + TB_VOICELOGS + " SET FILESTATUS = ? WHERE MSGID = ? ",
                    new String[] {
                            "" + stas, messageID
                    });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The close runs in finally, so the helper is closed on success and on failure.
            db.close();
        }
        return result;
    }

    //检查公众号消息是否处于指定状态
    public static final boolean checkStatus(Context context, String messageID,String status) {
        // Returns true when at least one main-table row has this MSGID and exactly this STATUS
        // value, and false when nothing matches or the query throws.
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getRead();

        String sql = "SELECT * FROM "+TB_PUBPLATLOGS +" WHERE STATUS =? AND MSGID=?";
        boolean flag = false;
        Cursor cursor = null;
        try {
            // status is bound as given, so it has to match how STATUS was written; changeStatus
            // writes the Status ordinal as text, for example "2".
            cursor = db.rawQuery(sql, new String[] { status, messageID });
            if (cursor != null) {
                // moveToFirst is false on an empty cursor, so an unknown MSGID or a different
                // status gives false.
                flag = cursor.moveToFirst();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return flag;
    }

    /**
     * 公众号全部设为已读
     *
     * @param context
     * @param receiverCode
     * @return
     */
    public static final Boolean changeReadStatus(Context context, String receiverCode) {
        // Marks every unread row as read where the code appears as either sender or receiver. For
        // example, code "A" matches a row sent by A and also a row received by A, as long as READ
        // is 0.
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getRead();

        Boolean result = false;
        try {
            // The same value is bound twice, once for SENDERCODE and once for RECEIVERCODE; rows
            // with READ already 1 are left out by both branches.
            result = db.execulte("UPDATE " + TB_PUBPLATLOGS + " SET READ = 1 WHERE ( SENDERCODE=?   " + "AND READ = 0) OR ( RECEIVERCODE=? " + " AND READ = 0)",
                    new String[] {
                            receiverCode, receiverCode
                    });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return result;
    }

    /**
     * 指定时间之前的消息全部已读
     * @param context
     * @param sessionUser
     * @param msgTime
     * @return
     */
    public static final Boolean changeReadStatusBeforTime (Context context, String sessionUser, String msgTime) {
        // Unlike changeReadStatus, this one matches only RECEIVERCODE, and only rows whose MSGTIME
        // is at or before msgTime. The bound is inclusive, so the message at exactly msgTime is
        // marked too.
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getRead();
        Boolean result = false;
        try {
            // msgTime is compared with stored MSGTIME values in SQL, so it must use the same
            // format as the stored times for the ordering to hold.
            result = db.execulte("UPDATE " + TB_PUBPLATLOGS + " SET READ = 1 WHERE ( RECEIVERCODE=? " + " AND READ = 0) AND MSGTIME <= ? ",
                    new String[]{
                            sessionUser, msgTime
                    });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return result;
    }

    /**
     * 改变消息的发送状态
     *
     * @param context
     * @param stas
     * @param messageID
     * @param msgTime
     * @return
     */
    public static final Boolean changeStatus(Context context, Status stas, String messageID, String msgTime) {
        // Sets both the send status and the message time in one statement. Rows whose MSGTYPE is 9
        // keep their values even when their MSGID matches.
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getRead();

        // The ordinal is stored; getLatelyChatLogs later filters on STATUS = 2, which is the third
        // Status constant.
        int status = stas.ordinal();

        Boolean result = false;
        try {
            // Replacing MSGTIME moves the message in every query here that orders or filters by
            // MSGTIME.
            result = db.execulte("UPDATE " + TB_PUBPLATLOGS + " SET STATUS = ? , MSGTIME=? WHERE MSGID = ? AND MSGTYPE <> 9", new String[] { "" + status, msgTime, messageID });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return result;
    }

    /**
     * 获公众号取聊天信息
     *
     * @param context
     * @param receiver
     * @param time     开始时间（此时间之前的聊天记录）
     * @return
     */
    public static final List<BaseMsgBean> getChatLogs(Context context, String receiver, String time, int count) {

        // Pages backwards through one conversation. With no time, it takes the newest count rows.
        // With a time, it takes up to count rows strictly older than it, so passing the oldest
        // time from the previous page gets the next older page.
        if (TextUtils.isEmpty(time)) {
            // LIMIT 0,? means offset 0 and at most count rows; count is bound as text.
            String sql = "SELECT * FROM " + TB_PUBPLATLOGS + " WHERE RECEIVERCODE = ?  ORDER BY MSGTIME DESC LIMIT 0,?";
            return DBChatLogs.getMsgList(context, sql, new String[] { receiver, count + "" });
        } else {
            String sql = "SELECT * FROM " + TB_PUBPLATLOGS + " WHERE  RECEIVERCODE =? AND MSGTIME <? "
                         + " ORDER BY MSGTIME DESC LIMIT 0,?";
            return DBChatLogs.getMsgList(context, sql, new String[] { receiver, time, count + "" });
        }
    }

    /**
     * Returns every message of the conversation from the searched message's time onward, that one
     * included, newest first. If msgID is not in the table, the subquery gives NULL, the
     * comparison is never true, and the list is empty.
     */
    public static final List<BaseMsgBean> getSearchChatLogs(Context context, String receiver, String messageID) {
        String sql = "SELECT * FROM " + TB_PUBPLATLOGS + " WHERE  RECEIVERCODE =? AND "
                     + " MSGTIME >=(SELECT MSGTIME FROM " + TB_PUBPLATLOGS + " WHERE MSGID= ? ) "
                     + " ORDER BY MSGTIME DESC";
        return DBChatLogs.getMsgList(context, sql, new String[] { receiver, messageID });
    }

    /**
     * 获取最近的消息
     *
     * @param context
     * @param receiver
     * @return
     */
    public static final List<BaseMsgBean> getLatelyChatLogs(Context context, String receiver, String msgId) {
        // Only rows with STATUS 2 are returned. With no msgId it returns all of them, oldest
        // first. With a msgId it returns those strictly newer than that message, newest first, so
        // the two branches give opposite orders.
        if (TextUtils.isEmpty(msgId)) {
            String sql = "SELECT * FROM " + TB_PUBPLATLOGS + " WHERE RECEIVERCODE = ?  AND STATUS = 2 ORDER BY MSGTIME";
            return DBChatLogs.getMsgList(context, sql, new String[] { receiver });
        } else {
            String sql = "SELECT * FROM " + TB_PUBPLATLOGS + " WHERE  RECEIVERCODE =? AND  " +
                         " MSGTIME >(SELECT MSGTIME FROM " + TB_PUBPLATLOGS + " WHERE MSGID= ? ) " +
                         " AND STATUS = 2 ORDER BY MSGTIME DESC";
            return DBChatLogs.getMsgList(context, sql, new String[] { receiver, msgId });
        }
    }


    /**
     * 获取公众号里的所有图片
     *
     * @param context
     * @param receiver
     * @return
     */
    public static final List<ImgMsgBean> getChatImg(Context context, String receiver) {
        // Builds ImgMsgBean objects for image messages where the code is sender or receiver. Each
        // main row gets a second query for its image detail row, and the result runs oldest first.
        List<ImgMsgBean> list = new ArrayList<ImgMsgBean>();

        // 执行的查询
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        // The outer cursor stays open while each inner image query runs on the same helper, which
        // is closed only once, in the finally block.
        db.getRead();
        try {

            // 查询条件查询数据库
            String sql = "SELECT * FROM " + TB_PUBPLATLOGS + "" + " WHERE  (SENDERCODE=? " + "OR " + "RECEIVERCODE=?) AND " + "MSGTYPE=? "
                         + "ORDER BY MSGTIME DESC";
            // The image type is matched by the MsgType ordinal, the same numeric form this class
            // writes for enums.
            Cursor cursor = db.rawQuery(sql, new String[] { receiver, receiver, MsgType.IMAGE.ordinal() + "" });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int showOrder = cursor.getInt(cursor.getColumnIndex("SHOWORDER"));
                    int msgTypeValue;
                    // A negative MSGTYPE is read as type 0. A value past the end of
                    // MsgType.values() would throw at the setMsgType call; the outer catch then
                    // returns the beans built so far.
                    if (cursor.getInt(cursor.getColumnIndex("MSGTYPE")) < 0) {
                        msgTypeValue = 0;
                    } else {
                        msgTypeValue = cursor.getInt(cursor.getColumnIndex("MSGTYPE"));
                    }
                    String msgTime = cursor.getString(cursor.getColumnIndex("MSGTIME"));
                    String body = cursor.getString(cursor.getColumnIndex("BODY"));
                    String senderCode = cursor.getString(cursor.getColumnIndex("SENDERCODE"));
                    String receiverCode = cursor.getString(cursor.getColumnIndex("RECEIVERCODE"));
                    String msgID = cursor.getString(cursor.getColumnIndex("MSGID"));
                    String senderName = cursor.getString(cursor.getColumnIndex("SENDERNAME"));
                    String receiverName = cursor.getString(cursor.getColumnIndex("RECEIVERNAME"));
                    // Negative stored values fall back to a fixed index: 2 for STATUS and MODE,
                    // and 0 for READ. For example, STATUS -1 becomes Status.values()[2].
                    Status stat = Status.values()[cursor.getInt(cursor.getColumnIndex("STATUS")) < 0 ? 2
                                                          : cursor.getInt(cursor.getColumnIndex("STATUS"))];
                    BaseMsgBean.Read readStatus = BaseMsgBean.Read.values()[cursor.getInt(cursor.getColumnIndex("READ")) < 0 ? 0
                                                                                    : cursor.getInt(cursor.getColumnIndex("READ"))];
                    ChatMode mode = ChatMode.values()[cursor.getInt(cursor.getColumnIndex("MODE")) < 0 ? 2
                                              : cursor.getInt(cursor.getColumnIndex("MODE"))];
                    String origin = cursor.getString(cursor.getColumnIndex("ORIGIN"));

                    ImgMsgBean imgBean = new ImgMsgBean();

                    // 图片消息额外参数
                    // 查询条件
                    sql = "SELECT * FROM " + TB_IMGLOGS + " WHERE  MSGID = ?";
                    // Matches the image detail row by MSGID; if there is none, the file fields
                    // keep the bean's defaults, and the bean is still added.
                    Cursor imgCursor = db.rawQuery(sql, new String[] { msgID });
                    if (imgCursor != null) {
                        if (imgCursor.moveToNext()) {
                            imgBean.setFileID(imgCursor.getString(imgCursor.getColumnIndex("FILEID")));
                            // A negative FILESTATUS falls back to index 2, the same default used
                            // for STATUS.
                            imgBean.setFileStatus(FileStatus.values()[imgCursor.getInt(imgCursor.getColumnIndex("FILESTATUS")) < 0 ? 2
                                                              : imgCursor.getInt(imgCursor.getColumnIndex("FILESTATUS"))]);
                            imgBean.setFileName(imgCursor.getString(imgCursor.getColumnIndex("FILENAME")));
                            imgBean.setFilePath(imgCursor.getString(imgCursor.getColumnIndex("FILEPATH")));
                            imgBean.setWidth(imgCursor.getInt(imgCursor.getColumnIndex("WIDTH")));
                            imgBean.setHeight(imgCursor.getInt(imgCursor.getColumnIndex("HEIGHT")));
                            // Only a stored 1 means original; 0 or any other number gives false.
                            imgBean.setOriginal(imgCursor.getInt(imgCursor.getColumnIndex("ORIGINAL")) == 1 ? true : false);
                        }
                        imgCursor.close();

                    }

                    imgBean.setShowOrder(showOrder);
                    imgBean.setMsgTime(msgTime);
                    imgBean.setBody(body);
                    imgBean.setSenderCode(senderCode);
                    imgBean.setReceiverCode(receiverCode);
                    imgBean.setMsgType(MsgType.values()[msgTypeValue]);
                    imgBean.setStatus(stat);
                    imgBean.setMsgID(msgID);
                    imgBean.setSenderName(senderName);
                    imgBean.setReceiverName(receiverName);
                    // Company id and name come from SDKInit.getUser(), not from the stored row, so
                    // every bean gets the current user's values.
                    imgBean.setCompID(SDKInit.getUser().getCompId());
                    imgBean.setCompName(SDKInit.getUser().getCompName());
                    imgBean.setRead(readStatus);
                    imgBean.setMode(mode);
                    imgBean.setResource(origin);

                    // Rows arrive newest first, and inserting at index 0 reverses them. Times 3,
                    // 2, 1 come out as the list [1, 2, 3].
                    list.add(0, imgBean);
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return list;
    }

    //根据消息ID删除聊天信息
    public static final boolean deleteByMsgId(Context context, String msgID) {
        // Deletes one message by MSGID from the main table and all ten detail tables. Each delete
        // filters on MSGID itself, so their order does not matter here.
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getWrite();

        boolean result = false;
        boolean flagPubPlat = false;
        boolean flagVoice = false;
        boolean flagImage = false;
        boolean flagFile = false;
        boolean flagArticle = false;
        boolean flagWithdraw = false;
        boolean flagVCard = false;
        boolean flagLocation = false;
        boolean flagVideocall = false;
        boolean flagNotice = false;

        flagPubPlat = db.delete(TB_PUBPLATLOGS, "MSGID =?", new String[] { msgID });

        flagVoice = db.delete(TB_VOICELOGS, "MSGID =?", new String[] { msgID });

        flagImage = db.delete(TB_IMGLOGS, "MSGID =?", new String[] { msgID });

        flagFile = db.delete(TB_FILELOGS, "MSGID =?", new String[] { msgID });

        flagArticle = db.delete(TB_ARTICLELOGS, "MSGID =?", new String[] { msgID });

        flagWithdraw = db.delete(TB_WITHDRAWLOGS, "MSGID =?", new String[] { msgID });

        flagVCard = db.delete(TB_VCARDLOGS, "MSGID =?", new String[] { msgID });

        flagLocation = db.delete(TB_LOCATIONLOGS, "MSGID =?", new String[] { msgID });

        flagVideocall = db.delete(TB_VIDEOCALLLOGS, "MSGID =?", new String[] { msgID });

        boolean flagMeeting = db.delete(TB_MEETINGLOGS, "MSGID =?", new String[] { msgID });

        flagNotice = db.delete(TB_NOTICELOGS, "MSGID =?", new String[] { msgID });

        // true if any of the eleven deletes reported true; a MSGID found nowhere gives false.
        result = flagPubPlat || flagVoice || flagImage || flagFile || flagArticle || flagWithdraw || flagVCard || flagLocation || flagVideocall || flagNotice || flagMeeting;

        db.close();
        return result;
    }
    //删除公众号聊天信息
    public static final boolean delete(Context context, String receiverCode) {
        // Removes a whole conversation by RECEIVERCODE, first from the detail tables and then from
        // the main table.
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getWrite();

        boolean result = false;
        try {

            // Each detail delete finds its MSGIDs through a subquery on the main table, so these
            // must run before the main-table delete at the end. Run afterwards, they would match
            // nothing and leave the detail rows behind.
            boolean flagVcard = db.execulte("DELETE  FROM " + TB_VCARDLOGS + " AS C WHERE " + "C.MSGID IN (SELECT E.MSGID FROM " + TB_PUBPLATLOGS + " E " + "WHERE E.RECEIVERCODE=?)",
                    new String[] { receiverCode });

            boolean flagRemind = db.execulte("DELETE  FROM " + TB_WITHDRAWLOGS + " AS C WHERE " + "C.MSGID IN (SELECT E.MSGID FROM " + TB_PUBPLATLOGS + " E " + "WHERE E.RECEIVERCODE=?)",
                    new String[] { receiverCode });

            boolean flagVoice = db.execulte("DELETE  FROM " + TB_VOICELOGS + " AS C WHERE " + "C.MSGID IN (SELECT E.MSGID FROM " + TB_PUBPLATLOGS + " E " + "WHERE E.RECEIVERCODE=?)",
                    new String[] { receiverCode });

            boolean flagImage = db.execulte("DELETE  FROM " + TB_IMGLOGS + " AS C WHERE " + "C.MSGID IN (SELECT E.MSGID FROM " + TB_PUBPLATLOGS + " E " + "WHERE E.RECEIVERCODE=?)",
                    new String[] { receiverCode });

            boolean flagLocation = db.execulte("DELETE  FROM " + TB_LOCATIONLOGS + " AS C WHERE " + "C.MSGID IN (SELECT E.MSGID FROM " + TB_PUBPLATLOGS + " E " + "WHERE E.RECEIVERCODE=?)", new String[] { receiverCode });

            boolean flagMeeting = db.execulte("DELETE  FROM " + TB_MEETINGLOGS + " AS C WHERE " + "C.MSGID IN (SELECT E.MSGID FROM " + TB_PUBPLATLOGS + " E " + "WHERE E.RECEIVERCODE=?)", new String[] { receiverCode });

            boolean flagVideoCall = db.execulte("DELETE  FROM " + TB_VIDEOCALLLOGS + " AS C WHERE " + "C.MSGID IN (SELECT E.MSGID FROM " + TB_PUBPLATLOGS + " E " + "WHERE E.RECEIVERCODE=?)", new String[] { receiverCode });

            boolean flagNotice = db.execulte("DELETE  FROM " + TB_NOTICELOGS + " AS C WHERE " + "C.MSGID IN (SELECT E.MSGID FROM " + TB_PUBPLATLOGS + " E " + "WHERE E.RECEIVERCODE=?)", new String[] { receiverCode });

            boolean flagFile = db.execulte("DELETE  FROM " + TB_FILELOGS + " AS C WHERE " + "C.MSGID IN (SELECT E.MSGID FROM " + TB_PUBPLATLOGS + " E " + "WHERE E.RECEIVERCODE=?)", new String[] { receiverCode });

            boolean flagArticle = db.execulte("DELETE  FROM " + TB_ARTICLELOGS + " AS C WHERE " + "C.MSGID IN (SELECT E.MSGID FROM " + TB_PUBPLATLOGS + " E " + "WHERE E.RECEIVERCODE=?)", new String[] { receiverCode });

            // Runs last for the reason above. Only rows where the code is the receiver are
            // removed; rows where it is only the sender stay.
            boolean flagMsg = db.execulte("DELETE FROM " + TB_PUBPLATLOGS + " " + " WHERE RECEIVERCODE = ? ", new String[] { receiverCode });
            // Reports success if any of the eleven statements reported true. If one of them
            // throws, later statements are skipped and false is returned, but earlier deletes have
            // already run.
            if (flagVcard || flagRemind || flagVoice || flagImage || flagFile || flagArticle || flagMsg || flagLocation || flagVideoCall || flagNotice || flagMeeting) {
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return result;
    }

    /**
     * 指定时间之前的消息全部删除
     * @param context
     * @param sessionUser
     * @param msgTime
     * @return
     */
    public static final boolean deleteBeforTime (Context context, String sessionUser, String msgTime) {
        // Same two-stage delete as delete(), limited to rows at or before msgTime. The bound is
        // inclusive, matching changeReadStatusBeforTime.
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getWrite();

        boolean result = false;
        boolean flagVcard = false;
        boolean flagRemind = false;
        boolean flagVoice = false;
        boolean flagImage = false;
        boolean flagFile = false;
        boolean flagArticle = false;
        boolean flagMsg = false;
        boolean flagLocation = false;
        boolean flagVideoCall = false;
        boolean flagMeeting = false;
        boolean flagNotice = false;
        try {

            // The MSGTIME in the subquery refers to the main-table alias E, so it selects the
            // MSGIDs of that conversation's older messages.
            flagVcard = db.execulte("DELETE  FROM " + TB_VCARDLOGS + " AS C WHERE " + "C.MSGID IN (SELECT E.MSGID FROM " + TB_PUBPLATLOGS
                    + " E " + "WHERE E.RECEIVERCODE=? AND MSGTIME <= ? )", new String[]{
                    sessionUser, msgTime
            });

            flagRemind = db.execulte("DELETE  FROM " + TB_WITHDRAWLOGS + " AS C WHERE " + "C.MSGID IN (SELECT E.MSGID FROM " + TB_PUBPLATLOGS
                    + " E " + "WHERE E.RECEIVERCODE=? AND MSGTIME <= ? ) ", new String[]{
                    sessionUser, msgTime
            });

            flagVoice = db.execulte("DELETE  FROM " + TB_VOICELOGS + " AS C WHERE " + "C.MSGID IN (SELECT E.MSGID FROM " + TB_PUBPLATLOGS + " E "
                    + "WHERE E.RECEIVERCODE=? AND MSGTIME <= ? )",
                    new String[]{
                            sessionUser, msgTime
                    });

            flagImage = db.execulte("DELETE  FROM " + TB_IMGLOGS + " AS C WHERE " + "C.MSGID IN (SELECT E.MSGID FROM " + TB_PUBPLATLOGS + " E "
                    + "WHERE  E.RECEIVERCODE=? AND MSGTIME <= ? )", new String[]{
                    sessionUser, msgTime
            });

            flagLocation = db.execulte("DELETE  FROM " + TB_LOCATIONLOGS + " AS C WHERE " + "C.MSGID IN (SELECT E.MSGID FROM " + TB_PUBPLATLOGS + " E "
                    + "WHERE  E.RECEIVERCODE=? AND MSGTIME <= ? )", new String[]{
                    sessionUser, msgTime
            });

            flagMeeting = db.execulte("DELETE  FROM " + TB_MEETINGLOGS + " AS C WHERE " + "C.MSGID IN (SELECT E.MSGID FROM " + TB_PUBPLATLOGS + " E "
                    + "WHERE  E.RECEIVERCODE=? AND MSGTIME <= ? )", new String[]{
                    sessionUser, msgTime
            });

            flagVideoCall = db.execulte("DELETE  FROM " + TB_VIDEOCALLLOGS + " AS C WHERE " + "C.MSGID IN (SELECT E.MSGID FROM " + TB_PUBPLATLOGS + " E "
                    + "WHERE  E.RECEIVERCODE=? AND MSGTIME <= ? )", new String[]{
                    sessionUser, msgTime
            });

            flagNotice = db.execulte("DELETE  FROM " + TB_NOTICELOGS + " AS C WHERE " + "C.MSGID IN (SELECT E.MSGID FROM " + TB_PUBPLATLOGS + " E "
                    + "WHERE  E.RECEIVERCODE=? AND MSGTIME <= ? )", new String[]{
                    sessionUser, msgTime
            });

            flagFile = db.execulte("DELETE  FROM " + TB_FILELOGS + " AS C WHERE " + "C.MSGID IN (SELECT E.MSGID FROM " + TB_PUBPLATLOGS + " E "
                    + "WHERE E.RECEIVERCODE=? AND MSGTIME <= ? )", new String[]{
                    sessionUser, msgTime
            });

            flagArticle = db.execulte("DELETE  FROM " + TB_ARTICLELOGS + " AS C WHERE " + "C.MSGID IN (SELECT E.MSGID FROM " + TB_PUBPLATLOGS + " E "
                    + "WHERE E.RECEIVERCODE=? AND MSGTIME <= ? )", new String[]{
                    sessionUser, msgTime
            });

            // The main-table delete again runs last, so that every detail subquery above could
            // still find its MSGIDs.
            flagMsg = db.execulte("DELETE FROM " + TB_PUBPLATLOGS + " " + " WHERE  RECEIVERCODE=? AND MSGTIME <= ? ", new String[]{
                    sessionUser, msgTime
            });

            // true if any of the eleven statements reported true, even if the main-table delete
            // matched nothing.
            if (flagVcard || flagRemind || flagVoice || flagImage || flagFile || flagArticle || flagMsg || flagLocation || flagVideoCall || flagNotice || flagMeeting) {
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return result;
    }

    /**
     * Reads the READ value of one message. No row, a negative value or a failed query all leave
     * readValue at 0.
     */
    public static Read getReadStatus(Context context, String msgID) {
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getRead();

        String sql = "SELECT READ FROM " + TB_PUBPLATLOGS + " WHERE MSGID =?";

        int readValue = 0;
        Cursor cursor = null;
        try {

            cursor = db.rawQuery(sql, new String[] { msgID });
            if (cursor != null) {
                // The column is read twice: once to check it is not negative, then to keep it.
                if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("READ")) >= 0) {
                    readValue = cursor.getInt(cursor.getColumnIndex("READ"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        // Maps the stored number to the enum by position. 0 gives the first Read constant, which
        // is also the fallback. A number past the last constant would throw here, because this
        // line is outside the try block.
        return Read.values()[readValue];
    }

    /**
     * 获取最新未读消息时间
     *
     * @param context
     * @param userCode
     * @return
     */
    public static final Map<String, String> getUnreadTimeData(Context context, String userCode) {
        // Finds the time of the newest unread message in the conversation that was not sent by the
        // current user (SDKInit.getUser().getUid()). MSGTYPE 9 and 13 are skipped. Returns a map
        // with the single key "msgTime", or null when no row matches or the query fails.
        Map<String, String> msgBean = null;

        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getRead();
        try {
            String sql = "SELECT MSGTIME FROM " + TB_PUBPLATLOGS + " WHERE RECEIVERCODE = ? AND SENDERCODE <> ? AND "
                    + "MSGTYPE <> 9 AND MSGTYPE <> 13 "
                         + "AND `READ` = 0 ORDER BY MSGTIME DESC LIMIT 0,1";

            Cursor cursor = db.rawQuery(sql, new String[] { userCode, SDKInit.getUser().getUid() });

            if (cursor != null) {
                // LIMIT 0,1 makes this loop run at most once, so the map holds a single entry.
                while (cursor.moveToNext()) {
                    String msgTime = cursor.getString(cursor.getColumnIndex("MSGTIME"));

                    msgBean = new HashMap<String, String>();
                    msgBean.put("msgTime", msgTime);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return msgBean;
    }
}
