/*
 * Keeps one SQLite helper per database name, stores chat messages and their attachments (voice,
 * image, file, article, location, meeting and others), and runs SQL against whichever connection
 * the helper last opened. getInstance picks the name from the current user or from the caller and
 * reuses a cached helper. Callers then open with getRead or getWrite, run statements through the
 * wrapper methods, and balance each open with close. The wrappers act on the shared myDataBase
 * field and turn exceptions into null or false results. onCreate builds the base tables and then
 * replays every onUpgrade step, so new and upgraded databases end with the same schema.
 */
package com.garnedor.mp.sdk.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.net.model.MobileUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * Shared by all instances and reassigned by both getInstance overloads; the constructor reads
	 * it, so it must hold the intended name at the moment a new helper is built.
	 */
	private static String DB_NAME = "jqxv5";

	/**
	 * Reference count of outstanding getRead/getWrite calls on this helper; close only releases
	 * the connection when it returns to zero.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();

	/** 数据库实例对象 */
	private static Map<String, DataBaseHelper> dbInstanceMap = new HashMap<String, DataBaseHelper>();

	/** 数据库版本号 */
	public static int DATABASE_VERSION = 13;

	private SQLiteDatabase myDataBase;

	/**
	 * Static, so every getInstance call overwrites it with the most recent caller's context.
	 */
	private static Context myContext;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DataBaseHelper.DATABASE_VERSION);
	}

	/**
	 * A user with a uid gets a name built from uid plus company id plus "DBv2", so each user and
	 * company pair has its own file; otherwise the shared default name is used. DB_NAME is set
	 * before the lookup because the constructor below reads it.
	 */
	public synchronized static DataBaseHelper getInstance(Context context) {
		MobileUser mobileUser = SDKInit.getUser();
		DataBaseHelper.myContext = context;
		if (mobileUser.getUid() != null) {
			DB_NAME = mobileUser.getUid() + mobileUser.getCompId() + "DBv2";
		} else {
			DB_NAME = SDKConst.DEFAULT_DB_NAME;
		}
		DataBaseHelper db = dbInstanceMap.get(DB_NAME);
		if (null == db) {
			db = new DataBaseHelper(context);
			dbInstanceMap.put(DB_NAME, db);
		}
		return db;
	}

	/**
	 * Same caching as the other overload, but the caller chooses the name directly.
	 */
	public synchronized static DataBaseHelper getInstance(Context context,
			String dbName) {
		DataBaseHelper.myContext = context;
		DB_NAME = dbName;
		DataBaseHelper db = dbInstanceMap.get(DB_NAME);
		if (null == db) {
			db = new DataBaseHelper(context);
			dbInstanceMap.put(DB_NAME, db);
		}
		return db;
	}

	// 打开可读数据库，并记录打开次数
	public synchronized void getRead() {
		// The connection is opened on this helper's own database. Every getRead or getWrite must
		// be matched by exactly one close().
		if (mOpenCounter.incrementAndGet() == 1) {
			// Opening new db connection
			myDataBase = getReadableDatabase();
		} else {
			// Both branches fetch the readable handle; only the counter differs, so repeated opens
			// share the helper's cached connection.
			myDataBase = getReadableDatabase();
		}
	}

	/**
	 * Counts an open and stores the writable handle; pair every call with one close().
	 */
	public synchronized void getWrite() {
		if (mOpenCounter.incrementAndGet() == 1) {
			// Opening new db connection
			myDataBase = getWritableDatabase();
		} else {
			myDataBase = getWritableDatabase();
		}
	}

	/**
	 * 事务开启
	 */
	public void beginTransaction() {
		// Requires a prior getRead or getWrite, because myDataBase stays null until one of them
		// runs and is reset to null when the count reaches zero.
		myDataBase.beginTransaction();
	}

	/**
	 * 事务设置为成功
	 */
	public void setTransactionSuccessful() {
		myDataBase.setTransactionSuccessful();
	}

	/**
	 * 事务结束
	 */
	public void endTransaction() {
		myDataBase.endTransaction();
	}

	@Override
	public synchronized void close() {
		// Example: after two opens, the first close drops the count to 1 and keeps the connection;
		// the second drops it to 0 and closes it.
		if (mOpenCounter.decrementAndGet() == 0) {
			// Closing database
			if (myDataBase != null) {
				myDataBase.close();
				myDataBase = null;
			}
			super.close();
		} else {
			// A close with no matching open drives the count from 0 to -1; resetting to 0 lets the
			// next open count as the first again.
			if (mOpenCounter.get() <= 0) {
				mOpenCounter.set(0);
			}
		}
	}

	/**
	 * 数据库第一次创建调用
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not yet exist.
		Log.e("ifjdf", "-----数据库执行了oncreate方法");
		db.execSQL("CREATE TABLE  EIM_CHATLOGS ("
				+ "MSGTIME VARCHAR2(30),"
				+ "BODY VARCHAR2(2000),"
				+ "SENDERCODE VARCHAR2(50)  NOT NULL,"
				+ "RECEIVERCODE VARCHAR2(50)  NOT NULL,"
				+ "MSGTYPE INTEGER  ,"
				+ "STATUS  INTEGER,"
				+ "MSGID VARCHAR2(50)  PRIMARY KEY NOT NULL ,"
				+ "SENDERNAME VARCHAR2(50)," + "RECEIVERNAME  VARCHAR2(50),"
				+ "READ  INTEGER," + "SHOWORDER  INTEGER ,"
				+ "MODE INTEGER," + "ORIGIN VARCHAR2(50));");
		db.execSQL("CREATE TABLE  EIM_GROUPCHATLOGS ("
				+ "MSGTIME VARCHAR2(30),"
				+ "BODY VARCHAR2(2000),"
				+ "SENDERCODE VARCHAR2(50)  NOT NULL,"
				+ "RECEIVERCODE VARCHAR2(50)  NOT NULL,"
				+ "MSGTYPE INTEGER  ,"
				+ "STATUS  INTEGER,"
				+ "MSGID VARCHAR2(50)  PRIMARY KEY NOT NULL ,"
				+ "SENDERNAME VARCHAR2(50)," + "RECEIVERNAME  VARCHAR2(50),"
				+ "READ  INTEGER," + "SHOWORDER  INTEGER ,"
				+ "MODE INTEGER," + "ORIGIN VARCHAR2(50));");
		db.execSQL("CREATE TABLE EIM_LOGS_VOICE ("
				+ "FILENAME VARCHAR2(100)," + "FILEID VARCHAR2(36),"
				+ "FILEPATH VARCHAR2(100)," + "FILESIZE  INTEGER,"
				+ "FILESTATUS   INTEGER,"
				+ "MSGID VARCHAR2(50)  PRIMARY KEY NOT NULL," + "LENGTH  INTEGER,"
				+ "PLAY INTEGER);");
		db.execSQL("CREATE TABLE EIM_LOGS_IMAGE (" + "FILENAME VARCHAR2(100),"
				+ "FILEID VARCHAR2(36)," + "FILEPATH VARCHAR2(100),"
				+ "FILESIZE  INTEGER," + "FILESTATUS   INTEGER,"
				+ "WIDTH   INTEGER," + "ORIGINAL   INTEGER,"
				+ "HEIGHT   INTEGER," + "MSGID VARCHAR2(50)  PRIMARY KEY NOT NULL);");

		db.execSQL("CREATE TABLE IF NOT EXISTS EIM_GROUP_USER ("
				+ "OBJID  VARCHAR2(36) PRIMARY KEY NOT NULL,"
				+ "USERID  VARCHAR2(36)  DEFAULT NULL,"
				+ "GROUPID  VARCHAR2(36)  DEFAULT NULL,"
				+ "MODIFYTIME  VARCHAR2(20)  NOT NULL,"
				+ "CREATETIME  VARCHAR2(20)  DEFAULT NULL,"
				+ "ISREMIND   INTEGER DEFAULT 0," + "ISSAVE   INTEGER DEFAULT 0,"
				+ "ISTOP   INTEGER);");
		db.execSQL("CREATE TABLE EIM_LOGS_FILE (" + "FILENAME VARCHAR2(100),"
				+ "FILEID VARCHAR2(36)," + "FILEPATH VARCHAR2(100),"
				+ "FILESIZE  FLOAT(50,3)," + "FILESTATUS   INTEGER,"
				+ "FILETYPE   INTEGER," + "MD5   VARCHAR2(50),"
				+ "MSGID VARCHAR2(50)  PRIMARY KEY NOT NULL);");
		// Brings a new database to the current schema by replaying the migrations: with version
		// 13, the loop below runs cases 1 through 12 in order.
		onUpgrade(db, 1, DATABASE_VERSION);
	}

	/**
	 * 数据库升级调用
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each case i turns a version-i schema into version i+1. For example, an upgrade from 10
		// to 13 runs cases 10, 11 and 12, which add RECEIVER to EIM_LOGS_NOTICE, create
		// EIM_RECEIPT_LOGS and create EIM_LOGS_MEETING.
		int i = oldVersion;
		while (i < newVersion) {
			switch (i) {
			case 1:
				db.execSQL("CREATE TABLE  EIM_PUBPLATLOGS ("
						+ "MSGTIME VARCHAR2(30)," + "BODY VARCHAR2(2000),"
						+ "SENDERCODE VARCHAR2(50)  NOT NULL,"
						+ "RECEIVERCODE VARCHAR2(50)  NOT NULL,"
						+ "MSGTYPE INTEGER  ," + "STATUS  INTEGER,"
						+ "MSGID VARCHAR2(50)  PRIMARY KEY NOT NULL ,"
						+ "SENDERNAME VARCHAR2(50),"
						+ "RECEIVERNAME  VARCHAR2(50)," + "READ  INTEGER,"
						+ "SHOWORDER  INTEGER ," + "MODE INTEGER,"
						+ "ORIGIN VARCHAR2(50));");
				break;
			case 2:
				db.execSQL("CREATE TABLE EIM_LOGS_ARTICLE ("
						+ "TITLE VARCHAR2(500),"
						+ "SUBTITLE VARCHAR2(500)," + "FILEID VARCHAR2(36),"
						+ "URL   VARCHAR2(100),"
						+ "OBJID VARCHAR2(50)  PRIMARY KEY NOT NULL ,"
						+ "SHOWORDER   INTEGER ,"
						+ "MSGID VARCHAR2(50)  NOT NULL);");
				break;
			case 3:
				// These columns depend on EIM_LOGS_ARTICLE, which case 2 creates; the ascending
				// loop guarantees that order.
				db.execSQL("ALTER TABLE EIM_LOGS_ARTICLE ADD COLUMN BID VARCHAR2(36)");
				db.execSQL("ALTER TABLE EIM_LOGS_ARTICLE ADD COLUMN LINKTYPE INTEGER DEFAULT -1");
				break;
			case 4:
				db.execSQL("CREATE TABLE IF NOT EXISTS EIM_USER_FRIEND ("
						+ "OBJID  VARCHAR2(36) PRIMARY KEY NOT NULL,"
						+ "USERID  VARCHAR2(36)  DEFAULT NULL,"
						+ "FRIENDID  VARCHAR2(36)  DEFAULT NULL,"
						+ "MODIFYTIME  VARCHAR2(20)  NOT NULL,"
						+ "CREATETIME  VARCHAR2(20)  DEFAULT NULL,"
						+ "ISFRIND   INTEGER DEFAULT 0," + "ISTOP   INTEGER);");
				db.execSQL("CREATE TABLE IF NOT EXISTS EIM_PUBPLAT_ATTENTION ("
						+ "OBJID  VARCHAR2(36) PRIMARY KEY NOT NULL,"
						+ "USERID  VARCHAR2(36)  DEFAULT NULL,"
						+ "PUBPLATID  VARCHAR2(36)  DEFAULT NULL,"
						+ "MODIFYTIME  VARCHAR2(20)  NOT NULL,"
						+ "CREATETIME  VARCHAR2(20)  DEFAULT NULL,"
						+ "ISREMIND   INTEGER DEFAULT 0," + "ISTOP   INTEGER);");
				break;
			case 5:
				db.execSQL("CREATE TABLE EIM_LOGS_WITHDRAW ("
						+ "OBJMSGID VARCHAR2(36)," + "OBJMSGTIME VARCHAR2(30),"
						+ "OBJBODY VARCHAR2(2000)," + "OBJMSGTYPE INTEGER  ,"
						+ "MODIFYTIME VARCHAR2(20),"
						+ "CREATETIME VARCHAR2(20),"
						+ "MSGID VARCHAR2(36)  PRIMARY KEY NOT NULL);");
				break;
			case 6:// @功能逻辑层
				db.execSQL("CREATE TABLE  EIM_LOGS_MENTION ("
						+ "MSGID VARCHAR2(50)  PRIMARY KEY NOT NULL ,"
						+ "MENTIONID VARCHAR2(4000)," + "MODIFYTIME VARCHAR2(20),"
						+ "CREATETIME VARCHAR2(20)," + "SHOWORDER  INTEGER);");
				break;
			case 7:// 名片、推荐功能逻辑层
				db.execSQL(
						"CREATE TABLE  EIM_LOGS_VCARD (" + "MSGID VARCHAR2(50)  PRIMARY KEY NOT NULL ,"
								+ "USERID VARCHAR2(100)," + "USERNAME VARCHAR2(100),"
								+ "PHONENUM VARCHAR2(2000)," + "EMAIL VARCHAR2(100),"
								+ "POSITON VARCHAR2(50)," + "ORGANISENAME VARCHAR2(50),"
								+ "COMPNAME VARCHAR2(50)," + "FROMNAME VARCHAR2(50),"
								+ "IMAGEDATA BLOB," + "RECOMMENDTYPE  INTEGER,"
								+ "MODIFYTIME VARCHAR2(20)," + "CREATETIME VARCHAR2(20),"
								+ "SHOWORDER  INTEGER);");
				break;
			case 8:// 位置分享功能逻辑层
				db.execSQL("CREATE TABLE EIM_LOGS_LOCATION ("
						+ "LOCATIONINFO VARCHAR2(2000)," + "LONGITUDE VARCHAR2(36),"
						+ "LATITUDE VARCHAR2(36)," + "LOCATIONNAME VARCHAR2(200),"
						+ "THUMBNAILID VARCHAR2(50)," + "THUMBNAILPATH VARCHAR2(100),"
						+ "THUMBNAILNAME VARCHAR2(100)," + "FILESIZE  INTEGER,"
						+ "FILESTATUS   INTEGER," + "MODIFYTIME VARCHAR2(20),"
						+ "CREATETIME VARCHAR2(20)," + "SHOWORDER  INTEGER,"
						+ "MSGID VARCHAR2(50)  PRIMARY KEY NOT NULL);");
				break;
			case 9:// 视频通话和系统消息
				db.execSQL("CREATE TABLE EIM_LOGS_NOTICE ("
						+ "VALUE VARCHAR2(200)," + "EVENTTYPE   INTEGER,"
						+ "MODIFYTIME VARCHAR2(20)," + "CREATETIME VARCHAR2(20),"
						+ "SHOWORDER  INTEGER," + "MSGID VARCHAR2(50)  "
						+ "PRIMARY KEY NOT NULL);");
				db.execSQL("CREATE TABLE EIM_LOGS_VIDEOCALL ("
						+ "LENGTH VARCHAR2(100)," + "OPERATOR VARCHAR2(100),"
						+ "KEY VARCHAR2(50)," + "VIDEOSTATUS  INTEGER,"
						+ "VIDEOTYPE  INTEGER," + "MODIFYTIME VARCHAR2(20),"
						+ "CREATETIME VARCHAR2(20)," + "SHOWORDER  INTEGER,"
						+ "MSGID VARCHAR2(50)  " + "PRIMARY KEY NOT NULL);");
				break;
			case 10:// 接收人列表
				db.execSQL(
						"ALTER TABLE EIM_LOGS_NOTICE ADD COLUMN RECEIVER VARCHAR2(2000)");
				break;
			case 11:// 发送方的已阅读人列表
				db.execSQL("CREATE TABLE EIM_RECEIPT_LOGS ("
						+ "BID VARCHAR2(36)," + "USERID VARCHAR2(36),"
						+ "RECEIPTMSGTIME VARCHAR2(20),"
						+ "OBJID VARCHAR2(36)  PRIMARY KEY NOT NULL);");
				break;
			case 12:// 会议邀请
				db.execSQL("CREATE TABLE EIM_LOGS_MEETING ("
						+ "MEETINGTYPE INTEGER,"
						+ "MEETINGSTATUS INTEGER," + "LENGTH INTEGER,"
						+ "INPUTER VARCHAR2(100)," + "KEY VARCHAR2(100),"
						+ "MEETINGNAME VARCHAR2(200)," + "ORIGINATORID VARCHAR2(100),"
						+ "ORIGINATORNAME VARCHAR2(100)," + "STARTTIME VARCHAR2(100),"
						+ "ENDTIME VARCHAR2(100)," + "MODIFYTIME VARCHAR2(20),"
						+ "CREATETIME VARCHAR2(20)," + "SHOWORDER  INTEGER,"
						+ "MSGID VARCHAR2(50)  " + "PRIMARY KEY NOT NULL);");
				break;
			// Versions with no schema change fall through here and the loop just advances.
			default:
				break;
			}
			i++;
		}
	}

	/**
	 * 必须以select开头，返回Cursor，且千万不要关闭。
	 * 
	 * @param query
	 * @return
	 */
	public synchronized Cursor queryData(String query) {
		try {
			Cursor ret = null;
			if (myDataBase != null) {
				// The query passes through replaceKeyWords first. The result is null when no
				// connection is open or when the query throws.
				ret = myDataBase.rawQuery(replaceKeyWords(query), null);
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike queryData, this method does not rewrite the SQL and binds selectionArgs to its
	 * placeholders.
	 */
	public synchronized Cursor rawQuery(String sql, String[] selectionArgs) {
		try {
			Cursor ret = null;
			if (myDataBase != null) {
				ret = myDataBase.rawQuery(sql, selectionArgs);
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 必须不能以select开头，没有返回值，且千万不要关闭。
	 * 
	 * @param execString
	 * @return
	 */
	public synchronized boolean execNonQuery(String execString) {
		try {
			if (myDataBase != null) {
				// Returns true even when no connection is open and nothing was executed; false
				// only when execSQL throws.
				myDataBase.execSQL(replaceKeyWords(execString));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 执行带参数的SQL语句，获取成功状态
	 * 
	 * @param string
	 * @param strings
	 * @return
	 */
	public synchronized boolean execulte(String string, String[] strings) {
		try {
			if (myDataBase != null) {
				// Binds the arguments and does not run replaceKeyWords on the statement.
				myDataBase.execSQL(string, strings);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 使用ContentValue插入数据获取成功状态
	 * 
	 * @param table
	 * @param nullColumnHack
	 * @param values
	 * @return
	 */
	public synchronized boolean insert(String table, String nullColumnHack,
			ContentValues values) {
		try {
			if (null != values && myDataBase != null) {
				long rowId = myDataBase.insert(table, nullColumnHack, values);
				// SQLiteDatabase.insert returns -1 when the row could not be inserted, so only a
				// positive row id counts as success.
				if (rowId > 0) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("db_jin",e.getMessage());
			return false;
		}

	}

	/**
	 * 执行带参数（可含BLOB）的SQL语句
	 * 
	 * @param objSql
	 * @param args
	 * @return
	 */
	public synchronized boolean saveBlob(String objSql, Object[] args) {
		try {
			if (myDataBase != null) {
				// Only SQLException is caught here; any other runtime exception reaches the
				// caller.
				myDataBase.execSQL(replaceKeyWords(objSql), args);
			}
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除数据库中的数据
	 * 
	 * @param tableName
	 * @param whereClause
	 * @param values
	 * @return
	 */
	public synchronized boolean delete(String tableName, String whereClause,
			String[] values) {
		boolean flag = false;
		try {
			// A null values array skips the delete entirely. The result is true only when at least
			// one row was removed, so matching zero rows also returns false.
			if (values != null && myDataBase != null) {
				long ret = myDataBase.delete(tableName, whereClause, values);
				if (ret > 0) {
					flag = true;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;

	}

	public synchronized boolean execList(List<String> list) {
		try {
			if (myDataBase != null) {
				// All statements run in one transaction. If any of them throws,
				// setTransactionSuccessful is skipped, endTransaction rolls everything back, and
				// the outer catch returns false. An empty list commits nothing and returns true.
				myDataBase.beginTransaction();
				try {
					for (int i = 0; i < list.size(); i++) {
						myDataBase.execSQL(replaceKeyWords(list.get(i)));
					}
					myDataBase.setTransactionSuccessful();
				} finally {
					myDataBase.endTransaction();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Removes the "[S]." prefix from SQL text, except inside single-quoted literals. For example,
	 * select * from [S].EIM_CHATLOGS where BODY='[S].x' becomes select * from EIM_CHATLOGS where
	 * BODY='[S].x'.
	 */
	private static String replaceKeyWords(String query) {
		String keywords[][] = { { "[S].", "" } };
		int[] lstKeyLen = new int[keywords.length];
		int[] lstValueLen = new int[keywords.length];
		// For the single entry, the key length is 4, the value length is 0 and the increment is
		// -4; oLen is adjusted by that increment after each replacement.
		int[] lstIncrenmentLen = new int[keywords.length];
		for (int i = 0; i < keywords.length; i++) {
			if (keywords[i][0] != null) {
				lstKeyLen[i] = keywords[i][0].length();

				lstValueLen[i] = keywords[i][1].length();
				lstIncrenmentLen[i] = lstValueLen[i] - lstKeyLen[i];
			}
		}
		boolean bConstant = false;
		StringBuffer oQuery = new StringBuffer(query);
		int oLen = oQuery.length();
		for (int i = 0; i < oLen;) {
			// Every quote toggles the literal flag, so a doubled quote ('') toggles twice and
			// leaves the state unchanged.
			if (oQuery.charAt(i) == '\'') {
				bConstant = !bConstant;/* 匹配到'符号区间，忽略替换 */
			}
			if (!bConstant) {
				for (int j = 0; j < keywords.length; j++) {
					// The strict bound means a match is replaced only when at least one character
					// follows it; a "[S]." that ends the string is left as is.
					if (i < oLen - lstKeyLen[j] && keywords[j][0] != null
							&& oQuery.substring(i, i + lstKeyLen[j])
							.equals(keywords[j][0])) {
						oQuery.replace(i, i + lstKeyLen[j], keywords[j][1]);
						// With an empty value this adds -1, and the i++ below cancels it, so the
						// character that moved into position i is examined next.
						i += lstValueLen[j] - 1;
						oLen += lstIncrenmentLen[j];
					}
				}
			}
			i++;
		}
		return (oQuery.toString());
	}
}
