/*
 * Reads and writes group chat message rows in the EIM_GROUPCHATLOGS table. Rows are keyed by MSGID
 * and grouped by RECEIVERCODE, with per-message detail rows in the EIM_LOGS_* tables and read
 * receipts in EIM_RECEIPT_LOGS. Each method that touches the database itself takes the shared
 * DataBaseHelper from getInstance, opens it with getRead or getWrite, runs its statements with
 * bound ? parameters and closes it in a finally block, so no connection stays open between calls.
 * Saving and the three ranged message queries are handed to DBChatLogs with this table's name or
 * SQL, while getChatImg maps image rows itself and joins each to its EIM_LOGS_IMAGE row.
 * Exceptions are printed and swallowed, so failures come back as false, zero, a fallback read
 * status or whatever list had been built so far, rather than being thrown.
 */
package com.garnedor.mp.sdk.im.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.ImgMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群聊消息记录的数据库操作
 */
public class DBGroupChatLogs {
    /***
     * 记录聊天日志
     */
    public static final Boolean saveChatLog(Context c, BaseMsgBean
            message) {
        // The shared DBChatLogs.saveMsg does the insert; the table name passed here is what
        // directs the message into the group table, and its Boolean result is returned unchanged.
        return DBChatLogs.saveMsg(c, message, "EIM_GROUPCHATLOGS");
    }

    /***
     * 消息是否已存在指定状态
     */
    public static final boolean checkStatus(Context c, String msgId, String statu) {
        // Stays false when the query fails as well as when no row matches, so an error reads the
        // same as "not in that status".
        boolean exsit = false;
        DataBaseHelper db = DataBaseHelper.getInstance(c);
        db.getRead();
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT * FROM EIM_GROUPCHATLOGS");
            sb.append(" WHERE STATUS =? AND MSGID=?");
            // Both conditions must hold on the same row; statu is the status value as stored
            // (changeStatus writes Status ordinals as text), and msgId selects the message.
            Cursor cursor = db.rawQuery(sb.toString(), new String[]{statu, msgId});
            if (cursor != null) {
                // moveToFirst is true only when the result has at least one row, which is all this
                // check needs; no column is read.
                exsit = cursor.moveToFirst();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the helper is released even when rawQuery throws.
            db.close();
        }
        return exsit;
    }

    /***
     * 改变消息已读状态
     */
    public static final Boolean changeReadStatus(Context c, String params) {
        // Stays false if execulte throws; otherwise it is whatever execulte reports.
        Boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(c);
        db.getRead();
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("UPDATE EIM_GROUPCHATLOGS");
            sb.append(" SET READ = 1 ");
            // params is bound twice, so one code marks unread rows where it is either sender or
            // receiver; rows already at READ = 1 match neither branch, so repeating the call
            // changes nothing new.
            sb.append("WHERE ( SENDERCODE=?   ");
            sb.append("AND READ = 0) OR ( RECEIVERCODE=?  AND READ = 0)");
            result = db.execulte(sb.toString(), new String[]{params, params});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return result;
    }

    /***
     * 改变指定时间前所有消息已读状态
     */
    public static final Boolean changeReadStatusBeforTime(Context c, String params, String time) {
        Boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(c);
        db.getRead();
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("UPDATE EIM_GROUPCHATLOGS");
            sb.append(" SET READ = 1 ");
            // Unlike changeReadStatus, only the receiver side is matched here.
            sb.append("WHERE ( RECEIVERCODE=?  AND READ = 0)");
            // The bound is inclusive: a message whose MSGTIME equals time is marked read too.
            sb.append(" AND MSGTIME <= ? ");
            result = db.execulte(sb.toString(), new String[]{params, time});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return result;
    }

    /***
     * 改变消息状态
     */
    public static final Boolean changeStatus(Context c, BaseMsgBean.Status
            status, String msgId, String
            msgTime) {
        Boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(c);
        db.getRead();
        // The enum is persisted by ordinal, so reordering BaseMsgBean.Status constants would
        // change what existing rows mean; the constant at position 2 is written as "2".
        int stutsInt = status.ordinal();
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("UPDATE EIM_GROUPCHATLOGS");
            // MSGTIME is overwritten together with STATUS, so a status change also moves the
            // message in every MSGTIME-ordered query in this class; rows with MSGTYPE 9 are never
            // touched by this statement.
            sb.append(" SET STATUS = ? , MSGTIME=? WHERE MSGID = ? AND MSGTYPE <> 9");
            result = db.execulte(sb.toString(), new String[]{stutsInt + "", msgTime, msgId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return result;
    }

    /***
     * 改变群名
     */
    public static final Boolean changeRoomName(Context c, String rmCode, String name) {
        Boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(c);
        db.getRead();
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("UPDATE EIM_GROUPCHATLOGS");
            // Every stored message whose RECEIVERCODE is rmCode gets the new RECEIVERNAME, so
            // older messages show the new group name too; with no matching rows nothing changes.
            sb.append(" SET RECEIVERNAME= ? WHERE RECEIVERCODE=?");
            result = db.execulte(sb.toString(), new String[]{name, rmCode});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return result;
    }

    /***
     * 查询聊天日志
     */
    public static final List<BaseMsgBean> getChatLogs(Context c, String bId, String msgTime, int
            pageSize) {
        String sql;
        // A null or empty msgTime means the first page: the newest pageSize messages of group bId.
        if (TextUtils.isEmpty(msgTime)) {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT * FROM EIM_GROUPCHATLOGS");
            sb.append(" WHERE RECEIVERCODE = ? ");
            sb.append(" ORDER BY MSGTIME DESC LIMIT 0,?");
            sql = sb.toString();
            // LIMIT 0,? means offset 0 and at most pageSize rows, ordered by MSGTIME descending.
            return DBChatLogs.getMsgList(c, sql, new String[]{bId, pageSize + ""});
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT * FROM EIM_GROUPCHATLOGS");
            // Later pages pass the MSGTIME of the oldest message already loaded, and the strict <
            // keeps that message from coming back. With pageSize 20 and msgTime T, the result is
            // at most 20 rows older than T; rows whose MSGTIME equals T are excluded.
            sb.append(" WHERE  RECEIVERCODE =? AND MSGTIME <? ");
            sb.append(" ORDER BY MSGTIME DESC LIMIT 0,?");
            sql = sb.toString();
            return DBChatLogs.getMsgList(c, sql, new String[]{bId, msgTime, pageSize + ""});
        }
    }

    /**
     * 获取消息索引开始的所有消息
     */
    public static final List<BaseMsgBean> getSearchChatLogs(Context c, String bId, String msgId) {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM EIM_GROUPCHATLOGS");
        // The subquery looks up the MSGTIME of msgId, and >= keeps that message plus everything
        // newer in group bId, newest first. If msgId is not stored, the subquery yields NULL, the
        // comparison is never true and the list is empty.
        sb.append(" WHERE  RECEIVERCODE =? AND MSGTIME >=(SELECT MSGTIME FROM ");
        sb.append("EIM_GROUPCHATLOGS");
        sb.append(" WHERE MSGID= ? ) ");
        sb.append(" ORDER BY MSGTIME DESC");
        return DBChatLogs.getMsgList(c, sb.toString(), new String[]{bId, msgId});
    }

    /***
     * 查询最近的消息信息
     */
    public static final List<BaseMsgBean> getLatelyChatLogs(Context c, String bId, String msgId) {
        String sql;
        // Without an anchor message, every STATUS = 2 row of the group is returned rather than a
        // page.
        if (TextUtils.isEmpty(msgId)) {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT * FROM EIM_GROUPCHATLOGS");
            sb.append(" WHERE RECEIVERCODE = ? ");
            sb.append(" AND STATUS = 2 ORDER BY MSGTIME DESC");
            sql = sb.toString();
            return DBChatLogs.getMsgList(c, sql, new String[]{bId});
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT * FROM EIM_GROUPCHATLOGS");
            // With an anchor, the strict > returns only messages newer than msgId and leaves the
            // anchor itself out, unlike the >= in getSearchChatLogs. An unknown msgId makes the
            // subquery NULL, so no rows match.
            sb.append(" WHERE " + " RECEIVERCODE =? AND MSGTIME >");
            sb.append("(SELECT MSGTIME FROM EIM_GROUPCHATLOGS");
            sb.append(" WHERE MSGID= ? ) AND STATUS = 2" + " ORDER BY MSGTIME DESC");
            sql = sb.toString();
            return DBChatLogs.getMsgList(c, sql, new String[]{bId, msgId});
        }
    }

    /***
     * 查询群聊聊天图片
     */
    public static final List<ImgMsgBean> getChatImg(Context c, String bid) {
        List<ImgMsgBean> list = new ArrayList<>();
        DataBaseHelper db = DataBaseHelper.getInstance(c);
        db.getRead();
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT * FROM EIM_GROUPCHATLOGS");
            // bid is matched as sender or receiver and the type is bound as the IMAGE ordinal, so
            // only image messages with bid on either side come back, newest first.
            sb.append(" WHERE  (SENDERCODE=? OR RECEIVERCODE=?) AND MSGTYPE=? ORDER BY MSGTIME DESC");
            Cursor cursor = db.rawQuery(sb.toString(), new String[]{bid, bid, BaseMsgBean.MsgType
                    .IMAGE.ordinal() + ""});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int showOrder = cursor.getInt(cursor.getColumnIndex("SHOWORDER"));
                    String msgTime = cursor.getString(cursor.getColumnIndex("MSGTIME"));
                    String body = cursor.getString(cursor.getColumnIndex("BODY"));
                    String senderCode = cursor.getString(cursor.getColumnIndex("SENDERCODE"));
                    String receiverCode = cursor.getString(cursor.getColumnIndex("RECEIVERCODE"));
                    String msgId = cursor.getString(cursor.getColumnIndex("MSGID"));
                    String senderName = cursor.getString(cursor.getColumnIndex("SENDERNAME"));
                    String receiverName = cursor.getString(cursor.getColumnIndex("RECEIVERNAME"));
                    // Negative stored values fall back to fixed ordinals (type 0, status 2, read
                    // 0, mode 1) before they index the enum arrays below. A value at or above an
                    // enum's size is not caught here; it throws out of the loop into the catch.
                    int msgTypeInt = cursor.getInt(cursor.getColumnIndex("MSGTYPE")) < 0 ? 0 :
                            cursor.getInt(cursor.getColumnIndex("MSGTYPE"));
                    int statusInt = cursor.getInt(cursor.getColumnIndex("STATUS")) < 0 ? 2 :
                            cursor.getInt(cursor.getColumnIndex("STATUS"));
                    int readInt = cursor.getInt(cursor.getColumnIndex("READ")) < 0 ? 0 :
                            cursor.getInt(cursor.getColumnIndex("READ"));
                    int modeInt = cursor.getInt(cursor.getColumnIndex("MODE")) < 0 ? 1 :
                            cursor.getInt(cursor.getColumnIndex("MODE"));
                    String resource = cursor.getString(cursor.getColumnIndex("ORIGIN"));
                    ImgMsgBean imgMsgBean = new ImgMsgBean();
                    // A second query on the same helper fetches this message's image detail row
                    // while the outer cursor is still open; only the first matching row is read.
                    Cursor fileCursor = db.rawQuery("SELECT * FROM EIM_LOGS_IMAGE"
                            + " WHERE  MSGID = ?", new String[]{msgId});
                    // When no detail row exists, the bean keeps its default file fields and is
                    // still added to the list.
                    if (fileCursor != null) {
                        if (fileCursor.moveToNext()) {
                            imgMsgBean.setFileID(fileCursor.getString(fileCursor.getColumnIndex
                                    ("FILEID")));
                            // FILESTATUS gets the same negative-value fallback, here to ordinal 2.
                            imgMsgBean.setFileStatus(FileStatus.values()[fileCursor.getInt
                                    (fileCursor.getColumnIndex("FILESTATUS")) < 0 ? 2 : fileCursor
                                    .getInt(fileCursor.getColumnIndex("FILESTATUS"))]);
                            imgMsgBean.setFileName(fileCursor.getString(fileCursor.getColumnIndex
                                    ("FILENAME")));
                            imgMsgBean.setFilePath(fileCursor.getString(fileCursor.getColumnIndex
                                    ("FILEPATH")));
                            imgMsgBean.setWidth(fileCursor.getInt(fileCursor.getColumnIndex
                                    ("WIDTH")));
                            imgMsgBean.setHeight(fileCursor.getInt(fileCursor.getColumnIndex
                                    ("HEIGHT")));
                            // ORIGINAL is stored as an integer, and only the value 1 maps to true.
                            imgMsgBean.setOriginal(fileCursor.getInt(fileCursor.getColumnIndex
                                    ("ORIGINAL")) == 1 ? true : false);
                        }
                        fileCursor.close();
                    }

                    imgMsgBean.setShowOrder(showOrder);
                    imgMsgBean.setMsgTime(msgTime);
                    imgMsgBean.setBody(body);
                    imgMsgBean.setSenderCode(senderCode);
                    imgMsgBean.setReceiverCode(receiverCode);
                    imgMsgBean.setMsgType(BaseMsgBean.MsgType.values()[msgTypeInt]);
                    imgMsgBean.setStatus(BaseMsgBean.Status.values()[statusInt]);
                    imgMsgBean.setMsgID(msgId);
                    imgMsgBean.setSenderName(senderName);
                    imgMsgBean.setReceiverName(receiverName);
                    // Company id and name are not read from the row but from the current SDK user,
                    // so SDKInit.getUser() must return a user before this runs.
                    imgMsgBean.setCompID(SDKInit.getUser().getCompId());
                    imgMsgBean.setCompName(SDKInit.getUser().getCompName());
                    imgMsgBean.setRead(BaseMsgBean.Read.values()[readInt]);
                    imgMsgBean.setMode(ChatMode.values()[modeInt]);
                    imgMsgBean.setResource(resource);
                    // Rows arrive newest first and each one is inserted at index 0, so the list
                    // ends oldest first: cursor times 30, 20, 10 become 10, 20, 30.
                    list.add(0, imgMsgBean);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // A failure partway through the loop keeps the images already collected, and that
            // partial list is still returned.
            e.printStackTrace();
        } finally {
            db.close();
        }
        return list;
    }

    /***
     * 删除指定消息
     */
    public static final boolean deleteByMsgId(Context c, String bId) {
        DataBaseHelper db = DataBaseHelper.getInstance(c);
        db.getWrite();
        boolean isSuccess = false;
        try {
            // bId is matched against MSGID in the main table and in each per-type detail table, so
            // the message and whatever detail row its type uses go together; a table with no such
            // MSGID simply deletes nothing.
            String whereClause = "MSGID =?";
            String[] whereArg = new String[]{bId};
            boolean b_sg =
                    db.delete("EIM_GROUPCHATLOGS",
                            whereClause, whereArg);
            //删除语音msg
            boolean b_v =
                    db.delete("EIM_LOGS_VOICE", whereClause, whereArg);
            //图片
            boolean b_i =
                    db.delete("EIM_LOGS_IMAGE", whereClause, whereArg);
            //文件
            boolean b_f =
                    db.delete("EIM_LOGS_FILE", whereClause, whereArg);
            //撤回
            boolean b_w =
                    db.delete("EIM_LOGS_WITHDRAW", whereClause, whereArg);
            //@
            boolean b_m =
                    db.delete("EIM_LOGS_MENTION", whereClause, whereArg);
            //名片
            boolean b_c =
                    db.delete("EIM_LOGS_VCARD", whereClause, whereArg);
            //位置
            boolean b_l =
                    db.delete("EIM_LOGS_LOCATION", whereClause, whereArg);
            //新闻资讯
            boolean b_a =
                    db.delete("EIM_LOGS_ARTICLE", whereClause, whereArg);
            //公告
            boolean b_n =
                    db.delete("EIM_LOGS_NOTICE", whereClause,
                            whereArg);
            //视频通话
            boolean b_vc =
                    db.delete("EIM_LOGS_VIDEOCALL", whereClause, whereArg);
            //会议
            boolean b_mc =
                    db.delete("EIM_LOGS_MEETING", whereClause, whereArg);
            // Success means at least one of the twelve deletes reported true, so a message with no
            // detail rows still counts as deleted once its main row goes. A thrown exception skips
            // this check and returns false, even when earlier deletes have already run.
            if (b_sg || b_v || b_i || b_f || b_m || b_c || b_w || b_l || b_a || b_n || b_vc || b_mc) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return isSuccess;

    }

    /**
     * 删除指定群聊消息
     */
    public static final boolean delete(Context c, String receiverId) {
        DataBaseHelper db = DataBaseHelper.getInstance(c);
        db.getWrite();
        boolean isSuccess = false;
        try {
            //删除vcard中对群聊对象的记录
            StringBuffer sb2 = new StringBuffer();
            // Each detail delete finds its rows through a subquery on EIM_GROUPCHATLOGS, so all of
            // them must run before the group rows are deleted at the end; run afterwards, the
            // subqueries would match nothing and the detail rows would remain.
            sb2.append("DELETE  FROM EIM_LOGS_VCARD AS C WHERE C.MSGID IN ");
            sb2.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE E.RECEIVERCODE=?)");
            boolean b_vc = db.execulte(sb2.toString(), new String[]{receiverId});

            //删除withdraw中对群聊对象的记录
            StringBuffer sb3 = new StringBuffer();
            sb3.append("DELETE  FROM EIM_LOGS_WITHDRAW AS C WHERE C.MSGID IN ");
            sb3.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE E.RECEIVERCODE=?)");
            boolean b_w = db.execulte(sb3.toString(), new String[]{receiverId});

            //删除voice中对群聊对象的记录
            StringBuffer sbv = new StringBuffer();
            sbv.append("DELETE  FROM EIM_LOGS_VOICE AS C WHERE C.MSGID IN ");
            sbv.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE E.RECEIVERCODE=?)");
            boolean b_v = db.execulte(sbv.toString(), new String[]{receiverId});

            //删除image中对群聊对象的记录
            StringBuffer sbi = new StringBuffer();
            sbi.append("DELETE  FROM EIM_LOGS_IMAGE AS C WHERE C.MSGID IN ");
            sbi.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE E.RECEIVERCODE=?)");
            boolean b_i = db.execulte(sbi.toString(), new String[]{receiverId});

            //删除file中对群聊对象的记录
            StringBuffer sbf = new StringBuffer();
            sbf.append("DELETE  FROM EIM_LOGS_FILE AS C WHERE C.MSGID IN ");
            sbf.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE E.RECEIVERCODE=?)");
            boolean b_f = db.execulte(sbf.toString(), new String[]{receiverId});

            //删除mention中对群聊对象的记录
            StringBuffer sbm = new StringBuffer();
            sbm.append("DELETE  FROM EIM_LOGS_MENTION AS C WHERE C.MSGID IN ");
            sbm.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE E.RECEIVERCODE=?)");
            boolean b_m = db.execulte(sbm.toString(), new String[]{receiverId});

            //删除location中对群聊对象的记录
            StringBuffer sbl = new StringBuffer();
            sbl.append("DELETE  FROM EIM_LOGS_LOCATION AS C WHERE C.MSGID IN ");
            sbl.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE E.RECEIVERCODE=?)");
            boolean b_l = db.execulte(sbl.toString(), new String[]{receiverId});

            //删除会议中对群聊对象的记录
            StringBuffer sbmc = new StringBuffer();
            sbmc.append("DELETE  FROM EIM_LOGS_MEETING AS C WHERE C.MSGID IN ");
            sbmc.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE E.RECEIVERCODE=?)");
            boolean b_mc = db.execulte(sbmc.toString(), new String[]{receiverId});

            //删除article中的群聊对象的记录
            StringBuffer sba = new StringBuffer();
            sba.append("DELETE  FROM EIM_LOGS_ARTICLE AS C WHERE C.MSGID IN ");
            sba.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE E.RECEIVERCODE=?)");
            boolean b_a = db.execulte(sba.toString(), new String[]{receiverId});

            //删除公告中对群聊对象的记录
            StringBuffer sbn = new StringBuffer();
            sbn.append("DELETE  FROM EIM_LOGS_NOTICE AS C WHERE C.MSGID IN ");
            sbn.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE E.RECEIVERCODE=?)");
            boolean b_n = db.execulte(sbn.toString(), new String[]{receiverId});

            //删除视频通话中对群聊对象的记录
            StringBuffer sbvc = new StringBuffer();
            sbvc.append("DELETE  FROM EIM_LOGS_VIDEOCALL AS C WHERE C.MSGID IN ");
            sbvc.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE E.RECEIVERCODE=?)");
            boolean b_vca = db.execulte(sbvc.toString(), new String[]{receiverId});

            //删除群聊对象
            boolean b_g = db.execulte("DELETE FROM EIM_GROUPCHATLOGS  " +
                    "WHERE RECEIVERCODE = ? ", new String[]{receiverId});
            // The statement just above removes every message of group receiverId, last for the
            // reason given at the first detail delete. The result is true if any of the twelve
            // statements reported true, so a group with only main-table rows still counts as
            // deleted.
            if (b_vc || b_w || b_v || b_i || b_f || b_m || b_g || b_l || b_a || b_n || b_vca || b_mc) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return isSuccess;
    }

    /***
     * 删除指定对象指定时间前的消息
     */
    public static final boolean deleteBeforTime(Context c, String receiverCode, String time) {
        DataBaseHelper db = DataBaseHelper.getInstance(c);
        db.getWrite();
        boolean isSuccess = false;
        try {
            //删除vcard对群聊对象的记录
            StringBuffer sb2 = new StringBuffer();
            sb2.append("DELETE  FROM EIM_LOGS_VCARD AS C WHERE C.MSGID IN ");
            // Same cascade as delete, limited to messages with MSGTIME <= time; the bound is
            // inclusive, so a message stamped exactly at time is removed too.
            sb2.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE E.RECEIVERCODE=?" + " AND" + " MSGTIME <= ? )");
            boolean b_vc = db.execulte(sb2.toString(), new String[]{receiverCode, time});

            //删除withdraw中对群聊对象的记录
            StringBuffer sb3 = new StringBuffer();
            sb3.append("DELETE  FROM EIM_LOGS_WITHDRAW AS C WHERE C.MSGID IN ");
            sb3.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE E.RECEIVERCODE=?" + " AND MSGTIME <= ? ) ");
            boolean b_w = db.execulte(sb3.toString(), new String[]{receiverCode, time});

            //删除voice中对群聊对象的记录
            StringBuffer sbv = new StringBuffer();
            sbv.append("DELETE  FROM EIM_LOGS_VOICE AS C WHERE C.MSGID IN ");
            sbv.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE E.RECEIVERCODE=?" + " AND MSGTIME <= ? )");
            boolean b_v = db.execulte(sbv.toString(), new String[]{receiverCode, time});

            //删除image中对群聊对象的记录
            StringBuffer sbi = new StringBuffer();
            sbi.append("DELETE  FROM EIM_LOGS_IMAGE AS C WHERE C.MSGID IN ");
            sbi.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE " +
                    " E.RECEIVERCODE=?" + " AND MSGTIME <= ? )");
            boolean b_i = db.execulte(sbi.toString(), new String[]{receiverCode, time});

            //删除location中对群聊对象的记录
            StringBuffer sbl = new StringBuffer();
            sbl.append("DELETE  FROM EIM_LOGS_LOCATION AS C WHERE C.MSGID IN ");
            sbl.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE " +
                    " E.RECEIVERCODE=?" + " AND MSGTIME <= ? )");
            boolean b_l = db.execulte(sbl.toString(), new String[]{receiverCode, time});

            //删除会议中对群聊对象的记录
            StringBuffer sbmc = new StringBuffer();
            sbmc.append("DELETE  FROM EIM_LOGS_MEETING AS C WHERE C.MSGID IN ");
            sbmc.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE " +
                    " E.RECEIVERCODE=?" + " AND MSGTIME <= ? )");
            boolean b_mc = db.execulte(sbmc.toString(), new String[]{receiverCode, time});

            //删除file中对群聊对象的记录
            StringBuffer sbf = new StringBuffer();
            sbf.append("DELETE  FROM EIM_LOGS_FILE AS C WHERE C.MSGID IN ");
            sbf.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE E.RECEIVERCODE=?" + " AND MSGTIME <= ? )");
            boolean b_f = db.execulte(sbf.toString(), new String[]{receiverCode, time});

            //删除mention中对群聊对象的记录
            StringBuffer sbm = new StringBuffer();
            sbm.append("DELETE  FROM EIM_LOGS_MENTION AS C WHERE C.MSGID IN ");
            sbm.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE E.RECEIVERCODE=?" + " AND MSGTIME <= ? )");
            boolean b_m = db.execulte(sbm.toString(), new String[]{receiverCode, time});

            //删除article中对群聊对象的记录
            StringBuffer sba = new StringBuffer();
            sba.append("DELETE  FROM EIM_LOGS_ARTICLE AS C WHERE C.MSGID IN ");
            sba.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE E.RECEIVERCODE=?" + " AND MSGTIME <= ? )");
            boolean b_a = db.execulte(sba.toString(), new String[]{receiverCode, time});

            //删除公告中对群聊对象的记录
            StringBuffer sbn = new StringBuffer();
            sbn.append("DELETE  FROM EIM_LOGS_NOTICE AS C WHERE C.MSGID IN ");
            sbn.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE " +
                    " E.RECEIVERCODE=?" + " AND MSGTIME <= ? )");
            boolean b_n = db.execulte(sbn.toString(), new String[]{receiverCode, time});

            //删除视频通话中对群聊对象的记录
            StringBuffer sbvc = new StringBuffer();
            sbvc.append("DELETE  FROM EIM_LOGS_VIDEOCALL AS C WHERE C.MSGID IN ");
            sbvc.append("(SELECT E.MSGID FROM EIM_GROUPCHATLOGS E WHERE " +
                    " E.RECEIVERCODE=?" + " AND MSGTIME <= ? )");
            boolean b_vca = db.execulte(sbvc.toString(), new String[]{receiverCode, time});

            //删除群聊对象
            boolean b_g = db.execulte("DELETE FROM EIM_GROUPCHATLOGS " +
                    " WHERE  RECEIVERCODE=?" + " AND MSGTIME <= ? ", new String[]{receiverCode,
                    time});
            // The group rows are deleted last, after the detail tables, so each subquery can still
            // see which MSGIDs fall in range; any one of the twelve flags being true makes the
            // call succeed.
            if (b_vc || b_w || b_v || b_i || b_m || b_f || b_g || b_l || b_a || b_n || b_vca ||
                    b_mc) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return isSuccess;
    }

    /***
     * 查询消息已读状态
     */
    public static BaseMsgBean.Read getReadStatus(Context c, String msgID) {

        DataBaseHelper db = DataBaseHelper.getInstance(c);
        db.getRead();
        // 0 is the fallback ordinal when the message is missing, its READ is negative or the query
        // fails, so an unknown msgID maps to the first BaseMsgBean.Read constant.
        int readInt = 0;
        try {
            Cursor cursor = db.rawQuery("SELECT READ FROM EIM_GROUPCHATLOGS " +
                    "WHERE MSGID" + " =?", new String[]{msgID});
            if (null != cursor) {
                if (cursor.moveToFirst() && cursor.getInt(cursor
                        .getColumnIndex
                                ("READ")) >= 0) {
                    readInt = cursor.getInt(cursor
                            .getColumnIndex
                                    ("READ"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        // This lookup sits outside the try, so a stored READ at or above the enum's size throws to
        // the caller instead of being swallowed.
        return BaseMsgBean.Read.values()[readInt];
    }

    /***
     * 查询未读状态时间值
     */
    public static final List<Map<String, String>> getUnreadTimeData(Context c, String receiverCode) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        DataBaseHelper db = DataBaseHelper.getInstance(c);
        db.getRead();
        try {
            StringBuffer sb = new StringBuffer();
            // GROUP BY SENDERCODE with MAX(MSGTIME) gives one row per sender holding that sender's
            // latest unread time, oldest first. For example, A unread at 10 and 30 and B unread at
            // 20 give [{bid=B, msgTime=20}, {bid=A, msgTime=30}]. Only unread rows of group
            // receiverCode count, excluding the current user's own messages and MSGTYPE 9 and 13.
            sb.append("SELECT SENDERCODE,MAX(MSGTIME) AS MSGTIME FROM ");
            sb.append("EIM_GROUPCHATLOGS");
            sb.append(" WHERE RECEIVERCODE = ? AND SENDERCODE <> ? AND MSGTYPE <> 9 AND MSGTYPE" +
                    " <> 13" + " AND READ = " +
                    "0 GROUP BY SENDERCODE ORDER BY MSGTIME ASC");
            // The current user's uid fills the second placeholder, so SDKInit.getUser() must be
            // set before this query.
            String userCode = SDKInit.getUser().getUid();
            Cursor cursor = db.rawQuery(sb.toString(), new String[]{receiverCode, userCode});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String msgTime = cursor.getString(cursor.getColumnIndex("MSGTIME"));
                    String bid = cursor.getString(cursor.getColumnIndex("SENDERCODE"));
                    Map<String, String> map = new HashMap<String, String>();
                    // Each map uses the keys "msgTime" and "bid", and callers must read results by
                    // these exact strings.
                    map.put("msgTime", msgTime);
                    map.put("bid", bid);
                    list.add(map);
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

    /**
     * 查询指定消息的已读数量
     */
    public static final int getMsgReadCount(Context c, String bid, String receiptMsgTime) {
        int count = 0;
        DataBaseHelper db = DataBaseHelper.getInstance(c);
        db.getRead();
        try {
            StringBuffer sb = new StringBuffer();
            // COUNT(1) always yields exactly one result row, so the moveToNext check below only
            // guards the cursor itself.
            sb.append("SELECT COUNT(1) ");
            sb.append(" FROM ");
            sb.append("EIM_RECEIPT_LOGS");
            sb.append(" WHERE BID = ? AND ");
            // Counts receipts for bid at or after receiptMsgTime, inclusive: receipts at 5, 8 and
            // 12 with receiptMsgTime 8 give 2.
            sb.append(" RECEIPTMSGTIME >= ?");
            Cursor cursor = db.rawQuery(sb.toString(), new String[]{bid, receiptMsgTime});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    // Without an alias, the result column is named by its expression text, which
                    // is why the index is looked up as "COUNT(1)".
                    count = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return count;
    }
}
