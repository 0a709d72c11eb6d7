package com.garnedor.mp.sdk.im.db;

/**
 * SQL used by DBChatLogs. Values are always bound as parameters.
 */
public class SQLConstant {

    /**
     * 会话列表：每个会话取最新一条消息，附未读数（UNREADCOUNT）和未读的@我消息数（MENTION）。
     * Parameters: ?1 and ?2 the current user id (single chats where the user is sender or
     * receiver, grouped by the other party), ?3 the current user id matched against the mention
     * list of group messages (comma separated ids, or ALL). Each part has exactly one max(), so
     * SQLite fills its bare columns from the newest row of the group. Newest conversation first.
     */
    public static final String GET_NEWS_LIST_EIM_CHATLOGS =
            "SELECT MSGTIME,BODY,SENDERCODE,RECEIVERCODE,MSGID,SENDERNAME,RECEIVERNAME,MSGTYPE,STATUS,READ,MODE,SHOWORDER,ORIGIN,UNREADCOUNT,MENTION FROM ("
                    + " SELECT MSGTIME,BODY,SENDERCODE,RECEIVERCODE,MSGID,SENDERNAME,RECEIVERNAME,MSGTYPE,STATUS,READ,MODE,SHOWORDER,ORIGIN,"
                    + " SUM(CASE WHEN READ = 1 THEN 0 ELSE 1 END) AS UNREADCOUNT, 0 AS MENTION, MAX(MSGTIME) AS LASTTIME"
                    + " FROM EIM_CHATLOGS WHERE SENDERCODE = ?1 OR RECEIVERCODE = ?2"
                    + " GROUP BY CASE WHEN SENDERCODE = ?1 THEN RECEIVERCODE ELSE SENDERCODE END"
                    + " UNION ALL"
                    + " SELECT MSGTIME,BODY,SENDERCODE,RECEIVERCODE,MSGID,SENDERNAME,RECEIVERNAME,MSGTYPE,STATUS,READ,MODE,SHOWORDER,ORIGIN,"
                    + " SUM(CASE WHEN READ = 1 THEN 0 ELSE 1 END) AS UNREADCOUNT,"
                    + " SUM(CASE WHEN (READ IS NULL OR READ <> 1) AND MSGID IN (SELECT M.MSGID FROM EIM_LOGS_MENTION M"
                    + " WHERE M.MENTIONID = 'ALL' OR instr(',' || M.MENTIONID || ',', ',' || ?3 || ',') > 0) THEN 1 ELSE 0 END) AS MENTION,"
                    + " MAX(MSGTIME) AS LASTTIME"
                    + " FROM EIM_GROUPCHATLOGS GROUP BY RECEIVERCODE"
                    + " UNION ALL"
                    + " SELECT MSGTIME,BODY,SENDERCODE,RECEIVERCODE,MSGID,SENDERNAME,RECEIVERNAME,MSGTYPE,STATUS,READ,MODE,SHOWORDER,ORIGIN,"
                    + " SUM(CASE WHEN READ = 1 THEN 0 ELSE 1 END) AS UNREADCOUNT, 0 AS MENTION, MAX(MSGTIME) AS LASTTIME"
                    + " FROM EIM_PUBPLATLOGS GROUP BY RECEIVERCODE"
                    + ") ORDER BY LASTTIME DESC";

    /**
     * 单聊最新一条消息（MSGID、MSGTIME），无参数
     */
    public static final String GET_LAST_TIME_LOGS_CHAT =
            "SELECT MSGID,MSGTIME FROM EIM_CHATLOGS ORDER BY MSGTIME DESC LIMIT 1";

    /**
     * 与某人单聊的最新一条消息。Parameters: user id, peer id, peer id, user id.
     */
    public static final String GET_LAST_TIME_ID_LOGS_CHAT =
            "SELECT MSGID,MSGTIME FROM EIM_CHATLOGS WHERE (SENDERCODE = ? AND RECEIVERCODE = ?) OR (SENDERCODE = ? AND RECEIVERCODE = ?)"
                    + " ORDER BY MSGTIME DESC LIMIT 1";

    /**
     * 群聊最新一条消息，无参数
     */
    public static final String GET_LAST_TIME_LOGS_GROUP_CHAT =
            "SELECT MSGID,MSGTIME FROM EIM_GROUPCHATLOGS ORDER BY MSGTIME DESC LIMIT 1";

    /**
     * 某群的最新一条消息。Parameter: group id.
     */
    public static final String GET_LAST_TIME_ID_LOGS_GROUP_CHAT =
            "SELECT MSGID,MSGTIME FROM EIM_GROUPCHATLOGS WHERE RECEIVERCODE = ? ORDER BY MSGTIME DESC LIMIT 1";

    /**
     * 公众号最新一条消息，无参数
     */
    public static final String GET_LAST_TIME_LOGS_PUBPLAT_CHAT =
            "SELECT MSGID,MSGTIME FROM EIM_PUBPLATLOGS ORDER BY MSGTIME DESC LIMIT 1";

    /**
     * 某公众号的最新一条消息。Parameter: public account id.
     */
    public static final String GET_LAST_TIME_ID_LOGS_PUBPLAT_CHAT =
            "SELECT MSGID,MSGTIME FROM EIM_PUBPLATLOGS WHERE RECEIVERCODE = ? ORDER BY MSGTIME DESC LIMIT 1";
}
