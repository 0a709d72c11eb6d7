package com.garnedor.mp.sdk.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.bean.room.RoomBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.im.bean.ArticleBean;
import com.garnedor.mp.sdk.im.bean.ArticleMsgBean;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean.MsgType;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean.Read;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean.Status;
import com.garnedor.mp.sdk.im.bean.FileMsgBean;
import com.garnedor.mp.sdk.im.bean.FileMsgBean.FileType;
import com.garnedor.mp.sdk.im.bean.ImgMsgBean;
import com.garnedor.mp.sdk.im.bean.LocationMsgBean;
import com.garnedor.mp.sdk.im.bean.MeetingMsgBean;
import com.garnedor.mp.sdk.im.bean.MentionMsgBean;
import com.garnedor.mp.sdk.im.bean.NoticeMsgBean;
import com.garnedor.mp.sdk.im.bean.ReceiptBean;
import com.garnedor.mp.sdk.im.bean.TextMsgBean;
import com.garnedor.mp.sdk.im.bean.VCardMsgBean;
import com.garnedor.mp.sdk.im.bean.VideoCallMsgBean;
import com.garnedor.mp.sdk.im.bean.VoiceMsgBean;
import com.garnedor.mp.sdk.im.bean.WithDrawMsgBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static access to the local chat tables through the DataBaseHelper singleton. Each method opens
 * the helper for reading or writing and closes it in finally. A message is one EIM_CHATLOGS row,
 * plus for most types a row (several for articles) in an EIM_LOGS_* table keyed by MSGID. Enums
 * are stored as ordinals, with -1 for null.
 */
public class DBChatLogs {

    /**
     * Single-chat messages go to EIM_CHATLOGS. saveMsg does the actual work and takes the target
     * table as a parameter.
     */
    public static final Boolean saveChatLog(Context ctx, BaseMsgBean bean)
    {
        return saveMsg(ctx,bean,"EIM_CHATLOGS");
    }
    
    /**
     * table must have the column set written below; detail rows always go to the fixed EIM_LOGS_*
     * tables whatever table is passed. Returns true only if the main row and every detail row that
     * applies were inserted. Exceptions are printed and give false.
     */
    public static final Boolean saveMsg(Context ctx, BaseMsgBean bean, String table)
    {
        boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getWrite();

        try {
            // A missing status is filled in on the bean itself before writing, so the caller's
            // object is changed too.
            if(bean.getStatus() ==null)
                bean.setStatus(BaseMsgBean.Status.RECEIVEING);
            ContentValues values = new ContentValues();
            values.put("MSGTIME", bean.getMsgTime());
            values.put("BODY", bean.getBody());
            values.put("SENDERCODE", bean
                    .getSenderCode());
            values.put("RECEIVERCODE", bean
                    .getReceiverCode());
            // Enums are stored as ordinals, with null stored as -1. Readers map a negative value
            // to a default (MSGTYPE 0, STATUS 2, READ 0, MODE 0) and index values() with it.
            // Reordering or removing enum constants therefore changes the meaning of rows already
            // on disk.
            values.put("MSGTYPE", bean.getMsgType() == null ? -1
                    : bean.getMsgType().ordinal());
            values.put("STATUS", bean.getStatus()==null?-1:bean.getStatus()
                    .ordinal());
            values.put("MSGID", bean.getMsgID());
            values.put("SENDERNAME", bean
                    .getSenderName());
            values.put("RECEIVERNAME", bean
                    .getReceiverName());
            values.put("READ", bean.getRead()== null?-1:bean.getRead().ordinal());
            values.put("MODE", bean.getMode() ==null?-1:bean.getMode().ordinal());
            values.put("ORIGIN", bean.getResource());
            // The main row goes in first. Because result is ANDed, each detail insert below runs
            // only when the main insert succeeded. A detail failure makes the method return false,
            // but the EIM_CHATLOGS row written here is not removed by this method.
            result = db.insert(table, null, values);
            if (result) {
                switch (bean.getMsgType()) {
                    case IMAGE:
                        // 图片消息
                        ImgMsgBean imgBean = (ImgMsgBean) bean;
                        ContentValues imgValues = new ContentValues();
                        imgValues.put("MSGID",
                                imgBean.getMsgID());
                        imgValues.put("FILENAME",
                                imgBean.getFileName());
                        imgValues.put("FILEID",
                                imgBean.getFileID());
                        imgValues.put("FILEPATH",
                                imgBean.getFilePath());
                        imgValues
                                .put(
                                        "FILESTATUS",
                                        imgBean.getFileStatus() == null ? -1 : imgBean.getFileStatus().ordinal());
                        imgValues.put("WIDTH",
                                imgBean.getWidth());
                        imgValues.put("HEIGHT",
                                imgBean.getHeight());
                        // ORIGINAL, like PLAY for voice, is stored as 1 or 0 and read back as true
                        // only for 1.
                        imgValues.put("ORIGINAL",
                                imgBean.isOriginal() ? 1 : 0);
                        result = result
                                && db.insert("EIM_LOGS_IMAGE",
                                null, imgValues);
                        break;
                    case AUDIO:
                        // 语音消息
                        VoiceMsgBean voiceBean = (VoiceMsgBean) bean;
                        ContentValues voiceValues = new ContentValues();
                        voiceValues.put("MSGID",
                                voiceBean.getMsgID());
                        voiceValues.put("FILENAME",
                                voiceBean.getFileName());
                        voiceValues.put("FILEID",
                                voiceBean.getFileID());
                        voiceValues.put("FILEPATH",
                                voiceBean.getFilePath());
                        voiceValues
                                .put(
                                        "FILESTATUS",
                                        voiceBean.getFileStatus() == null ? -1
                                                : voiceBean.getFileStatus()
                                                .ordinal());
                        voiceValues.put("LENGTH",
                                voiceBean.getLength());
                        voiceValues.put("PLAY",
                                voiceBean.isPlay() ? 1 : 0);
                        result = result
                                && db.insert("EIM_LOGS_VOICE",
                                null, voiceValues);
                        break;
                    case FILETYPE:
                        // 文件消息
                        FileMsgBean fileBean = (FileMsgBean) bean;
                        ContentValues fileValues = new ContentValues();
                        fileValues.put("MSGID",
                                fileBean.getMsgID());
                        fileValues.put("FILENAME",
                                fileBean.getFileName());
                        fileValues.put("FILEID",
                                fileBean.getFileID());
                        fileValues.put("FILEPATH",
                               fileBean.getFilePath());
                        fileValues.put("FILESIZE",
                                fileBean.getFileSize());
                        fileValues.put(
                                "FILESTATUS",
                                fileBean.getFileStatus() == null ? -1 : fileBean.getFileStatus().ordinal());
                        fileValues.put("FILETYPE",
                                fileBean.getFileType() == null ? -1 : fileBean.getFileType().ordinal());
                        fileValues.put("MD5", fileBean.getMd5());
                        result = result
                                && db.insert("EIM_LOGS_FILE",
                                null, fileValues);
                        break;
                    case WITHDRAW:
                        // 撤回消息
                        WithDrawMsgBean withDrawBean = (WithDrawMsgBean) bean;
                        ContentValues wdValues = new ContentValues();
                        wdValues.put("MSGID",
                                withDrawBean.getMsgID());
                        wdValues.put("OBJMSGID",
                                withDrawBean.getObjMsgID());
                        wdValues.put("OBJMSGTIME",
                                withDrawBean.getObjMsgTime());
                        wdValues.put("OBJBODY",
                                withDrawBean.getObjBody());
                        wdValues.put(
                                "OBJMSGTYPE",
                                withDrawBean.getObjMsgType() == null ? -1 : withDrawBean.getObjMsgType().ordinal());
                        result = result
                                && db.insert("EIM_LOGS_WITHDRAW",
                                null, wdValues);
                        break;
                    case VCARD:
                        // 名片消息
                        VCardMsgBean vCardBean = (VCardMsgBean) bean;
                        ContentValues vCardValues = new ContentValues();
                        vCardValues.put("MSGID",
                                vCardBean.getMsgID());
                        vCardValues.put("USERID",
                                vCardBean.getUserId());
                        vCardValues.put("USERNAME",
                                vCardBean.getUserName());
                        vCardValues.put("PHONENUM",
                                vCardBean.getPhoneNum());
                        vCardValues.put("EMAIL",
                                vCardBean.getEmail());
                        vCardValues.put("POSITON",
                                vCardBean.getPositon());
                        vCardValues.put(
                                "ORGANISENAME",
                                vCardBean.getOrganiseName());
                        vCardValues.put(
                                "COMPNAME",
                                vCardBean.getCompanyName());
                        vCardValues.put("FROMNAME",
                                vCardBean.getFromName());
                        vCardValues.put("IMAGEDATA",
                                vCardBean.getImageData());
                        vCardValues.put("RECOMMENDTYPE",
                                vCardBean.getRecommendType());
                        result = result
                                && db.insert("EIM_LOGS_VCARD",
                                null, vCardValues);
                        break;
                    case ARTICLES:
                        ArticleMsgBean articleBean= (ArticleMsgBean) bean;
                        List<ArticleBean> articleList = articleBean.getArticles();
                        // A null article list writes no article rows and leaves result true, since
                        // the main insert already succeeded.
                        if(articleList ==null)
                            break;
                        String objId = articleBean.getMsgID();
                        for(int i=0;i<articleList.size();i++)
                        {
                           ArticleBean item = articleList.get(i);
                            ContentValues articleValues = new ContentValues();
                            articleValues.put("MSGID", objId);
                            articleValues.put("TITLE", item.getTitle());
                            articleValues.put("FILEID",item.getFileID());
                            articleValues.put("SUBTITLE", item.getSubTitle());
                            articleValues.put("URL",item.getUrl());
                            articleValues.put("BID",item.getBid());
                            // SHOWORDER is what getMsgList sorts the article rows by when reading
                            // them back.
                            articleValues.put("SHOWORDER", item.getShowOrder());
                            // An article without an ObjID gets a fresh GUID, so saving the same
                            // message twice gives its articles different OBJIDs.
                            articleValues.put("OBJID", TextUtils.isEmpty(item.getObjID()) ? PublicTool.generateGUID() : item.getObjID());
                            articleValues.put("LINKTYPE", item.getLinkType()==null?-1:item.getLinkType().ordinal());
                            result = result
                                    && db.insert("EIM_LOGS_ARTICLE",
                                    null, articleValues);
                            // The loop stops at the first failed article insert. Rows already
                            // written for earlier articles stay in place.
                            if(!result)
                                break;
                        }
                        break;
                    case LOCATION:
                        // 地理位置消息
                        LocationMsgBean locationBean = (LocationMsgBean) bean;
                        ContentValues locationValues = new ContentValues();
                        locationValues.put("MSGID",
                                locationBean.getMsgID());
                        locationValues.put(
                                "LOCATIONINFO",
                                locationBean.getLocationInfo());
                        locationValues.put(
                                "LOCATIONNAME",
                                locationBean.getLocationName());
                        locationValues.put(
                                "LONGITUDE",
                                locationBean.getLongitude());
                        locationValues.put(
                                "FILESTATUS",
                                locationBean.getFileStatus() == null ? -1 : locationBean.getFileStatus().ordinal());
                        locationValues.put(
                                "LATITUDE",
                                locationBean.getLatitude());
                        locationValues.put(
                                "THUMBNAILID",
                                locationBean.getThumbnailId());
                        locationValues.put(
                                "THUMBNAILPATH",
                                locationBean.getThumbnailPath());
                        locationValues.put(
                                "THUMBNAILNAME",
                                locationBean.getThumbnailName());
                        // FILESIZE is stored as an integer. A null or non-numeric string such as
                        // "12.5" makes parseInt throw; the error is only printed and 0 is stored.
                        // "2048" stores 2048.
                        String fileSize = locationBean.getFileSize();
                        int fileSizeLocation = 0;
                        try {
                            fileSizeLocation = Integer.parseInt(fileSize);
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        locationValues.put(
                                "FILESIZE",fileSizeLocation);
                        result = result
                                && db.insert("EIM_LOGS_LOCATION",
                                null, locationValues);
                        break;
                    case NOTICE:
                        NoticeMsgBean noticeBean = (NoticeMsgBean) bean;
                        ContentValues noticeValues = new ContentValues();
                        noticeValues.put("MSGID",
                                noticeBean.getMsgID());
                        noticeValues.put("VALUE",
                                noticeBean.getValue());
                        noticeValues
                                .put(
                                        "RECEIVER",
                                        noticeBean.getReceiver());
                        noticeValues.put("EVENTTYPE",
                                noticeBean.getEventType() == null ? -1 : noticeBean.getEventType().ordinal());
                        result = result
                                && db
                                .insert("EIM_LOGS_NOTICE", null,
                                        noticeValues);
                        break;
                    case MENTION:
                        MentionMsgBean mentionBean = (MentionMsgBean) bean;
                        ContentValues mentionValues = new ContentValues();
                        mentionValues.put("MSGID",
                                mentionBean.getMsgID());
                        mentionValues
                                .put(
                                        "MENTIONID",
                                        mentionBean.getMentionId());
                        result = result
                                && db
                                .insert("EIM_LOGS_MENTION", null,
                                        mentionValues);
                        break;
                    case MEETING:
                        MeetingMsgBean msgBean =(MeetingMsgBean)bean;
                        ContentValues msgValues = new ContentValues();
                        msgValues.put("MSGID", msgBean.getMsgID());
                        msgValues.put("MEETINGTYPE", msgBean.getMeetingType()==null?-1:msgBean.getMeetingType().ordinal());
                        // A null meeting status is stored as 2 and a null length as 0. These are
                        // plain integers, not enum ordinals.
                        msgValues.put("MEETINGSTATUS", msgBean.getMeetingStatus()==null?2:msgBean.getMeetingStatus());
                        msgValues.put("LENGTH", msgBean.getLength()==null?0:msgBean.getLength());
                        msgValues.put("INPUTER", msgBean.getInputer());
                        msgValues.put("KEY", msgBean.getKey());
                        msgValues.put("MEETINGNAME", msgBean.getMeetingName());
                        msgValues.put("ORIGINATORID", msgBean.getOriginatorID());
                        msgValues.put("ORIGINATORNAME", msgBean.getOriginatorName());
                        msgValues.put("STARTTIME", msgBean.getStartTime());
                        msgValues.put("ENDTIME", msgBean.getEndTime());
                        result = result
                                && db.insert("EIM_LOGS_MEETING",
                                null, msgValues);
                        break;
                    case VIDEOCALL:
                        VideoCallMsgBean videoCallBean = (VideoCallMsgBean) bean;
                        ContentValues videoCallValues = new ContentValues();
                        videoCallValues.put("MSGID", videoCallBean.getMsgID());
                        videoCallValues.put("VIDEOSTATUS", videoCallBean.getVideoStatus() == null ? -1 : videoCallBean.getVideoStatus().ordinal());
                        videoCallValues.put("LENGTH", videoCallBean.getLength());
                        result = result
                                && db.insert("EIM_LOGS_VIDEOCALL",
                                null, videoCallValues);
                        break;
                    // Types not listed here, text among them, have no detail table and are stored
                    // as the main row alone.
                    default:
                        break;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.close();
        }

        return result;
    }

    public static final boolean checkMsgId(Context ctx, String[] value,
                                           String sql) {
        boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getRead();

        try {
            Cursor cursor = db.rawQuery(sql, value);
            if (cursor != null) {
                // True when the caller's query returns at least one row. A null cursor or any
                // error gives false.
                result = cursor.moveToFirst();
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return result;
    }

    public static final boolean checkStatus(Context ctx, String msgId,
                                            String status) {
        boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getRead();

        try {

            // True only when a row with this MSGID has exactly the given STATUS value.
            Cursor cursor = db
                    .rawQuery(
                            "SELECT * FROM EIM_CHATLOGS WHERE STATUS =? AND MSGID=?",
                            new String[]{status, msgId});
            if (cursor != null) {
                result = cursor.moveToFirst();
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return result;
    }

    public static final Boolean changeReadStatus(Context ctx, String senderCode,
                                                 String receiverCode) {
        boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getWrite();
        try {
            // Marks as read every message with READ 0 in either direction between the two codes.
            // Rows with any other READ value are left alone.
            result = db.execulte("UPDATE EIM_CHATLOGS SET READ = 1 WHERE ( SENDERCODE=? AND RECEIVERCODE=?  AND READ = 0) OR (SENDERCODE=? AND RECEIVERCODE=?  AND READ = 0) ",
                    new String[]{senderCode, receiverCode, receiverCode,
                            senderCode});

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            db.close();
        }

        return result;
    }

    public static final Boolean changeReadStatusBeforTime(Context ctx, String senderCode,
                                                 String receiverCode,String msgTime) {
        boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getWrite();
        try {
            // Same as changeReadStatus, limited to messages at or before msgTime; the bound is
            // inclusive.
            result = db.execulte("UPDATE EIM_CHATLOGS SET READ = 1 WHERE (( SENDERCODE=? AND RECEIVERCODE=?  AND READ = 0) OR (SENDERCODE=? AND RECEIVERCODE=?  AND READ = 0)) AND MSGTIME <= ? ",
                    new String[]{senderCode, receiverCode, receiverCode,
                            senderCode,msgTime});

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            db.close();
        }

        return result;
    }

    public static final Boolean changeFileStatus(Context ctx, FileStatus status,
                                                 String msgId, String tablename) {
        boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getWrite();
        // status must not be null: its ordinal is taken before the try block, so a null throws to
        // the caller.
        int state = status.ordinal();

        try {

            // Only these four detail tables are accepted. The name is compared to fixed strings
            // and never placed into the SQL; any other name updates nothing and returns false. A
            // null tablename throws inside the try and also gives false.
            if (tablename.equals("EIM_LOGS_VOICE")) {

                result = db
                        .execulte(
                                "UPDATE EIM_LOGS_VOICE SET FILESTATUS = ? WHERE MSGID = ? ",
                                new String[]{state + "", msgId});

            } else if (tablename.equals("EIM_LOGS_IMAGE")) {
                result = db
                        .execulte(
                                "UPDATE EIM_LOGS_IMAGE SET FILESTATUS = ? WHERE MSGID = ? ",
                                new String[]{state + "", msgId});
            } else if (tablename.equals("EIM_LOGS_FILE")) {
                result = db
                        .execulte(
                                "UPDATE EIM_LOGS_FILE SET FILESTATUS = ? WHERE MSGID = ? ",
                                new String[]{state + "", msgId});
            } else if (tablename.equals("EIM_LOGS_LOCATION")) {
                result = db
                        .execulte(
                                "UPDATE EIM_LOGS_LOCATION SET FILESTATUS = ? WHERE MSGID = ? ",
                                new String[]{state + "", msgId});
            }

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            db.close();
        }

        return result;
    }

    public static final Boolean changeStatus(Context ctx, int status,
                                             String msgId, String tablename) {
        boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getWrite();

        try {

            // Only EIM_LOGS_MEETING is handled, and status is written as a raw MEETINGSTATUS
            // value, not an ordinal.
            if (tablename.equals("EIM_LOGS_MEETING")) {

                result = db
                        .execulte(
                                "UPDATE EIM_LOGS_MEETING SET MEETINGSTATUS = ? WHERE MSGID = ? ",
                                new String[]{status + "", msgId});

            }

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            db.close();
        }

        return result;
    }

    public static final Boolean changeFileName(Context ctx, String fileName,
                                               String msgId) {
        boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getWrite();
        try {
            // Only voice rows are renamed; image and file rows with the same MSGID are not
            // touched.
            result = db.execulte("UPDATE EIM_LOGS_VOICE SET FILENAME = ? WHERE MSGID = ? ",
                    new String[]{fileName, msgId});

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            db.close();
        }

        return result;
    }

    public static final Boolean changePlay(Context ctx, Boolean play,
                                           String msgId) {
        boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getWrite();
        try {
            // play is unboxed here, so a null throws inside the try and the method returns false.
            result = db.execulte("UPDATE EIM_LOGS_VOICE SET PLAY = ? WHERE MSGID = ? ",
                    new String[]{play ? "1" : "0", msgId});
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            db.close();
        }
        return result;
    }

    /**
     * 修改发送状态
     *
     * @param ctx
     * @param status
     * @param msgId
     * @param msgTime
     * @return
     */
    public static final Boolean changeStatus(Context ctx, BaseMsgBean.Status status,
                                             String msgId,String msgTime) {
        boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getWrite();
        // status must not be null: its ordinal is taken outside the try block.
        int state = status.ordinal();
        try {
            // MSGTIME is rewritten together with STATUS. This moves the message within every
            // MSGTIME ordering, including the paging in getChatLogs.
            result = db.execulte("UPDATE EIM_CHATLOGS SET STATUS = ? , MSGTIME=? WHERE MSGID = ? AND MSGTYPE <> 9",
                    new String[]{state + "",msgTime, msgId});
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            db.close();
        }
        return result;
    }

    /**
     * 获取消息列表
     *
     * @param ctx
     * @return
     */
    public static final List<Map<String, Object>> getMsgExList(Context ctx,
                                                               String userId) {

        List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getRead();

        try {

            Cursor cursor = db.rawQuery(SQLConstant.GET_NEWS_LIST_EIM_CHATLOGS,
                    new String[]{userId, userId,
                            SDKInit.getUser().getUid()});
            if (cursor == null) {
                return resultList;
            }
            while (cursor.moveToNext()) {
                String msgTime = cursor.getString(cursor
                        .getColumnIndex("MSGTIME"));
                String body = cursor.getString(cursor
                        .getColumnIndex("BODY"));
                String senderCode = cursor
                        .getString(cursor
                                .getColumnIndex("SENDERCODE"));
                String receiverCode = cursor
                        .getString(cursor
                                .getColumnIndex("RECEIVERCODE"));
                String msgid = cursor
                        .getString(cursor
                                .getColumnIndex("MSGID"));
                String senderName = cursor
                        .getString(cursor
                                .getColumnIndex("SENDERNAME"));
                String reciverName = cursor
                        .getString(cursor
                                .getColumnIndex("RECEIVERNAME"));
                int msgtype = cursor.getInt(cursor
                        .getColumnIndex("MSGTYPE")) < 0 ? 0
                        : cursor.getInt(cursor
                        .getColumnIndex("MSGTYPE"));
                int status = cursor.getInt(cursor
                        .getColumnIndex("STATUS")) < 0 ? 2
                        : cursor.getInt(cursor
                        .getColumnIndex("STATUS"));
                int read = cursor.getInt(cursor
                        .getColumnIndex("READ")) < 0 ? 0
                        : cursor.getInt(cursor
                        .getColumnIndex("READ"));
                int mode = cursor.getInt(cursor
                        .getColumnIndex("MODE")) < 0 ? 0
                        : cursor.getInt(cursor
                        .getColumnIndex("MODE"));
                int showOrder = cursor.getInt(cursor
                        .getColumnIndex("SHOWORDER"));
                String origin = cursor.getString(cursor.getColumnIndex("ORIGIN"));
                // UNREADCOUNT, MENTION and SHOWORDER are read from the list query's result, so
                // GET_NEWS_LIST_EIM_CHATLOGS has to supply those columns.
                int unReadNum = cursor.getInt(cursor.getColumnIndex("UNREADCOUNT"));
                int mentionNum = cursor.getInt(cursor.getColumnIndex("MENTION"));

                Map<String, Object> map = new HashMap<String, Object>();

                // Only audio, image and file rows get a "filestatus" entry, read from their detail
                // table with -1 mapped to 2. Maps for other types have no such key.
                if (msgtype == MsgType.AUDIO.ordinal()) {
                    Cursor audioCursor = db.rawQuery(
                            "SELECT * FROM EIM_LOGS_VOICE WHERE  MSGID = ?", new String[]{msgid});
                    if (audioCursor != null) {
                        if (audioCursor.moveToNext()) {
                            int status1 = audioCursor
                                    .getInt(audioCursor
                                            .getColumnIndex("FILESTATUS")) < 0 ? 2
                                    : audioCursor
                                    .getInt(audioCursor
                                            .getColumnIndex("FILESTATUS"));
                            map.put("filestatus", status1);
                        }
                        audioCursor.close();
                    }
                } else if (msgtype == MsgType.IMAGE.ordinal()) {
                    Cursor imgCursor = db.rawQuery("SELECT * FROM EIM_LOGS_IMAGE WHERE  MSGID = ?",
                            new String[]{msgid});
                    if (imgCursor != null) {
                        if (imgCursor.moveToNext()) {
                            int status2 = imgCursor
                                    .getInt(imgCursor
                                            .getColumnIndex("FILESTATUS")) < 0 ? 2
                                    : imgCursor
                                    .getInt(imgCursor
                                            .getColumnIndex("FILESTATUS"));
                            map.put("filestatus", status2);
                        }
                        imgCursor.close();
                    }
                } else if (msgtype == MsgType.FILETYPE.ordinal()) {
                    Cursor fileTypeCursor = db.rawQuery("SELECT * FROM EIM_LOGS_FILE WHERE  MSGID = ?",
                            new String[]{msgid});
                    if (fileTypeCursor != null) {
                        if (fileTypeCursor.moveToNext()) {
                            int status3 = fileTypeCursor
                                    .getInt(fileTypeCursor
                                            .getColumnIndex("FILESTATUS")) < 0 ? 2
                                    : fileTypeCursor
                                    .getInt(fileTypeCursor
                                            .getColumnIndex("FILESTATUS"));
                            map.put("filestatus", status3);
                        }
                        fileTypeCursor.close();
                    }
                }

                // Callers look keys up by exact string, so "reciverName" and "mentinoNum" have to
                // stay as they are.
                map.put("msgTime", msgTime);
                map.put("body", body);
                map.put("senderCode", senderCode);
                map.put("receiverCode", receiverCode);
                // An out-of-range stored ordinal makes values()[] throw here, and the outer catch
                // then returns the conversations collected so far.
                map.put("msgType", BaseMsgBean.MsgType.values()[msgtype]);
                map.put("status", BaseMsgBean.Status.values()[status]);
                map.put("msgid", msgid);
                map.put("senderName", senderName);
                map.put("reciverName", reciverName);
                map.put("read", BaseMsgBean.Read.values()[read]);
                map.put("mode", ChatMode.values()[mode]);
                map.put("showOrder", showOrder);
                map.put("resource", origin);
                map.put("unReadNum", unReadNum);
                map.put("mentinoNum", mentionNum);

                // For a single chat, the pinned state belongs to whichever party is not the
                // current user; a row where neither side is the current user counts as not pinned.
                // Groups and public platforms are keyed by RECEIVERCODE. The mode numbers 0, 1 and
                // 2 match the table choice in isTop.
                if (mode >= 0) {
                    switch (mode) {
                        case 0:
                            if (senderCode.equals(SDKInit.getUser().getUid())) {
                                map.put("top", isTop(ctx, receiverCode, mode));
                            } else if (receiverCode.equals(SDKInit.getUser().getUid())) {
                                map.put("top", isTop(ctx, senderCode, mode));
                            } else {
                                map.put("top", false);
                                map.put("modifyTime", "");
                            }
                            break;
                        case 1:
                            map.put("top", isTop(ctx, receiverCode, mode));
                            break;
                        case 2:
                            map.put("top", isTop(ctx, receiverCode, mode));
                            break;
                        default:
                            map.put("top", false);
                            map.put("modifyTime", "");
                            break;
                    }
                } else {
                    map.put("top", false);
                    map.put("modifyTime", "");
                }

                resultList.add(map);

            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return resultList;
    }


    /**
     * 获取单个会话未读消息的数目
     *
     * @param context
     * @param targetID
     * @param mode
     * @return
     */
    public static final int getUnreadCount(Context context, String targetID, int mode) {
        int count = 0;
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getRead();
        try {
            Cursor cursor = null;
            // Only the three chat modes are handled. Any other mode leaves the cursor null and
            // returns 0. The count is read through its literal column name "COUNT(1)".
            if (ChatMode.CHAT.ordinal() == mode) {
                cursor = db.rawQuery("SELECT COUNT(1) FROM EIM_CHATLOGS  WHERE ((SENDERCODE = ? AND RECEIVERCODE = ?) OR (SENDERCODE = ? AND RECEIVERCODE = ?)) AND (`READ` <> 1 OR `READ` IS NULL)"
                        , new String[]{targetID, SDKInit.getUser().getUid(), SDKInit.getUser().getUid(), targetID});

            } else if (ChatMode.GROUPCHAT.ordinal() == mode) {
                cursor = db.rawQuery("SELECT COUNT(1) FROM EIM_GROUPCHATLOGS  WHERE RECEIVERCODE = ? AND (`READ` <> 1 OR `READ` IS NULL)"
                        , new String[]{targetID});
            } else if (ChatMode.PUBPLAT.ordinal() == mode) {
                cursor = db.rawQuery("SELECT COUNT(1) FROM EIM_PUBPLATLOGS  WHERE RECEIVERCODE = ? AND (`READ` <> 1 OR `READ` IS NULL)"
                        , new String[]{targetID});
            }

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return count;
    }

    public static final String getLastTime(Context ctx, String type, String id) {
        String time = "";
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getRead();

        try {
            Cursor cursor = null;
            // type must equal one of three exact, case-sensitive strings; anything else runs no
            // query and returns "". An empty id selects the query that takes no arguments;
            // otherwise the id-specific query is used.
            if ("chatmessage".equals(type)) {
                if (TextUtils.isEmpty(id)) {
                    cursor = db.rawQuery(
                            SQLConstant.GET_LAST_TIME_LOGS_CHAT,
                            new String[]{});
                } else {
                    cursor = db.rawQuery(
                            SQLConstant.GET_LAST_TIME_ID_LOGS_CHAT,
                            new String[]{SDKInit.getUser().getUid(), id, id,
                                    SDKInit.getUser().getUid()});
                }
            } else if ("groupchatmessage".equals(type)) {
                if (TextUtils.isEmpty(id)) {
                    cursor = db.rawQuery(
                            SQLConstant.GET_LAST_TIME_LOGS_GROUP_CHAT,
                            new String[]{});
                } else {
                    cursor = db.rawQuery(
                            SQLConstant.GET_LAST_TIME_ID_LOGS_GROUP_CHAT,
                            new String[]{id});
                }
            } else if ("pubPlatmessage".equals(type)) {
                if (TextUtils.isEmpty(id)) {
                    cursor = db.rawQuery(
                            SQLConstant.GET_LAST_TIME_LOGS_PUBPLAT_CHAT,
                            new String[]{});
                } else {
                    cursor = db.rawQuery(
                            SQLConstant.GET_LAST_TIME_ID_LOGS_PUBPLAT_CHAT,
                            new String[]{id});
                }
            }
            if (cursor != null) {
                // Only the first row is used, so the query's own ordering decides which time comes
                // back.
                while (cursor.moveToNext()) {
                    String msgTime = cursor
                            .getString(cursor
                                    .getColumnIndex("MSGTIME"));
                    time = msgTime;
                    break;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return time;
    }

    public static final String getLastMsgID(Context ctx, String type, String id) {
        String pubPlatmsgId = "";
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getRead();

        try {
            Cursor cursor = null;
            // This uses the same queries as getLastTime but reads MSGID from the first row, so
            // those queries must select MSGID as well as MSGTIME.
            if ("chatmessage".equals(type)) {
                if (TextUtils.isEmpty(id)) {
                    cursor = db.rawQuery(SQLConstant.GET_LAST_TIME_LOGS_CHAT,
                            new String[]{});
                } else {
                    cursor = db.rawQuery(
                            SQLConstant.GET_LAST_TIME_ID_LOGS_CHAT,
                            new String[]{SDKInit.getUser().getUid(), id, id,
                                    SDKInit.getUser().getUid()});
                }
            } else if ("groupchatmessage".equals(type)) {
                if (TextUtils.isEmpty(id)) {
                    cursor = db.rawQuery(
                            SQLConstant.GET_LAST_TIME_LOGS_GROUP_CHAT,
                            new String[]{});
                } else {
                    cursor = db.rawQuery(
                            SQLConstant.GET_LAST_TIME_ID_LOGS_GROUP_CHAT,
                            new String[]{id});
                }
            } else if ("pubPlatmessage".equals(type)) {

                if (TextUtils.isEmpty(id)) {
                    cursor = db.rawQuery(
                            SQLConstant.GET_LAST_TIME_LOGS_PUBPLAT_CHAT,
                            new String[]{});
                } else {
                    cursor = db.rawQuery(
                            SQLConstant.GET_LAST_TIME_ID_LOGS_PUBPLAT_CHAT,
                            new String[]{id});
                }
            }

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String msgId = cursor.getString(cursor
                            .getColumnIndex("MSGID"));
                    pubPlatmsgId = msgId;
                    break;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return pubPlatmsgId;
    }

    /**
     * 获取单聊、群聊、公众号中已发送消息的最后时间
     *
     * @param ctx
     * @return
     */
    public static final String getLastTimeAll(Context ctx) {
        String latTime = "";
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getRead();

        try {
            // Each inner SELECT pairs a bare MSGTIME with max(MSGTIME). SQLite takes a bare column
            // from the row that holds the query's single min or max, so MSGTIME is the newest time
            // in each table, and the outer query picks the newest of the three. An aggregate
            // without GROUP BY always yields one row. So when no table has a STATUS 2 row, the
            // loop reads a null MSGTIME and null is returned, not the empty default.
            Cursor cursor = db.rawQuery("SELECT MSGTIME,max(MAXMSGTIME) FROM (SELECT MSGTIME,max(MSGTIME) AS MAXMSGTIME FROM EIM_CHATLOGS WHERE  STATUS = 2 UNION ALL SELECT MSGTIME,max(MSGTIME) AS MAXMSGTIME FROM EIM_GROUPCHATLOGS WHERE  STATUS = 2  UNION ALL SELECT MSGTIME,max(MSGTIME) AS MAXMSGTIME FROM EIM_PUBPLATLOGS WHERE  STATUS = 2)",
                    new String[]{});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String msgTime = cursor
                            .getString(cursor
                                    .getColumnIndex("MSGTIME"));
                    latTime = msgTime;
                    break;
                }
                cursor.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return latTime;
    }


    public static final boolean isTop(Context context, String receiver, int mode) {
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getRead();
        boolean top = false;

        try {
            Cursor cursor = null;
            // Mode 0 looks in the friend table, 1 in the group table and 2 in the public platform
            // table; any other value returns false. Only the first matching row counts, and only
            // ISTOP 1 means pinned.
            if (mode >= 0) {
                switch (mode) {
                    case 0:
                        cursor = db.rawQuery("SELECT * FROM EIM_USER_FRIEND WHERE FRIENDID =?", new String[]{receiver});
                        break;
                    case 1:
                        cursor = db.rawQuery("SELECT * FROM EIM_GROUP_USER WHERE GROUPID =?", new String[]{receiver});
                        break;
                    case 2:
                        cursor = db.rawQuery("SELECT * FROM EIM_PUBPLAT_ATTENTION WHERE PUBPLATID =?", new String[]{receiver});
                        break;
                    default:
                        break;
                }

                // Returning inside the try still runs the finally block, so the helper is closed
                // on this path too.
                if (cursor == null) {
                    return top;
                }

                while (cursor.moveToNext()) {
                    int topNum = cursor.getInt(cursor.getColumnIndex("ISTOP"));
                    top = topNum == 1 ? true : false;
                    break;
                }

                cursor.close();

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return top;
    }

    public static final List<Map<String, Object>> searchByKeyList(Context ctx, String key) {
        List<Map<String, Object>> list = new ArrayList<>();
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getRead();

        // key must not be null. It is escaped before the try block, so a null throws to the
        // caller.
        key = sqliteEscape(key);
        try {
            // Each pattern wraps the escaped key in %, so it matches anywhere in BODY. UNION,
            // unlike UNION ALL, drops rows identical in every column; the TYPE literal differs per
            // table, so duplicates are removed only within one table. ORDER BY applies to the
            // whole union.
            Cursor cursor = db.rawQuery("SELECT MSGID,MSGTIME,MSGTYPE,BODY,SENDERCODE,SENDERNAME,RECEIVERCODE,RECEIVERNAME, 'chat' AS TYPE,STATUS,MODE,READ,SHOWORDER,ORIGIN FROM EIM_CHATLOGS C WHERE C.BODY LIKE ? ESCAPE '$' UNION SELECT MSGID,MSGTIME,MSGTYPE,BODY,SENDERCODE,SENDERNAME,RECEIVERCODE,RECEIVERNAME,'chatGroup' AS TYPE,STATUS,MODE,READ,SHOWORDER,ORIGIN FROM EIM_GROUPCHATLOGS G WHERE G.BODY LIKE ? ESCAPE '$' UNION SELECT MSGID,MSGTIME,MSGTYPE,BODY,SENDERCODE,SENDERNAME,RECEIVERCODE,RECEIVERNAME,'chatPubPlat' AS TYPE,STATUS,MODE,READ,SHOWORDER,ORIGIN FROM EIM_PUBPLATLOGS G WHERE G.BODY LIKE ? ESCAPE '$' ORDER BY MSGTIME DESC", new String[]{"%" + key + "%", "%" + key + "%", "%" + key + "%"});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String msgTime = cursor
                            .getString(cursor
                                    .getColumnIndex("MSGTIME"));
                    String body = cursor
                            .getString(cursor
                                    .getColumnIndex("BODY"));
                    String senderCode = cursor
                            .getString(cursor
                                    .getColumnIndex("SENDERCODE"));
                    String receiverCode = cursor
                            .getString(cursor
                                    .getColumnIndex("RECEIVERCODE"));
                    String msgid = cursor
                            .getString(cursor
                                    .getColumnIndex("MSGID"));
                    String senderName = cursor
                            .getString(cursor
                                    .getColumnIndex("SENDERNAME"));
                    String reciverName = cursor
                            .getString(cursor
                                    .getColumnIndex("RECEIVERNAME"));
                    int msgtype = cursor
                            .getInt(cursor
                                    .getColumnIndex("MSGTYPE")) < 0 ? 0
                            : cursor
                            .getInt(cursor
                                    .getColumnIndex("MSGTYPE"));
                    int status = cursor.getInt(cursor
                            .getColumnIndex("STATUS")) < 0 ? 2
                            : cursor.getInt(cursor
                            .getColumnIndex("STATUS"));
                    int read = cursor.getInt(cursor
                            .getColumnIndex("READ")) < 0 ? 0
                            : cursor.getInt(cursor
                            .getColumnIndex("READ"));
                    int mode = cursor.getInt(cursor
                            .getColumnIndex("MODE")) < 0 ? 0
                            : cursor.getInt(cursor
                            .getColumnIndex("MODE"));
                    int showOrder = cursor.getInt(cursor
                            .getColumnIndex("SHOWORDER"));
                    String origin = cursor.getString(cursor.getColumnIndex("ORIGIN"));
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("msgTime", msgTime);
                    map.put("body", body);
                    map.put("senderCode", senderCode);
                    map.put("receiverCode", receiverCode);
                    map.put("msgType", BaseMsgBean.MsgType.values()[msgtype]);
                    map.put("status", BaseMsgBean.Status.values()[status]);
                    map.put("msgid", msgid);
                    map.put("senderName", senderName);
                    map.put("reciverName", reciverName);
                    map.put("read", BaseMsgBean.Read.values()[read]);
                    map.put("mode", ChatMode.values()[mode]);
                    map.put("showOrder", showOrder);
                    map.put("resource", origin);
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

    public static final List<Map<String, Object>> searchByKeyRosterList(Context ctx, String key, String receiverCode, String senderCode) {
        List<Map<String, Object>> list = new ArrayList<>();
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getRead();

        key = sqliteEscape(key);

        try {
            // senderCode and receiverCode are bound in both orders, so messages in either
            // direction between the two match.
            Cursor cursor = db.rawQuery("SELECT MSGID,MSGTIME,MSGTYPE,BODY,SENDERCODE,SENDERNAME,RECEIVERCODE,RECEIVERNAME,'chat' AS TYPE,MODE FROM EIM_CHATLOGS C WHERE C.BODY LIKE ? ESCAPE '$' AND ((RECEIVERCODE = ? AND SENDERCODE = ? ) OR ( RECEIVERCODE = ? AND SENDERCODE = ? ))ORDER BY MSGTIME DESC", new String[]{"%" + key + "%", senderCode, receiverCode, receiverCode, senderCode});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String msgTime = cursor
                            .getString(cursor
                                    .getColumnIndex("MSGTIME"));
                    String body = cursor
                            .getString(cursor
                                    .getColumnIndex("BODY"));
                    String senderCodeString = cursor
                            .getString(cursor
                                    .getColumnIndex("SENDERCODE"));
                    String receiverCodeString = cursor
                            .getString(cursor
                                    .getColumnIndex("RECEIVERCODE"));
                    String msgid = cursor
                            .getString(cursor
                                    .getColumnIndex("MSGID"));
                    String senderName = cursor
                            .getString(cursor
                                    .getColumnIndex("SENDERNAME"));
                    String reciverName = cursor
                            .getString(cursor
                                    .getColumnIndex("RECEIVERNAME"));
                    int msgtype = cursor
                            .getInt(cursor
                                    .getColumnIndex("MSGTYPE")) < 0 ? 0
                            : cursor
                            .getInt(cursor
                                    .getColumnIndex("MSGTYPE"));
                    int mode = cursor.getInt(cursor
                            .getColumnIndex("MODE")) < 0 ? 0
                            : cursor.getInt(cursor
                            .getColumnIndex("MODE"));
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("msgTime", msgTime);
                    map.put("body", body);
                    map.put("senderCode", senderCodeString);
                    map.put("receiverCode", receiverCodeString);
                    map.put("msgType", BaseMsgBean.MsgType.values()[msgtype]);
                    map.put("msgid", msgid);
                    map.put("senderName", senderName);
                    map.put("reciverName", reciverName);
                    map.put("mode", ChatMode.values()[mode]);

                    // Each row here is one message, so "count" is the string "1". It has the same
                    // type as the NUM text that searchByKeyListNum puts there.
                    map.put("count", "1");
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


    public static final List<Map<String, Object>> searchByKeyGroupList(Context ctx, String key, String receiverCode) {
        List<Map<String, Object>> list = new ArrayList<>();
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getRead();

        key = sqliteEscape(key);

        try {
            // Only the group whose id is receiverCode is searched, newest match first.
            Cursor cursor = db.rawQuery("SELECT MSGID,MSGTIME,MSGTYPE,BODY,SENDERCODE,SENDERNAME,RECEIVERCODE,RECEIVERNAME,'chatGroup' AS TYPE,MODE FROM EIM_GROUPCHATLOGS G WHERE G.BODY LIKE ? ESCAPE '$' AND RECEIVERCODE = ? ORDER BY MSGTIME DESC", new String[]{"%" + key + "%", receiverCode});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String msgTime = cursor
                            .getString(cursor
                                    .getColumnIndex("MSGTIME"));
                    String body = cursor
                            .getString(cursor
                                    .getColumnIndex("BODY"));
                    String senderCodeString = cursor
                            .getString(cursor
                                    .getColumnIndex("SENDERCODE"));
                    String receiverCodeString = cursor
                            .getString(cursor
                                    .getColumnIndex("RECEIVERCODE"));
                    String msgid = cursor
                            .getString(cursor
                                    .getColumnIndex("MSGID"));
                    String senderName = cursor
                            .getString(cursor
                                    .getColumnIndex("SENDERNAME"));
                    String reciverName = cursor
                            .getString(cursor
                                    .getColumnIndex("RECEIVERNAME"));
                    int msgtype = cursor
                            .getInt(cursor
                                    .getColumnIndex("MSGTYPE")) < 0 ? 0
                            : cursor
                            .getInt(cursor
                                    .getColumnIndex("MSGTYPE"));
                    int mode = cursor.getInt(cursor
                            .getColumnIndex("MODE")) < 0 ? 0
                            : cursor.getInt(cursor
                            .getColumnIndex("MODE"));
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("msgTime", msgTime);
                    map.put("body", body);
                    map.put("senderCode", senderCodeString);
                    map.put("receiverCode", receiverCodeString);
                    map.put("msgType", BaseMsgBean.MsgType.values()[msgtype]);
                    map.put("msgid", msgid);
                    map.put("senderName", senderName);
                    map.put("reciverName", reciverName);
                    map.put("mode", ChatMode.values()[mode]);

                    map.put("count", "1");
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
    public static final List<Map<String, Object>> searchByKeyPubPlatList(Context ctx, String key, String receiverCode) {
        List<Map<String, Object>> list = new ArrayList<>();
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getRead();

        key = sqliteEscape(key);

        try {
            // Only the public platform whose id is receiverCode is searched, newest match first.
            Cursor cursor = db.rawQuery("SELECT MSGID,MSGTIME,MSGTYPE,BODY,SENDERCODE,SENDERNAME,RECEIVERCODE,RECEIVERNAME,'chatPubPlat' AS TYPE,MODE FROM EIM_PUBPLATLOGS G WHERE G.BODY LIKE ? ESCAPE '$' AND RECEIVERCODE = ? ORDER BY MSGTIME DESC", new String[]{"%" + key + "%", receiverCode});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String msgTime = cursor
                            .getString(cursor
                                    .getColumnIndex("MSGTIME"));
                    String body = cursor
                            .getString(cursor
                                    .getColumnIndex("BODY"));
                    String senderCodeString = cursor
                            .getString(cursor
                                    .getColumnIndex("SENDERCODE"));
                    String receiverCodeString = cursor
                            .getString(cursor
                                    .getColumnIndex("RECEIVERCODE"));
                    String msgid = cursor
                            .getString(cursor
                                    .getColumnIndex("MSGID"));
                    String senderName = cursor
                            .getString(cursor
                                    .getColumnIndex("SENDERNAME"));
                    String reciverName = cursor
                            .getString(cursor
                                    .getColumnIndex("RECEIVERNAME"));
                    int msgtype = cursor
                            .getInt(cursor
                                    .getColumnIndex("MSGTYPE")) < 0 ? 0
                            : cursor
                            .getInt(cursor
                                    .getColumnIndex("MSGTYPE"));
                    int mode = cursor.getInt(cursor
                            .getColumnIndex("MODE")) < 0 ? 0
                            : cursor.getInt(cursor
                            .getColumnIndex("MODE"));
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("msgTime", msgTime);
                    map.put("body", body);
                    map.put("senderCode", senderCodeString);
                    map.put("receiverCode", receiverCodeString);
                    map.put("msgType", BaseMsgBean.MsgType.values()[msgtype]);
                    map.put("msgid", msgid);
                    map.put("senderName", senderName);
                    map.put("reciverName", reciverName);
                    map.put("mode", ChatMode.values()[mode]);

                    map.put("count", "1");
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

    public static final List<Map<String, Object>> searchByKeyListNum(Context ctx, String key, String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getRead();

        key = sqliteEscape(key);

        try {
            // ORDERKEY names the conversation. For single chats it is the other party: the sender
            // when userId received the message, the receiver when userId sent it. For group and
            // public platform logs it is RECEIVERCODE. GROUP BY ORDERKEY gives one row per
            // conversation. NUM counts its matching messages and MAX(MSGTIME) is the newest of
            // them. With a single max() in the query, SQLite fills the bare columns from that
            // newest row. For example, three matching messages with one peer collapse into one row
            // with NUM 3.
            Cursor cursor = db.rawQuery("SELECT MSGID,MSGTYPE,BODY,SENDERCODE,SENDERNAME,RECEIVERCODE,RECEIVERNAME,MAX( MSGTIME ) AS MSGTIME,COUNT( MSGID ) AS NUM,MODE FROM (SELECT MSGID,MSGTYPE,MSGTIME,BODY,SENDERCODE,SENDERNAME,RECEIVERCODE,RECEIVERNAME,MODE,ORDERKEY FROM(SELECT MSGID,MSGTYPE,MSGTIME,BODY,SENDERCODE,SENDERNAME,RECEIVERCODE,RECEIVERNAME,MODE,SENDERCODE AS ORDERKEY FROM EIM_CHATLOGS C WHERE C.BODY LIKE ? ESCAPE '$' AND RECEIVERCODE = ? UNION SELECT MSGID,MSGTYPE,MSGTIME,BODY,SENDERCODE,SENDERNAME,RECEIVERCODE,RECEIVERNAME,MODE,RECEIVERCODE AS ORDERKEY FROM EIM_CHATLOGS C WHERE C.BODY LIKE ? ESCAPE '$' AND SENDERCODE = ?) UNION SELECT MSGID,MSGTYPE,MSGTIME,BODY,SENDERCODE,SENDERNAME,RECEIVERCODE,RECEIVERNAME,MODE,RECEIVERCODE AS ORDERKEY FROM EIM_GROUPCHATLOGS G WHERE G.BODY LIKE ? ESCAPE '$'  UNION SELECT MSGID,MSGTYPE,MSGTIME,BODY,SENDERCODE,SENDERNAME,RECEIVERCODE,RECEIVERNAME,MODE,RECEIVERCODE AS ORDERKEY FROM EIM_PUBPLATLOGS G WHERE G.BODY LIKE ? ESCAPE '$') GROUP BY ORDERKEY ORDER BY MSGTIME DESC", new String[]{"%" + key + "%", userId, "%" + key + "%", userId, "%" + key + "%", "%" + key + "%"});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String msgTime = cursor
                            .getString(cursor
                                    .getColumnIndex("MSGTIME"));
                    String body = cursor
                            .getString(cursor
                                    .getColumnIndex("BODY"));
                    String senderCode = cursor
                            .getString(cursor
                                    .getColumnIndex("SENDERCODE"));
                    String receiverCode = cursor
                            .getString(cursor
                                    .getColumnIndex("RECEIVERCODE"));
                    String msgid = cursor
                            .getString(cursor
                                    .getColumnIndex("MSGID"));
                    String senderName = cursor
                            .getString(cursor
                                    .getColumnIndex("SENDERNAME"));
                    String reciverName = cursor
                            .getString(cursor
                                    .getColumnIndex("RECEIVERNAME"));
                    int msgtype = cursor
                            .getInt(cursor
                                    .getColumnIndex("MSGTYPE")) < 0 ? 0
                            : cursor
                            .getInt(cursor
                                    .getColumnIndex("MSGTYPE"));
                    int mode = cursor
                            .getInt(cursor
                                    .getColumnIndex("MODE")) < 0 ? 0
                            : cursor
                            .getInt(cursor
                                    .getColumnIndex("MODE"));

                    // NUM is read as text, so "count" holds a string such as "3".
                    String num = cursor.getString(cursor.getColumnIndex("NUM"));
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("msgTime", msgTime);
                    map.put("body", body);
                    map.put("senderCode", senderCode);
                    map.put("receiverCode", receiverCode);
                    map.put("msgType", BaseMsgBean.MsgType.values()[msgtype]);
                    map.put("msgid", msgid);
                    map.put("senderName", senderName);
                    map.put("reciverName", reciverName);
                    map.put("mode", ChatMode.values()[mode]);
                    map.put("count", num);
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
     * 获取聊天记录
     *
     * @param ctx
     * @param sender
     * @param receiver
     * @param msgTime
     * @param count
     * @return
     */
    public static final List<BaseMsgBean> getChatLogs(Context ctx,
                                                      String sender, String receiver, String msgTime, int count) {
        // Without msgTime, this returns the newest count messages of the conversation. With it, it
        // returns the count messages strictly older than msgTime, so a caller pages backwards by
        // passing the oldest time it already holds. Both directions of the conversation match.
        // count is bound as a string, e.g. "20".
        if (TextUtils.isEmpty(msgTime)) {
            return getMsgList(
                    ctx,
                    "SELECT * FROM EIM_CHATLOGS WHERE ((SENDERCODE =?AND RECEIVERCODE =?) OR (SENDERCODE  =? AND RECEIVERCODE =?)) ORDER BY MSGTIME DESC LIMIT 0,?",
                    new String[]{sender, receiver, receiver, sender,
                            count + ""});
        }
        return getMsgList(ctx, "SELECT * FROM EIM_CHATLOGS WHERE ((SENDERCODE =?AND RECEIVERCODE =?) OR (SENDERCODE  =? AND RECEIVERCODE =?)) AND MSGTIME <?  ORDER BY MSGTIME DESC LIMIT 0,?", new String[]{
                sender, receiver, receiver, sender, msgTime, count + ""});
    }

    /**
     * 获取聊天记录
     *
     * @param ctx
     * @param sender
     * @param receiver
     * @param msgID
     * @return
     */
    public static final List<BaseMsgBean> getSearchChatLogs(Context ctx,
                                                            String sender, String receiver, String msgID) {
        // Returns everything from the given message's time to the newest, inclusive, so messages
        // that share that time are included. If msgID is not in EIM_CHATLOGS, the subquery yields
        // NULL, no comparison is true and the list is empty.
        return getMsgList(ctx, "SELECT * FROM EIM_CHATLOGS WHERE ((SENDERCODE =?AND RECEIVERCODE =?) OR (SENDERCODE  =? AND RECEIVERCODE =?)) AND MSGTIME >=(SELECT MSGTIME FROM EIM_CHATLOGS WHERE MSGID=?)  ORDER BY MSGTIME DESC", new String[]{
                sender, receiver, receiver, sender, msgID});
    }

    /**
     * 获取最近聊天记录
     *
     * @param ctx
     * @param sender
     * @param receiver
     * @param msgId
     * @return
     */
    public static final List<BaseMsgBean> getLatelyChatLogs(Context ctx,
                                                            String sender, String receiver, String msgId) {
        // Without msgId, this returns all STATUS 2 messages of the conversation. With it, only
        // those strictly newer than that message, and nothing if the message is unknown. No LIMIT
        // applies in either case.
        if (TextUtils.isEmpty(msgId)) {
            return getMsgList(ctx,
                    "SELECT * FROM EIM_CHATLOGS WHERE ((SENDERCODE =?AND RECEIVERCODE =?) OR (SENDERCODE  =? AND RECEIVERCODE =?)) AND STATUS = 2 ORDER BY MSGTIME DESC", new String[]{sender,
                            receiver, receiver, sender});
        }
        return getMsgList(ctx, "SELECT * FROM EIM_CHATLOGS WHERE ((SENDERCODE =?AND RECEIVERCODE =?) OR (SENDERCODE  =? AND RECEIVERCODE =?)) AND MSGTIME >(SELECT MSGTIME FROM EIM_CHATLOGS WHERE MSGID=?) AND STATUS = 2 ORDER BY MSGTIME DESC",
                new String[]{sender, receiver, receiver, sender, msgId});
    }

    /**
     * 获取消息
     *
     * @param ctx
     * @return
     */
    public static List<BaseMsgBean> getMsgList(Context ctx, String sql,
                                               String values[]) {
        List<BaseMsgBean> resultList = new ArrayList<BaseMsgBean>();
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getRead();

        try {

            // The SQL must return every EIM_CHATLOGS column read below. If one is missing,
            // getColumnIndex gives -1 and the read fails, and the catch then returns only the
            // beans built so far.
            Cursor cursor = db.rawQuery(sql, values);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int showOrder = cursor
                            .getInt(cursor
                                    .getColumnIndex("SHOWORDER"));
                    String msgTime = cursor
                            .getString(cursor
                                    .getColumnIndex("MSGTIME"));
                    String body = cursor
                            .getString(cursor
                                    .getColumnIndex("BODY"));
                    String senderCode = cursor
                            .getString(cursor
                                    .getColumnIndex("SENDERCODE"));
                    String receiverCode = cursor
                            .getString(cursor
                                    .getColumnIndex("RECEIVERCODE"));
                    String msgid = cursor
                            .getString(cursor
                                    .getColumnIndex("MSGID"));
                    String senderName = cursor
                            .getString(cursor
                                    .getColumnIndex("SENDERNAME"));
                    String reciverName = cursor
                            .getString(cursor
                                    .getColumnIndex("RECEIVERNAME"));
                    int msgtype = cursor
                            .getInt(cursor
                                    .getColumnIndex("MSGTYPE")) < 0 ? 0
                            : cursor
                            .getInt(cursor
                                    .getColumnIndex("MSGTYPE"));
                    int status = cursor.getInt(cursor
                            .getColumnIndex("STATUS")) < 0 ? 2
                            : cursor.getInt(cursor
                            .getColumnIndex("STATUS"));
                    int read = cursor.getInt(cursor
                            .getColumnIndex("READ")) < 0 ? 0
                            : cursor.getInt(cursor
                            .getColumnIndex("READ"));
                    int mode = cursor.getInt(cursor
                            .getColumnIndex("MODE")) < 0 ? 0
                            : cursor.getInt(cursor
                            .getColumnIndex("MODE"));
                    String origin = cursor.getString(cursor
                            .getColumnIndex("ORIGIN"));
                    BaseMsgBean bean = null;

                    // Each type with a detail table costs one extra query per row, run on the same
                    // helper while the outer cursor is still open.
                    if (msgtype == MsgType.AUDIO.ordinal()) {
                        Cursor cursor1 = db
                                .rawQuery(
                                        "SELECT * FROM EIM_LOGS_VOICE WHERE  MSGID = ?",
                                        new String[]{msgid});
                        if (cursor1 != null) {
                            if (cursor1.moveToNext()) {
                                bean = new VoiceMsgBean();
                                VoiceMsgBean voiceBean = (VoiceMsgBean) bean;
                                voiceBean
                                        .setFileID(cursor1
                                                .getString(cursor1
                                                        .getColumnIndex("FILEID")));
                                int status1 = cursor1.getInt(cursor1
                                        .getColumnIndex("FILESTATUS")) < 0 ? 2
                                        : cursor1
                                        .getInt(cursor1
                                                .getColumnIndex("FILESTATUS"));
                                // A FILESTATUS saved as -1 from null reads back as FileStatus
                                // ordinal 2.
                                voiceBean.setFileStatus(FileStatus.values()[status1]);
                                voiceBean
                                        .setFileName(cursor1
                                                .getString(cursor1
                                                        .getColumnIndex("FILENAME")));
                                voiceBean
                                        .setFilePath(cursor1
                                                .getString(cursor1
                                                        .getColumnIndex("FILEPATH")));
                                voiceBean
                                        .setLength(cursor1.getInt(cursor1
                                                .getColumnIndex("LENGTH")));
                                voiceBean
                                        .setPlay(cursor1.getInt(cursor1
                                                .getColumnIndex("PLAY")) == 1 ? true
                                                : false);
                            }
                            cursor1.close();
                        }
                    } else if (msgtype == MsgType.IMAGE.ordinal()) {
                        Cursor cursor1 = db.rawQuery("SELECT * FROM EIM_LOGS_IMAGE WHERE  MSGID = ?",
                                new String[]{msgid});
                        if (cursor1 != null) {
                            if (cursor1.moveToNext()) {
                                bean = new ImgMsgBean();
                                ImgMsgBean imgBean = (ImgMsgBean) bean;
                                imgBean
                                        .setFileID(cursor1
                                                .getString(cursor1
                                                        .getColumnIndex("FILEID")));
                                int status2 = cursor1.getInt(cursor1
                                        .getColumnIndex("FILESTATUS")) < 0 ? 2
                                        : cursor1
                                        .getInt(cursor1
                                                .getColumnIndex("FILESTATUS"));
                                imgBean.setFileStatus(FileStatus.values()[status2]);
                                imgBean
                                        .setFileName(cursor1
                                                .getString(cursor1
                                                        .getColumnIndex("FILENAME")));
                                imgBean
                                        .setFilePath(cursor1
                                                .getString(cursor1
                                                        .getColumnIndex("FILEPATH")));
                                imgBean
                                        .setWidth(cursor1.getInt(cursor1
                                                .getColumnIndex("WIDTH")));
                                imgBean
                                        .setHeight(cursor1
                                                .getInt(cursor1
                                                        .getColumnIndex("HEIGHT")));
                                imgBean.setOriginal(cursor1.getInt(cursor1
                                        .getColumnIndex("ORIGINAL")) == 1 ? true
                                        : false);
                            }
                            cursor1.close();
                        }
                    } else if (msgtype == MsgType.FILETYPE.ordinal()) {
                        Cursor cursor1 = db.rawQuery("SELECT * FROM EIM_LOGS_FILE WHERE  MSGID = ?",
                                new String[]{msgid});
                        if (cursor1 != null) {
                            if (cursor1.moveToNext()) {
                                bean = new FileMsgBean();
                                FileMsgBean fileBean = (FileMsgBean) bean;
                                fileBean
                                        .setFileID(cursor1
                                                .getString(cursor1
                                                        .getColumnIndex("FILEID")));
                                int status3 = cursor1.getInt(cursor1
                                        .getColumnIndex("FILESTATUS")) < 0 ? 2
                                        : cursor1
                                        .getInt(cursor1
                                                .getColumnIndex("FILESTATUS"));
                                fileBean.setFileStatus(FileStatus.values()[status3]);
                                fileBean
                                        .setFileName(cursor1
                                                .getString(cursor1
                                                        .getColumnIndex("FILENAME")));
                                fileBean
                                        .setFilePath(cursor1
                                                .getString(cursor1
                                                        .getColumnIndex("FILEPATH")));
                                fileBean
                                        .setFileSize(cursor1
                                                .getFloat(cursor1
                                                        .getColumnIndex("FILESIZE")));
                                // A negative FILETYPE falls back to FileType ordinal 9, so
                                // FileType must keep at least ten constants for this index to
                                // work.
                                int fileType = cursor1.getInt(cursor1
                                        .getColumnIndex("FILETYPE")) < 0 ? 9
                                        : cursor1
                                        .getInt(cursor1
                                                .getColumnIndex("FILETYPE"));
                                fileBean.setFileType(FileType.values()[fileType]);
                                fileBean
                                        .setMd5(cursor1.getString(cursor1
                                                .getColumnIndex("MD5")));

                            }
                            cursor1.close();
                        }
                    } else if (msgtype == MsgType.WITHDRAW.ordinal()) {
                        Cursor cursor1 = db.rawQuery("SELECT * FROM EIM_LOGS_WITHDRAW WHERE  MSGID = ?",
                                new String[]{msgid});
                        if (cursor1 != null) {
                            if (cursor1.moveToNext()) {
                                bean = new WithDrawMsgBean();
                                WithDrawMsgBean withdrawBean = (WithDrawMsgBean) bean;
                                withdrawBean
                                        .setObjMsgID(cursor1
                                                .getString((cursor1
                                                        .getColumnIndex("OBJMSGID"))));
                                int msgType = cursor1
                                        .getInt(cursor1
                                                .getColumnIndex("OBJMSGTYPE")) < 0 ? 0
                                        : cursor1
                                        .getInt(cursor1
                                                .getColumnIndex("OBJMSGTYPE"));
                                // An OBJMSGTYPE saved as -1 reads back as MsgType ordinal 0.
                                withdrawBean.setObjMsgType(BaseMsgBean.MsgType
                                        .values()[msgType]);
                                withdrawBean
                                        .setObjMsgTime(cursor1
                                                .getString((cursor1
                                                        .getColumnIndex("OBJMSGTIME"))));
                                withdrawBean
                                        .setObjBody(cursor1
                                                .getString((cursor1
                                                        .getColumnIndex("OBJBODY"))));
                            }

                            cursor1.close();
                        }
                    } else if (msgtype == MsgType.VCARD.ordinal()) {
                        Cursor cursor1 = db.rawQuery("SELECT * FROM EIM_LOGS_VCARD WHERE  MSGID = ?",
                                new String[]{msgid});
                        if (cursor1 != null) {
                            if (cursor1.moveToNext()) {
                                bean = new VCardMsgBean();
                                VCardMsgBean vCardBean = (VCardMsgBean) bean;
                                vCardBean.setUserId(cursor1.getString(cursor1
                                        .getColumnIndex("USERID")));
                                vCardBean.setUserName(cursor1.getString(cursor1
                                        .getColumnIndex("USERNAME")));
                                vCardBean.setPhoneNum(cursor1.getString(cursor1
                                        .getColumnIndex("PHONENUM")));
                                vCardBean.setEmail(cursor1.getString(cursor1
                                        .getColumnIndex("EMAIL")));
                                vCardBean.setPositon(cursor1.getString(cursor1
                                        .getColumnIndex("POSITON")));
                                vCardBean.setOrganiseName(cursor1.getString(cursor1
                                        .getColumnIndex("ORGANISENAME")));
                                vCardBean.setCompanyName(cursor1.getString(cursor1
                                        .getColumnIndex("COMPNAME")));
                                vCardBean.setFromName(cursor1.getString(cursor1
                                        .getColumnIndex("FROMNAME")));
                                vCardBean.setImageData(cursor1.getString(cursor1
                                        .getColumnIndex("IMAGEDATA")));
                                vCardBean.setRecommendType(cursor1.getInt(cursor1
                                        .getColumnIndex("RECOMMENDTYPE")));
                            }

                            cursor1.close();
                        }
                    } else if (msgtype == MsgType.LOCATION.ordinal()) {
                        Cursor cursor1 = db.rawQuery("SELECT * FROM EIM_LOGS_LOCATION WHERE  MSGID = ?",
                                new String[]{msgid});
                        if (cursor1 != null) {
                            if (cursor1.moveToNext()) {
                                bean = new LocationMsgBean();
                                LocationMsgBean locationBean = (LocationMsgBean) bean;
                                locationBean
                                        .setLocationInfo(cursor1.getString(cursor1
                                                .getColumnIndex("LOCATIONINFO")));
                                int fileStatus = cursor1
                                        .getInt(cursor1
                                                .getColumnIndex("FILESTATUS")) < 0 ? 2
                                        : cursor1
                                        .getInt(cursor1
                                                .getColumnIndex("FILESTATUS"));
                                locationBean.setFileStatus(FileStatus.values()[fileStatus]);
                                locationBean
                                        .setLocationName(cursor1
                                                .getString(cursor1
                                                        .getColumnIndex("LOCATIONNAME")));
                                locationBean.setLatitude(cursor1.getString(cursor1
                                        .getColumnIndex("LATITUDE")));
                                locationBean
                                        .setLongitude(cursor1.getString(cursor1
                                                .getColumnIndex("LONGITUDE")));
                                locationBean
                                        .setThumbnailId(cursor1.getString(cursor1
                                                .getColumnIndex("THUMBNAILID")));
                                locationBean
                                        .setThumbnailPath(cursor1
                                                .getString(cursor1
                                                        .getColumnIndex("THUMBNAILPATH")));
                                locationBean
                                        .setThumbnailName(cursor1
                                                .getString(cursor1
                                                        .getColumnIndex("THUMBNAILNAME")));
                                // FILESIZE comes back as an int turned into text: 2048 becomes
                                // "2048", and a size that failed to parse on save reads as "0".
                                locationBean
                                        .setFileSize(cursor1.getInt(cursor1
                                                .getColumnIndex("FILESIZE")) + "");
                            }

                            cursor1.close();
                        }
                    }else if (msgtype == MsgType.MENTION.ordinal()) {
                        Cursor cursor1 = db.rawQuery("SELECT * FROM EIM_LOGS_MENTION WHERE  MSGID = ?",
                                new String[]{msgid});
                        if (cursor1 != null) {
                            if (cursor1.moveToNext()) {
                                bean = new MentionMsgBean();
                                MentionMsgBean mentionBean = (MentionMsgBean) bean;
                                mentionBean
                                        .setMentionId(cursor1.getString(cursor1
                                                .getColumnIndex("MENTIONID")));

                            }

                            cursor1.close();
                        }
                    } else if (msgtype == MsgType.ARTICLES.ordinal()) {
                        Cursor cursor1 = db.rawQuery("SELECT * FROM EIM_LOGS_ARTICLE WHERE  MSGID = ? ORDER BY SHOWORDER",
                                new String[]{msgid});
                        if (cursor1 != null) {
                            // The article bean is created before any rows are read. A message with
                            // no article rows still comes back as an ArticleMsgBean with an empty
                            // list.
                            bean = new ArticleMsgBean();
                            ArticleMsgBean articleMsgBean= (ArticleMsgBean) bean;
                            List<ArticleBean> articleList = new ArrayList<>();
                            while (cursor1.moveToNext())
                            {
                                ArticleBean articleBean=new ArticleBean();
                                articleBean.setFileID(cursor1
                                        .getString(cursor1
                                                .getColumnIndex("FILEID")));
                                articleBean.setTitle(cursor1
                                        .getString(cursor1
                                                .getColumnIndex("TITLE")));
                                articleBean.setSubTitle(cursor1
                                        .getString(cursor1
                                                .getColumnIndex("SUBTITLE")));
                                articleBean.setUrl(cursor1
                                        .getString(cursor1
                                                .getColumnIndex("URL")));
                                articleBean.setBid(cursor1
                                        .getString(cursor1
                                                .getColumnIndex("BID")));
                                // A LINKTYPE saved as -1 from null reads back as null, not as a
                                // default constant.
                                articleBean.setLinkType(cursor1.getInt(cursor1
                                        .getColumnIndex("LINKTYPE"))<0?null: ArticleBean.LinkType.values()[  cursor1.getInt(cursor1
                                        .getColumnIndex("LINKTYPE"))]);
                                articleBean.setObjID(cursor1
                                        .getString(cursor1
                                                .getColumnIndex("OBJID")));
                                articleList.add(articleBean);
                            }
                            articleMsgBean.setArticles(articleList);
                            cursor1.close();
                        }
                    } else if (msgtype == MsgType.NOTICE.ordinal()) {
                        Cursor cursor1 = db.rawQuery("SELECT * FROM EIM_LOGS_NOTICE WHERE  MSGID = ?",
                                new String[]{msgid});
                        if (cursor1 != null) {
                            if (cursor1.moveToNext()) {
                                bean = new NoticeMsgBean();
                                NoticeMsgBean noticeBean = (NoticeMsgBean) bean;
                                noticeBean.setReceiver(cursor1.getString(cursor1
                                        .getColumnIndex("RECEIVER")));
                                noticeBean.setValue(cursor1.getString(cursor1
                                        .getColumnIndex("VALUE")));
                                // An EVENTTYPE saved as -1 reads back as EventType ordinal 0.
                                int eventType = cursor1.getInt(cursor1
                                        .getColumnIndex("EVENTTYPE")) < 0 ? 0
                                        : cursor1
                                        .getInt(cursor1
                                                .getColumnIndex("EVENTTYPE"));
                                noticeBean.setEventType(NoticeMsgBean.EventType
                                        .values()[eventType]);
                            }
                            cursor1.close();
                        }
                    } else if (msgtype == MsgType.TEXT.ordinal()) {
                        // Text messages have no detail table, so no extra query runs for them.
                        bean = new TextMsgBean();
                    }else if(msgtype==MsgType.MEETING.ordinal())
                    {
                        Cursor cursor1 = db.rawQuery("SELECT * FROM EIM_LOGS_MEETING WHERE  MSGID = ?",
                                new String[]{msgid});
                        if (cursor1 != null) {
                            if (cursor1.moveToNext()) {
                                bean = new MeetingMsgBean();
                                MeetingMsgBean meetingMsg = (MeetingMsgBean) bean;
                                // A negative MEETINGTYPE falls back to ordinal 1, not 0 as for
                                // most other enum columns.
                                meetingMsg.setMeetingType(MeetingMsgBean.MeetingType.values()[cursor1.getInt(cursor1.getColumnIndex("MEETINGTYPE"))<0?1:
                                        cursor1.getInt(cursor1.getColumnIndex("MEETINGTYPE"))]);
                                meetingMsg.setMeetingStatus(cursor1.getInt(cursor1.getColumnIndex("MEETINGSTATUS")));
                                meetingMsg.setLength(cursor1.getInt(cursor1.getColumnIndex("LENGTH")));
                                meetingMsg.setInputer(cursor1.getString(cursor1.getColumnIndex("INPUTER")));
                                meetingMsg.setKey(cursor1.getString(cursor1.getColumnIndex("KEY")));
                                meetingMsg.setMeetingName(cursor1.getString(cursor1.getColumnIndex("MEETINGNAME")));
                                meetingMsg.setOriginatorID(cursor1.getString(cursor1.getColumnIndex("ORIGINATORID")));
                                meetingMsg.setOriginatorName(cursor1.getString(cursor1.getColumnIndex("ORIGINATORNAME")));
                                meetingMsg.setStartTime(cursor1.getString(cursor1.getColumnIndex("STARTTIME")));
                                meetingMsg.setEndTime(cursor1.getString(cursor1.getColumnIndex("ENDTIME")));
                            }
                            cursor1.close();
                        }
                    } else if (msgtype == MsgType.VIDEOCALL.ordinal()) {
                        Cursor cursor1 = db.rawQuery("SELECT * FROM EIM_LOGS_VIDEOCALL WHERE  MSGID = ?",
                                new String[]{msgid});
                        if (cursor1 != null) {
                            if (cursor1.moveToNext()) {
                                bean = new VideoCallMsgBean();
                                VideoCallMsgBean videoCallMsg = (VideoCallMsgBean) bean;
                                int videoStatus = cursor1.getInt(cursor1.getColumnIndex("VIDEOSTATUS"));
                                videoCallMsg.setVideoStatus(videoStatus < 0 ? null : VideoCallMsgBean.VideoStatus.values()[videoStatus]);
                                videoCallMsg.setLength(cursor1.getString(cursor1.getColumnIndex("LENGTH")));
                            }
                            cursor1.close();
                        }
                    }

                    // A plain BaseMsgBean is used when the detail row is missing or the type has
                    // no detail table handled here. MsgType is still set from the stored value, so
                    // the runtime class of a returned bean need not match getMsgType().
                    if (bean == null)
                        bean = new BaseMsgBean();

                    bean.setShowOrder(showOrder);
                    bean.setMsgTime(msgTime);
                    bean.setBody(body);
                    bean.setSenderCode(senderCode);
                    bean.setReceiverCode(receiverCode);
                    bean.setMsgType(MsgType.values()[msgtype]);
                    bean.setStatus(Status.values()[status]);
                    bean.setMsgID(msgid);
                    bean.setSenderName(senderName);
                    bean.setReceiverName(reciverName);
                    bean.setRead(Read.values()[read]);
                    bean.setMode(ChatMode.values()[mode]);
                    bean.setResource(origin);

                    // Company id and name are not stored per message. Every bean gets the current
                    // user's values at read time.
                    bean.setCompID(SDKInit.getUser().getCompId());
                    bean.setCompName(SDKInit.getUser().getCompName());

                    // Inserting at the head reverses the cursor order. Queries sorted MSGTIME DESC
                    // come back oldest first: rows t3, t2, t1 become [t1, t2, t3]. The paging
                    // queries need DESC with LIMIT so that the newest rows are the ones picked
                    // before this reversal.
                    resultList.add(0, bean);

                }

                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return resultList;
    }

    public static final List<ImgMsgBean> getChatImg(Context ctx,
                                                    String sender, String receiver) {

        List<ImgMsgBean> resultList = new ArrayList<ImgMsgBean>();
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getRead();

        try {

            Cursor cursor = db
                    .rawQuery(
                            "SELECT * FROM EIM_CHATLOGS WHERE (( SENDERCODE=? AND RECEIVERCODE=?) OR (SENDERCODE=? AND RECEIVERCODE=?)) AND MSGTYPE=? ORDER BY MSGTIME DESC",
                            new String[]{sender, receiver, receiver, sender,
                                    MsgType.IMAGE.ordinal() + ""});

            if (cursor == null) {
                return resultList;
            }

            while (cursor.moveToNext()) {
                int showOrder = cursor.getInt(cursor
                        .getColumnIndex("SHOWORDER"));
                String msgTime = cursor.getString(cursor
                        .getColumnIndex("MSGTIME"));
                String body = cursor.getString(cursor
                        .getColumnIndex("BODY"));
                String senderCode = cursor
                        .getString(cursor
                                .getColumnIndex("SENDERCODE"));
                String receiverCode = cursor
                        .getString(cursor
                                .getColumnIndex("RECEIVERCODE"));
                String msgid = cursor.getString(cursor
                        .getColumnIndex("MSGID"));
                String senderName = cursor
                        .getString(cursor
                                .getColumnIndex("SENDERNAME"));
                String reciverName = cursor
                        .getString(cursor
                                .getColumnIndex("RECEIVERNAME"));
                int msgtype = cursor
                        .getInt(cursor
                                .getColumnIndex("MSGTYPE")) < 0 ? 0
                        : cursor
                        .getInt(cursor
                                .getColumnIndex("MSGTYPE"));
                int status = cursor.getInt(cursor
                        .getColumnIndex("STATUS")) < 0 ? 2
                        : cursor.getInt(cursor
                        .getColumnIndex("STATUS"));
                int read = cursor.getInt(cursor
                        .getColumnIndex("READ")) < 0 ? 0
                        : cursor.getInt(cursor
                        .getColumnIndex("READ"));
                int mode = cursor.getInt(cursor
                        .getColumnIndex("MODE")) < 0 ? 0
                        : cursor.getInt(cursor
                        .getColumnIndex("MODE"));
                String origin = cursor.getString(cursor
                        .getColumnIndex("ORIGIN"));
                // An ImgMsgBean is returned even when its EIM_LOGS_IMAGE row is missing; this
                // method then leaves its file fields unset.
                ImgMsgBean bean = new ImgMsgBean();
                Cursor cursor1 = db
                        .rawQuery(
                                "SELECT * FROM EIM_LOGS_IMAGE WHERE  MSGID = ?",
                                new String[]{msgid});
                if (cursor1 != null) {
                    if (cursor1.moveToNext()) {
                        bean.setFileID(cursor1.getString(cursor1
                                .getColumnIndex("FILEID")));
                        int status2 = cursor1.getInt(cursor1
                                .getColumnIndex("FILESTATUS")) < 0 ? 2
                                : cursor1
                                .getInt(cursor1
                                        .getColumnIndex("FILESTATUS"));
                        bean.setFileStatus(FileStatus.values()[status2]);
                        bean.setFileName(cursor1.getString(cursor1
                                .getColumnIndex("FILENAME")));
                        bean.setFilePath(cursor1.getString(cursor1
                                .getColumnIndex("FILEPATH")));
                        bean.setWidth(cursor1.getInt(cursor1
                                .getColumnIndex("WIDTH")));
                        bean.setHeight(cursor1.getInt(cursor1
                                .getColumnIndex("HEIGHT")));
                        bean.setOriginal(cursor1.getInt(cursor1
                                .getColumnIndex("ORIGINAL")) == 1 ? true
                                : false);
                    }

                    cursor1.close();
                }

                bean.setShowOrder(showOrder);
                bean.setMsgTime(msgTime);
                bean.setBody(body);
                bean.setSenderCode(senderCode);
                bean.setReceiverCode(receiverCode);
                bean.setMsgType(MsgType.values()[msgtype]);
                bean.setStatus(Status.values()[status]);
                bean.setMsgID(msgid);
                bean.setSenderName(senderName);
                bean.setReceiverName(reciverName);
                bean.setRead(Read.values()[read]);
                bean.setMode(ChatMode.values()[mode]);

                bean.setCompID(SDKInit.getUser().getCompId());
                bean.setCompName(SDKInit.getUser().getCompName());

                bean.setResource(origin);

                // As in getMsgList, head insertion turns the DESC cursor into an oldest-first
                // list.
                resultList.add(0, bean);

            }

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return resultList;
    }

    public static final List<FileMsgBean> getChatFile(Context ctx,
                                                      String sender, String receiver) {

        List<FileMsgBean> resultList = new ArrayList<FileMsgBean>();
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getRead();

        try {

            Cursor cursor = db
                    .rawQuery(
                            "SELECT * FROM EIM_CHATLOGS WHERE (( SENDERCODE=? AND RECEIVERCODE=?) OR (SENDERCODE=? AND RECEIVERCODE=?)) AND MSGTYPE=? ORDER BY MSGTIME DESC",
                            new String[]{sender, receiver, receiver, sender,
                                    MsgType.FILETYPE.ordinal() + ""});

            if (cursor == null) {
                return resultList;
            }

            while (cursor.moveToNext()) {
                int showOrder = cursor.getInt(cursor
                        .getColumnIndex("SHOWORDER"));
                String msgTime = cursor.getString(cursor
                        .getColumnIndex("MSGTIME"));
                String body = cursor.getString(cursor
                        .getColumnIndex("BODY"));
                String senderCode = cursor
                        .getString(cursor
                                .getColumnIndex("SENDERCODE"));
                String receiverCode = cursor
                        .getString(cursor
                                .getColumnIndex("RECEIVERCODE"));
                int msgtype = cursor
                        .getInt(cursor
                                .getColumnIndex("MSGTYPE")) < 0 ? 0
                        : cursor
                        .getInt(cursor
                                .getColumnIndex("MSGTYPE"));
                int status = cursor.getInt(cursor
                        .getColumnIndex("STATUS")) < 0 ? 2
                        : cursor.getInt(cursor
                        .getColumnIndex("STATUS"));
                int read = cursor.getInt(cursor
                        .getColumnIndex("READ")) < 0 ? 0
                        : cursor.getInt(cursor
                        .getColumnIndex("READ"));
                int mode = cursor.getInt(cursor
                        .getColumnIndex("MODE")) < 0 ? 0
                        : cursor.getInt(cursor
                        .getColumnIndex("MODE"));
                String msgid = cursor.getString(cursor
                        .getColumnIndex("MSGID"));
                String senderName = cursor
                        .getString(cursor
                                .getColumnIndex("SENDERNAME"));
                String reciverName = cursor
                        .getString(cursor
                                .getColumnIndex("RECEIVERNAME"));
                String origin = cursor.getString(cursor
                        .getColumnIndex("ORIGIN"));
                // A FileMsgBean is returned even without an EIM_LOGS_FILE row; its file fields are
                // then left unset.
                FileMsgBean bean = new FileMsgBean();
                Cursor cursor1 = db
                        .rawQuery(
                                "SELECT * FROM EIM_LOGS_FILE WHERE  MSGID = ?",
                                new String[]{msgid});
                if (cursor1 != null && cursor1.moveToNext()) {
                    bean.setFileID(cursor1.getString(cursor1
                            .getColumnIndex("FILEID")));
                    int status3 = cursor1.getInt(cursor1
                            .getColumnIndex("FILESTATUS")) < 0 ? 2
                            : cursor1
                            .getInt(cursor1
                                    .getColumnIndex("FILESTATUS"));
                    bean.setFileStatus(FileStatus.values()[status3]);
                    bean.setFileName(cursor1.getString(cursor1
                            .getColumnIndex("FILENAME")));
                    bean.setFilePath(cursor1.getString(cursor1
                            .getColumnIndex("FILEPATH")));
                    bean.setFileSize(cursor1.getFloat(cursor1
                            .getColumnIndex("FILESIZE")));
                    bean.setFileType(FileType.values()[cursor1
                            .getInt(cursor1
                                    .getColumnIndex("FILETYPE")) < 0 ? 9
                            : cursor1
                            .getInt(cursor1
                                    .getColumnIndex("FILETYPE"))]);
                    bean.setMd5(cursor1.getString(cursor1
                            .getColumnIndex("MD5")));
                }
                // Closing is checked separately because the combined condition above skips a
                // cursor that exists but has no row.
                if (cursor1 != null) {
                    cursor1.close();
                }

                bean.setShowOrder(showOrder);
                bean.setMsgTime(msgTime);
                bean.setBody(body);
                bean.setSenderCode(senderCode);
                bean.setReceiverCode(receiverCode);
                bean.setMsgType(MsgType.values()[msgtype]);
                bean.setStatus(Status.values()[status]);
                bean.setMsgID(msgid);
                bean.setSenderName(senderName);
                bean.setReceiverName(reciverName);
                bean.setRead(Read.values()[read]);
                bean.setMode(ChatMode.values()[mode]);

                bean.setCompID(SDKInit.getUser().getCompId());
                bean.setCompName(SDKInit.getUser().getCompName());

                bean.setResource(origin);

                // Head insertion turns the DESC cursor into an oldest-first list.
                resultList.add(0, bean);

            }

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return resultList;
    }

    /**
     * 删除消息
     *
     * @param ctx
     * @param sendid
     * @param receiverCode
     * @return
     */
    public static final boolean delete(Context ctx, String sendid,
                                       String receiverCode) {
        boolean result = false;

        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getWrite();

        try {
            // Every detail delete selects its MSGIDs from EIM_CHATLOGS, so all of them must run
            // while the conversation's main rows still exist. result ORs the outcomes: the method
            // reports true when any statement succeeds, and false when all fail or one throws.
            // Statements that ran before an exception are not undone here.
            boolean result1 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_WITHDRAW AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE ( E.SENDERCODE=? AND E.RECEIVERCODE=?) OR (E.SENDERCODE=? AND E.RECEIVERCODE=?))",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid});
            result = result || result1;
            boolean result2 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_VOICE AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE ( E.SENDERCODE=? AND E.RECEIVERCODE=?) OR (E.SENDERCODE=? AND E.RECEIVERCODE=?))",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid});
            result = result || result2;
            boolean result3 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_IMAGE AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE ( E.SENDERCODE=? AND E.RECEIVERCODE=?) OR (E.SENDERCODE=? AND E.RECEIVERCODE=?))",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid});
            result = result || result3;
            boolean result4 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_FILE AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE ( E.SENDERCODE=? AND E.RECEIVERCODE=?) OR (E.SENDERCODE=? AND E.RECEIVERCODE=?))",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid});
            result = result || result4;
            boolean result6 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_VCARD AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE ( E.SENDERCODE=? AND E.RECEIVERCODE=?) OR (E.SENDERCODE=? AND E.RECEIVERCODE=?))",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid});
            result = result || result6;
            boolean result7 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_LOCATION AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE ( E.SENDERCODE=? AND E.RECEIVERCODE=?) OR (E.SENDERCODE=? AND E.RECEIVERCODE=?))",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid});
            result = result || result7;

            boolean result8 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_MEETING AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE ( E.SENDERCODE=? AND E.RECEIVERCODE=?) OR (E.SENDERCODE=? AND E.RECEIVERCODE=?))",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid});
            result = result || result8;
            boolean result81 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_ARTICLE AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE ( E.SENDERCODE=? AND E.RECEIVERCODE=?) OR (E.SENDERCODE=? AND E.RECEIVERCODE=?))",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid});
            result = result || result81;
            boolean result82 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_NOTICE AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE ( E.SENDERCODE=? AND E.RECEIVERCODE=?) OR (E.SENDERCODE=? AND E.RECEIVERCODE=?))",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid});
            result = result || result82;
            boolean result9 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_VIDEOCALL AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE ( E.SENDERCODE=? AND E.RECEIVERCODE=?) OR (E.SENDERCODE=? AND E.RECEIVERCODE=?))",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid});
            result = result || result9;
            // 主表最后删除，子表删除依赖主表中的 MSGID
            boolean result5 = db
                    .execulte(
                            "DELETE FROM EIM_CHATLOGS  WHERE ( SENDERCODE=? AND RECEIVERCODE=?) OR (SENDERCODE=? AND RECEIVERCODE=?)",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid});
            result = result || result5;

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            db.close();
        }

        return result;
    }

    /**
     * 删除自己发给自己的消息
     *
     * @param ctx
     * @param sendid
     * @return
     */
    public static final boolean deleteSelf(Context ctx, String sendid) {
        boolean result = false;

        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getWrite();

        try {
            // Only messages the user sent to itself are matched. result ORs the outcomes as in
            // delete.
            boolean result1 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_WITHDRAW AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE ( E.SENDERCODE=? AND E.RECEIVERCODE=?))",
                            new String[]{sendid, sendid});
            result = result || result1;
            boolean result2 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_VOICE AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE ( E.SENDERCODE=? AND E.RECEIVERCODE=?))",
                            new String[]{sendid, sendid});
            result = result || result2;
            boolean result3 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_IMAGE AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE ( E.SENDERCODE=? AND E.RECEIVERCODE=?))",
                            new String[]{sendid, sendid});
            result = result || result3;
            boolean result4 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_FILE AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE ( E.SENDERCODE=? AND E.RECEIVERCODE=?))",
                            new String[]{sendid, sendid});
            result = result || result4;
            boolean result6 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_VCARD AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE ( E.SENDERCODE=? AND E.RECEIVERCODE=?))",
                            new String[]{sendid, sendid});
            result = result || result6;
            boolean result7 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_LOCATION AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE ( E.SENDERCODE=? AND E.RECEIVERCODE=?))",
                            new String[]{sendid, sendid});
            result = result || result7;

            boolean result81 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_ARTICLE AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE ( E.SENDERCODE=? AND E.RECEIVERCODE=?))",
                            new String[]{sendid, sendid});
            result = result || result81;
            boolean result82 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_NOTICE AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE ( E.SENDERCODE=? AND E.RECEIVERCODE=?))",
                            new String[]{sendid, sendid});
            result = result || result82;
            boolean result9 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_VIDEOCALL AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE ( E.SENDERCODE=? AND E.RECEIVERCODE=?))",
                            new String[]{sendid, sendid});
            result = result || result9;
            boolean result8 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_MEETING AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE ( E.SENDERCODE=? AND E.RECEIVERCODE=?))",
                            new String[]{sendid, sendid});
            result = result || result8;
            // 主表最后删除，子表删除依赖主表中的 MSGID
            boolean result5 = db
                    .execulte(
                            "DELETE FROM EIM_CHATLOGS  WHERE ( SENDERCODE=? AND RECEIVERCODE=?)",
                            new String[]{sendid, sendid});
            result = result || result5;

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            db.close();
        }

        return result;
    }

    public static final boolean deleteBeforTime(Context ctx, String sendid,
                                       String receiverCode,String msgTime) {
        boolean result = false;

        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getWrite();

        try {
            // The cut-off is inclusive: messages whose MSGTIME equals msgTime are deleted too,
            // matching changeReadStatusBeforTime.
            boolean result1 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_WITHDRAW AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE (( E.SENDERCODE=? AND E.RECEIVERCODE=?) OR (E.SENDERCODE=? AND E.RECEIVERCODE=?))AND MSGTIME <= ? ) ",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid,msgTime});
            result = result || result1;
            boolean result2 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_VOICE AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE (( E.SENDERCODE=? AND E.RECEIVERCODE=?) OR (E.SENDERCODE=? AND E.RECEIVERCODE=?)) AND MSGTIME <= ? )",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid,msgTime});
            result = result || result2;
            boolean result3 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_IMAGE AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE (( E.SENDERCODE=? AND E.RECEIVERCODE=?) OR (E.SENDERCODE=? AND E.RECEIVERCODE=?)) AND MSGTIME <= ? )",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid,msgTime});
            result = result || result3;
            boolean result4 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_FILE AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE (( E.SENDERCODE=? AND E.RECEIVERCODE=?) OR (E.SENDERCODE=? AND E.RECEIVERCODE=?)) AND MSGTIME <= ? )",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid,msgTime});
            result = result || result4;
            boolean result6 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_VCARD AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE (( E.SENDERCODE=? AND E.RECEIVERCODE=?) OR (E.SENDERCODE=? AND E.RECEIVERCODE=?)) AND MSGTIME <= ? )",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid,msgTime});
            result = result || result6;
            boolean result7 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_LOCATION AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE (( E.SENDERCODE=? AND E.RECEIVERCODE=?) OR (E.SENDERCODE=? AND E.RECEIVERCODE=?)) AND MSGTIME <= ? )",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid,msgTime});
            result = result || result7;

            boolean result8 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_MEETING AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE (( E.SENDERCODE=? AND E.RECEIVERCODE=?) OR (E.SENDERCODE=? AND E.RECEIVERCODE=?)) AND MSGTIME <= ? )",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid,msgTime});
            result = result || result8;
            boolean result81 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_ARTICLE AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE (( E.SENDERCODE=? AND E.RECEIVERCODE=?) OR (E.SENDERCODE=? AND E.RECEIVERCODE=?)) AND MSGTIME <= ? )",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid,msgTime});
            result = result || result81;
            boolean result82 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_NOTICE AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE (( E.SENDERCODE=? AND E.RECEIVERCODE=?) OR (E.SENDERCODE=? AND E.RECEIVERCODE=?)) AND MSGTIME <= ? )",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid,msgTime});
            result = result || result82;
            boolean result9 = db
                    .execulte(
                            "DELETE  FROM EIM_LOGS_VIDEOCALL AS C WHERE C.MSGID IN (SELECT E.MSGID FROM EIM_CHATLOGS E WHERE (( E.SENDERCODE=? AND E.RECEIVERCODE=?) OR (E.SENDERCODE=? AND E.RECEIVERCODE=?)) AND MSGTIME <= ? )",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid,msgTime});
            result = result || result9;
            // 主表最后删除，子表删除依赖主表中的 MSGID
            boolean result5 = db
                    .execulte(
                            "DELETE FROM EIM_CHATLOGS  WHERE (( SENDERCODE=? AND RECEIVERCODE=?) OR (SENDERCODE=? AND RECEIVERCODE=?)) AND MSGTIME <= ? ",
                            new String[]{sendid, receiverCode, receiverCode,
                                    sendid,msgTime});
            result = result || result5;

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            db.close();
        }

        return result;
    }

    /**
     * 根据msgId删除记录
     * @param msgId
     * @return
     */
    public static final boolean deleteByMsgId(Context ctx,String msgId)
    {
        boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getWrite();

        String[] args = new String[]{msgId};
        // Each table is filtered by MSGID directly, so the order of these deletes does not matter.
        // The result is true when any one of them reports success.
        boolean result1 = db.delete("EIM_CHATLOGS","MSGID =?",args);
        boolean result2 = db.delete("EIM_LOGS_VOICE","MSGID =?",args);
        boolean result3 = db.delete("EIM_LOGS_IMAGE","MSGID =?",args);
        boolean result4 = db.delete("EIM_LOGS_FILE","MSGID =?",args);
        boolean result5 = db.delete("EIM_LOGS_WITHDRAW","MSGID =?",args);
        boolean result6 = db.delete("EIM_LOGS_VCARD","MSGID =?",args);
        boolean result7 = db.delete("EIM_LOGS_LOCATION","MSGID =?",args);
        boolean result8 = db.delete("EIM_LOGS_ARTICLE","MSGID =?",args);
        boolean result9 = db.delete("EIM_LOGS_NOTICE","MSGID =?",args);
        boolean result10 = db.delete("EIM_LOGS_VIDEOCALL","MSGID =?",args);
        boolean result11 = db.delete("EIM_LOGS_MEETING","MSGID =?",args);
        result = result1||result2||result3||result4||result5||result6||result7||result8||result9||result10||result11;
        db.close();
        return  result;
    }

    /**
     * Runs caller-supplied SQL with bound values on the writable helper. Any exception is reported
     * as false.
     */
    public static final boolean execult(Context ctx, String sql,
                                        String[] values) {
        boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getWrite();

        try {
            result = db.execulte(sql, values);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            db.close();
        }

        return result;

    }

    /**
     * 用户置顶
     *
     * @param context
     * @param receiver
     * @param top
     * @param modifyTime
     */
    public static final Boolean saveUserTop(Context context, String receiver, boolean top, String modifyTime) {
        boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getRead();

        try {
            // Updates the row when the friend exists and inserts one otherwise. If the stored
            // state already equals top, it returns true without touching MODIFYTIME, so the entry
            // keeps its place in lists ordered by MODIFYTIME.
            if (checkMsgId(context, new String[]{receiver}, "SELECT * FROM EIM_USER_FRIEND WHERE FRIENDID =?")) {
                if (top == isTop(context, receiver, 0)) {
                    return true;
                }
                result = db.execulte("UPDATE EIM_USER_FRIEND SET ISTOP = ? , MODIFYTIME=? WHERE FRIENDID = ? ",
                        new String[]{(top ? 1 : 0) + "", modifyTime, receiver});
                return result;
            }
            ContentValues values = new ContentValues();
            values.put("FRIENDID", receiver);
            // A new row gets a fresh GUID as OBJID.
            values.put("OBJID", PublicTool.generateGUID());
            values.put("ISTOP", top ? 1 : 0);
            values.put("MODIFYTIME", modifyTime);

            result = db.insert("EIM_USER_FRIEND", null, values);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return result;

    }

    /**
     * 获取置顶列表
     *
     * @param context
     * @return
     */
    public static final List<Map<String, String>> getUserTopList(Context context) {
        List<Map<String, String>> topList = new ArrayList<Map<String, String>>();
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getRead();

        try {
            // Newest pin first. Each map holds "id" from FRIENDID and "time" from MODIFYTIME.
            Cursor cursor = db.rawQuery("SELECT * FROM EIM_USER_FRIEND WHERE ISTOP = 1 ORDER BY MODIFYTIME DESC", new String[]{});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Map<String, String> map = new HashMap<String, String>();
                    String receiver = cursor.getString(cursor.getColumnIndex("FRIENDID"));
                    String modifyTime = cursor.getString(cursor.getColumnIndex("MODIFYTIME"));
                    map.put("id", receiver);
                    map.put("time", modifyTime);
                    topList.add(map);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return topList;
    }

    /**
     * 订阅号置顶
     *
     * @param context
     * @param receiver
     * @param top
     * @param modifyTime
     */
    public static final Boolean saveAppTop(Context context, String receiver, boolean top, String modifyTime) {
        boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getRead();

        try {
            // Same update-or-insert rule as saveUserTop, against EIM_PUBPLAT_ATTENTION; an
            // unchanged state keeps the old MODIFYTIME.
            if (checkMsgId(context, new String[]{receiver}, "SELECT * FROM EIM_PUBPLAT_ATTENTION WHERE PUBPLATID =?")) {
                if (top == isTop(context, receiver, 2)) {
                    return true;
                }
                result = db.execulte("UPDATE EIM_PUBPLAT_ATTENTION SET ISTOP = ? , MODIFYTIME=? WHERE PUBPLATID = ? ",
                        new String[]{(top ? 1 : 0) + "", modifyTime, receiver});
                return result;
            }
            ContentValues values = new ContentValues();
            values.put("PUBPLATID", receiver);
            values.put("OBJID", PublicTool.generateGUID());
            values.put("ISTOP", top ? 1 : 0);
            values.put("MODIFYTIME", modifyTime);

            result = db.insert("EIM_PUBPLAT_ATTENTION", null, values);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return result;
    }

    /**
     * 获取订阅号置顶列表
     *
     * @param context
     * @return
     */
    public static final List<Map<String, String>> getAppTopList(Context context) {
        List<Map<String, String>> topList = new ArrayList<Map<String, String>>();
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getRead();

        try {
            // Newest pin first. Each map holds "id" from PUBPLATID and "time" from MODIFYTIME.
            Cursor cursor = db.rawQuery("SELECT * FROM EIM_PUBPLAT_ATTENTION WHERE ISTOP = 1 ORDER BY MODIFYTIME DESC", new String[]{});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Map<String, String> map = new HashMap<String, String>();
                    String receiver = cursor.getString(cursor.getColumnIndex("PUBPLATID"));
                    String modifyTime = cursor.getString(cursor.getColumnIndex("MODIFYTIME"));
                    map.put("id", receiver);
                    map.put("time", modifyTime);
                    topList.add(map);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return topList;
    }

    /**
     * 群聊置顶
     *
     * @param context
     * @param roomBean
     * @param modifyTime
     */
    public static final Boolean saveTop(Context context, RoomBean roomBean, String modifyTime) {
        boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getRead();

        try {
            // Same update-or-insert rule, keyed by the room id. The desired state comes from
            // roomBean.isTop(), and an unchanged state keeps the old MODIFYTIME.
            if (checkMsgId(context, new String[]{roomBean.getRoomID()}, "SELECT * FROM EIM_GROUP_USER WHERE GROUPID =?")) {
                if (roomBean.isTop() == isTop(context, roomBean.getRoomID(), 1)) {
                    return true;
                }
                result = db.execulte("UPDATE EIM_GROUP_USER SET ISTOP = ? , MODIFYTIME=? WHERE GROUPID = ? ",
                        new String[]{(roomBean.isTop() ? 1 : 0) + "", modifyTime, roomBean.getRoomID()});
                return result;
            }
            ContentValues values = new ContentValues();
            values.put("GROUPID", roomBean.getRoomID());
            values.put("OBJID", PublicTool.generateGUID());
            values.put("ISTOP", roomBean.isTop() ? 1 : 0);
            values.put("MODIFYTIME", modifyTime);

            result = db.insert("EIM_GROUP_USER", null, values);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return result;
    }

    /**
     * 群聊置顶
     *
     * @param context
     * @param value
     * @param top
     * @param modifyTime
     */
    public static final Boolean saveTop(Context context, String value, boolean top, String modifyTime) {
        boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getRead();

        try {
            // Only an existing group row is updated. There is no same-state shortcut, so
            // MODIFYTIME is always refreshed. An unknown group id inserts nothing and returns
            // false.
            if (checkMsgId(context, new String[]{value}, "SELECT * FROM EIM_GROUP_USER WHERE GROUPID =?")) {
                result = db.execulte("UPDATE EIM_GROUP_USER SET ISTOP = ? , MODIFYTIME=? WHERE GROUPID = ? ",
                        new String[]{(top ? 1 : 0) + "", modifyTime, value});
                return result;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return result;
    }

    /**
     * 获取置顶列表
     *
     * @param context
     * @return
     */
    public static final List<Map<String, String>> getTopList(Context context) {
        List<Map<String, String>> mapList = new ArrayList<>();
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getRead();

        try {
            // Merges pinned friends, groups and public platforms into one list ordered by
            // MODIFYTIME, newest first. Each map carries only "id", so ids of different kinds
            // share one list.
            Cursor cursor = db.rawQuery("SELECT t.objId,type FROM (SELECT uf.FRIENDID AS objId,uf.MODIFYTIME,'0' AS type FROM EIM_USER_FRIEND uf WHERE uf.ISTOP = '1' UNION ALL SELECT gu.GROUPID AS objId,gu.MODIFYTIME,'1' AS type FROM EIM_GROUP_USER gu WHERE gu.ISTOP = '1' UNION ALL SELECT pa.PUBPLATID AS objId,pa.MODIFYTIME,'2' AS type FROM EIM_PUBPLAT_ATTENTION pa WHERE pa.ISTOP = '1') AS t ORDER BY t.MODIFYTIME DESC", new String[]{});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Map<String, String> map = new HashMap<String, String>();
                    String receiver = cursor.getString(cursor.getColumnIndex("objId"));
                    map.put("id", receiver);
                    mapList.add(map);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return mapList;
    }

    /**
     * 获取消息已读状态
     *
     * @param context
     * @param msgId
     * @return
     */
    public static BaseMsgBean.Read getReadStatus(Context context, String msgId) {
        // A missing message and a negative READ both give Read.values()[0].
        int readType = 0;
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getRead();
        try {

            Cursor cursor = db.rawQuery("SELECT READ FROM EIM_CHATLOGS WHERE MSGID =?", new String[]{msgId});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    readType = cursor.getInt(cursor.getColumnIndex("READ")) < 0 ? 0 : cursor.getInt(cursor.getColumnIndex("READ"));
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return BaseMsgBean.Read.values()[readType];
    }

    /**
     * 获取消息名片
     *
     * @param context
     * @param msgId
     * @return
     */
    public static VCardMsgBean getVCardMsgBean(Context context, String msgId) {
        // Stays null when no card row exists for msgId.
        VCardMsgBean vCardBean = null;
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getRead();
        try {

            Cursor cursor = db.rawQuery("SELECT * FROM EIM_LOGS_VCARD WHERE  MSGID = ?", new String[]{msgId});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    vCardBean = new VCardMsgBean();
                    vCardBean.setUserId(cursor.getString(cursor.getColumnIndex("USERID")));
                    vCardBean.setUserName(cursor.getString(cursor.getColumnIndex("USERNAME")));
                    vCardBean.setPhoneNum(cursor.getString(cursor.getColumnIndex("PHONENUM")));
                    vCardBean.setEmail(cursor.getString(cursor.getColumnIndex("EMAIL")));
                    vCardBean.setPositon(cursor.getString(cursor.getColumnIndex("POSITON")));
                    vCardBean.setOrganiseName(cursor.getString(cursor.getColumnIndex("ORGANISENAME")));
                    vCardBean.setCompanyName(cursor.getString(cursor.getColumnIndex("COMPNAME")));
                    vCardBean.setFromName(cursor.getString(cursor.getColumnIndex("FROMNAME")));
                    vCardBean.setImageData(cursor.getString(cursor.getColumnIndex("IMAGEDATA")));
                    vCardBean.setRecommendType(cursor.getInt(cursor.getColumnIndex("RECOMMENDTYPE")));
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return vCardBean;
    }

    public static final Boolean changeEventType(Context ctx,NoticeMsgBean.EventType eventType,String value)
    {
        boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getWrite();
        // eventType must not be null: its ordinal is taken outside the try block.
        int state =eventType.ordinal();

        try {
           // Rows are matched by VALUE, not MSGID, so every notice row with that value is updated.
           result = db.execulte("UPDATE EIM_LOGS_NOTICE SET EVENTTYPE = ? WHERE VALUE = ? ",
                   new String[]{state+"",value});
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }finally {
            db.close();
        }

        return result;
    }


    /**
     * Prefixes each listed character with '$', e.g. "50%_off" becomes "50$%$_off", for the
     * queries' ESCAPE '$'; '$' itself becomes "$$". keyWord must not be null.
     */
    public static String sqliteEscape(String keyWord) {
        String keyword = keyWord.replace("$", "$$");
        keyword = keyword.replace("/", "$/");
        keyword = keyword.replace("'", "$'");
        keyword = keyword.replace("[", "$[");
        keyword = keyword.replace("]", "$]");
        keyword = keyword.replace("%", "$%");
        keyword = keyword.replace("&", "$&");
        keyword = keyword.replace("_", "$_");
        keyword = keyword.replace("(", "$(");
        keyword = keyword.replace(")", "$)");
        return keyword;
    }


    /**
     * 获取该消息已读人数
     *
     * @param ctx
     * @param bid
     * @param msgTime
     * @return
     */
    public static final int getMsgReadCount(Context ctx, String bid, String msgTime) {
        int count = 0;
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getRead();
        try {

        Cursor cursor = db.rawQuery("SELECT COUNT(1)  FROM EIM_RECEIPT_LOGS WHERE BID = ?  AND USERID = ? AND  RECEIPTMSGTIME >= ?",
                new String[]{SDKInit.getUser().getUid(), bid, msgTime});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            db.close();
        }
        return count;
    }

    /**
     * 保存会话已读人员及时间
     *
     * @param ctx
     * @param bid
     * @param uid
     * @param receiptTime
     * @return
     */
    public static final Boolean saveReceptLogs(Context ctx, String bid, String uid, String receiptTime) {
        boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getRead();

        try {
            // Keeps one row per BID and USERID pair: an existing row gets the new time, otherwise
            // a row with a fresh GUID is inserted.
            if (checkMsgId(ctx, new String[]{bid, uid}, "SELECT RECEIPTMSGTIME FROM EIM_RECEIPT_LOGS WHERE BID = ? AND USERID = ?")) {
                result = db.execulte("UPDATE EIM_RECEIPT_LOGS SET RECEIPTMSGTIME = ? WHERE BID = ? AND USERID = ?",
                        new String[]{receiptTime, bid, uid});
                return result;
            }
            ContentValues values = new ContentValues();
            values.put("OBJID", PublicTool.generateGUID());
            values.put("BID", bid);
            values.put("USERID", uid);
            values.put("RECEIPTMSGTIME", receiptTime);

            result = db.insert("EIM_RECEIPT_LOGS", null, values);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return result;
    }

    public static final Boolean saveReceptLogs(Context ctx, List<ReceiptBean> list, String bid) {
        boolean result = false;
        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getRead();

        try {

            if (list != null) {
                for (ReceiptBean bean : list) {
                    // A missing receipt time is stored as "0". Otherwise the epoch milliseconds
                    // are formatted with "yyyy-MM-dd HH:mm:ss:SSS", which puts a colon before the
                    // milliseconds.
                    String receiptMsgTime = "0";
                    if (bean.getReceiptTime() != null)
                        receiptMsgTime = DateUtil.date2Str(new Date(bean.getReceiptTime()), "yyyy-MM-dd HH:mm:ss:SSS");
                    String uid = bean.getUserID();

                    // A failed lookup is only printed and treated as no existing row, so an insert
                    // follows.
                    boolean isOne = false;
                    try {
                        Cursor cursor = db.rawQuery("SELECT RECEIPTMSGTIME FROM EIM_RECEIPT_LOGS WHERE BID = ? AND USERID = ?", new String[]{bid, uid});
                        if (cursor != null) {
                            isOne = cursor.moveToFirst();
                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isOne) {
                        result = db.execulte("UPDATE EIM_RECEIPT_LOGS SET RECEIPTMSGTIME = ? WHERE BID = ? AND USERID = ?",
                                new String[]{receiptMsgTime, bid, uid});
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("OBJID", PublicTool.generateGUID());
                        values.put("BID", bid);
                        values.put("USERID", uid);
                        values.put("RECEIPTMSGTIME", receiptMsgTime);

                        // An insert failure leaves result unchanged and an insert success sets it
                        // true, while an update above replaces it outright. The return value is
                        // the last update's outcome, turned true by any later successful insert,
                        // and false for a null or empty list.
                        if (!(db.insert("EIM_RECEIPT_LOGS", null, values)) && !result)
                            result = false;
                        else
                            result = true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return result;
    }

    /**
     * 删除消息群已读人员
     *
     * @param ctx
     * @param bid
     * @param uid
     * @return
     */
    public static final boolean deleteReceptLogs(Context ctx, String bid, String uid) {
        boolean result = false;

        DataBaseHelper db = DataBaseHelper.getInstance(ctx);
        db.getWrite();

        // Removes only that user's receipt row for bid.
        result = db.delete("EIM_RECEIPT_LOGS", "BID = ? AND USERID = ?",
                new String[]{bid, uid});
        db.close();

        return result;
    }

    /**
     * 获取未读数据的MsgTime
     *
     * @param context
     * @param bid
     * @return
     */
    public static final Map<String, String> getUnreadTimeData(Context context, String bid) {
        Map<String, String> map = null;
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.getRead();
        try {
           // Finds the newest unread message that bid sent to the current user, with MSGTYPE 9 and
           // 13 left out, and returns null when there is none. The "bid" entry holds SENDERCODE,
           // which equals the bid argument.
           Cursor cursor = db.rawQuery("SELECT SENDERCODE,MSGTIME FROM EIM_CHATLOGS WHERE RECEIVERCODE = ? AND SENDERCODE= ? AND MSGTYPE <> 9 AND MSGTYPE <> 13 AND `READ` = 0 ORDER BY MSGTIME DESC LIMIT 0,1",
                    new String[]{SDKInit.getUser().getUid(), bid});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String msgTime = cursor.getString(cursor.getColumnIndex("MSGTIME"));
                    String uid = cursor.getString(cursor.getColumnIndex("SENDERCODE"));
                    map = new HashMap<String, String>();
                    map.put("msgTime", msgTime);
                    map.put("bid", uid);
                    break;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            db.close();
        }
        return map;
    }




}
