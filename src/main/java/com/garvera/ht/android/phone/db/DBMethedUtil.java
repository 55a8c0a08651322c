/*
 * Wraps one writable SQLite database and offers insert, update, delete and query helpers for
 * mobile friends, weibo friends, chat logs, call logs, a recent-contact table and weibo items.
 * Writes that change a list screen call sendNotify with that screen's content URI, and mDBHelper
 * passes it on. Entities become ContentValues through the static convert overloads and come back
 * through the private cursorTo methods, so a column added on one side must be added on the other.
 * The batch add methods wrap the single-item add in one transaction and send a single notification
 * at the end. After releaseDB nulls the handle, every method that touches the database throws
 * NullPointerException.
 */
package com.garvera.ht.android.phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.garvera.ht.android.phone.IM;
import com.garvera.ht.android.phone.ImEngine.commentData;
import com.garvera.ht.android.phone.ImEngine.weiboData;
import com.garvera.ht.android.phone.entity.CallLog;
import com.garvera.ht.android.phone.entity.ChatLog;
import com.garvera.ht.android.phone.entity.Friend;
import com.garvera.ht.android.phone.entity.MobileFriend;
import com.garvera.ht.android.phone.entity.WeiboFriend;
import com.garvera.ht.android.phone.ht_view_friendlist;
import com.garvera.ht.android.phone.ht_view_weibo;

import java.util.ArrayList;
import java.util.List;

public class DBMethedUtil {

	/**
	 * Supplies the database handle in the constructor and receives every change notification
	 * through sendNotify.
	 */
	private DBHelper mDBHelper;
	private Context mContext;
	/**
	 * The single writable handle opened in the constructor and shared by every query and write in
	 * this class; releaseDB sets it to null.
	 */
	private SQLiteDatabase mSQLiteDatabase;
	private DBDefine mDBDefine;

	// 对字段的定义
	public static final String TAG = "DBMethedUtil";
	/**
	 * Row id column name, used to read back the id of a matched row in the add methods and in
	 * queryCallLogsByID.
	 */
	public static final String _ID = "_id";
	public static final String IM_USER_ID = "USER_ID";
	public static final String RE_WEIBO_ID = "RE_WEIBO_ID";
	/**
	 * Values of the READED column. Unread is 1 and read is 0, so summing READED over a friend's
	 * messages gives that friend's unread count, which queryChatLogsCursor() relies on.
	 */
	public static final int LOG_READED = 0;
	public static final int LOG_UNREAD = 1;

	/**
	 * Opens the writable database at once, so later calls reuse the same handle.
	 */
	public DBMethedUtil(DBHelper dbHelper, Context context) {
		mDBHelper = dbHelper;
		mContext = context;
		mSQLiteDatabase = mDBHelper.getWritableDatabase();
		mDBDefine = new DBDefine();
	}

	/**
	 * Delegates to the helper. Batch methods call this once after committing, not once per row.
	 */
	public void sendNotify(Uri uri) {
		mDBHelper.sendNotify(uri);
	}

	public void initTable() {
	}

	/**
	 * The null check makes a second call a no-op instead of closing an already closed handle.
	 */
	public void releaseDB() {
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
			mSQLiteDatabase = null;
		}
	}

	/**
	 * Upsert keyed on FRIEND_MOBILE. It returns the existing row id when a match is found and
	 * override is true, 0 when a match is found and override is false, the new row id on insert,
	 * or -1 when SQLiteDatabase.insert fails. Only the first matching row is considered.
	 */
	public long addMobileFriend(MobileFriend mobileFriend, boolean override,
			boolean notify) {
		long index = 0;
		Cursor sqlCursor = mSQLiteDatabase.rawQuery(
				"SELECT _id FROM MOBILEFRIENDS WHERE FRIEND_MOBILE = ?",
				new String[] { String.valueOf(mobileFriend.getMobile()) });

		if (sqlCursor.moveToNext()) {
			if (override) {
				index = sqlCursor.getLong(sqlCursor
						.getColumnIndex(DBMethedUtil._ID));
				// The returned index is the matched id even if the update changes no row. The
				// update runs while the lookup cursor is still open, because the cursor is closed
				// only at the end.
				updateMobileFriend(index, mobileFriend);
			}
		} else {
			ContentValues contentValues = convert(mobileFriend);
			index = mSQLiteDatabase.insert("MOBILEFRIENDS", null,
					contentValues);
		}
		// Requiring index > 0 keeps a skipped duplicate (0) or a failed insert (-1) from notifying
		// the mobile friend list.
		if (index > 0 && notify) {
			sendNotify(ht_view_friendlist.CONTENT_URI_MOBILE_FRIEND);
		}

		sqlCursor.close();

		return index;
	}

	/**
	 * Same upsert rules and return values as addMobileFriend, keyed on SINA_WEIBO_ID in
	 * WEIBOFRIENDS, and it notifies the weibo friend URI.
	 */
	public long addWeiboFriend(WeiboFriend weiboFriend, boolean override,
			boolean notify) {
		long index = 0;
		Cursor sqlCursor = mSQLiteDatabase.rawQuery(
				"SELECT _id FROM WEIBOFRIENDS WHERE SINA_WEIBO_ID = ?",
				new String[] { String.valueOf(weiboFriend.getSinaWeiboID()) });

		if (sqlCursor.moveToNext()) {
			if (override) {
				index = sqlCursor.getLong(sqlCursor
						.getColumnIndex(DBMethedUtil._ID));
				updateWeiboFriend(index, weiboFriend);
			}
		} else {
			ContentValues contentValues = convert(weiboFriend);
			index = mSQLiteDatabase.insert("WEIBOFRIENDS", null,
					contentValues);
		}
		if (index > 0 && notify) {
			sendNotify(ht_view_friendlist.CONTENT_URI_WEIBO_FRIEND);
		}
		sqlCursor.close();

		return index;
	}

	/**
	 * Adds each friend with notify off inside one transaction. The loop stops at the first -1, and
	 * the transaction is rolled back because it is never marked successful. A skipped duplicate
	 * returns 0, which still counts as success. An empty list leaves ret at 0, so an empty
	 * transaction commits and a notification is still sent. The return value is the last item's
	 * result.
	 */
	public long addWeiboUserList(List<WeiboFriend> weiboFriendList,
			boolean override) {
		long ret = 0;
		mSQLiteDatabase.beginTransaction();
		for (WeiboFriend weiboFriend : weiboFriendList) {
			ret = addWeiboFriend(weiboFriend, override, false);
			if (ret < 0) {
				break;
			}
		}

		if (ret >= 0) {
			mSQLiteDatabase.setTransactionSuccessful();
			sendNotify(ht_view_friendlist.CONTENT_URI_WEIBO_FRIEND);
		}
		// endTransaction must run on both paths. Without setTransactionSuccessful it rolls back
		// every row added in this call.
		mSQLiteDatabase.endTransaction();

		return ret;
	}

	/**
	 * Mobile-friend counterpart of addWeiboUserList, with the same stop-at-first-failure, commit
	 * and notify rules.
	 */
	public long addPhoneUserList(List<MobileFriend> mobileFriendList,
			boolean override) {
		long ret = 0;
		mSQLiteDatabase.beginTransaction();
		for (MobileFriend mobileFriend : mobileFriendList) {
			ret = addMobileFriend(mobileFriend, override, false);
			if (ret < 0) {
				break;
			}
		}
		if (ret >= 0) {
			mSQLiteDatabase.setTransactionSuccessful();
			sendNotify(ht_view_friendlist.CONTENT_URI_MOBILE_FRIEND);
		}
		mSQLiteDatabase.endTransaction();
		return ret;
	}

	/**
	 * On a successful insert, the friend's NEARESTCONTACT timestamp is refreshed before the chat
	 * URI is notified. The boolean result of addNearestContact is ignored, so a failed refresh
	 * does not change the returned row id.
	 */
	public long addChatLog(ChatLog chatLog) {
		ContentValues contentValues = convert(chatLog);
		long ret = mSQLiteDatabase.insert("CHATLOGS", null,
				contentValues);
		if (ret > 0) {
			addNearestContact(chatLog.getFriendID());

			sendNotify(IM.CONTENT_URI_CHATS);
		}
		return ret;
	}

	/**
	 * Matches on the log's id. convert(ChatLog) does not include _id, so the row keeps its id
	 * while every other mapped column is overwritten. No notification is sent.
	 */
	public boolean updateChatLog(ChatLog chatLog) {
		int ret = 0;
		ContentValues contentValues = convert(chatLog);
		ret = mSQLiteDatabase.update("CHATLOGS", contentValues,
				"_id=?", new String[] { String.valueOf(chatLog.getId()) });
		return ret > 0;
	}

	/**
	 * Same flow as addChatLog for the CALLLOGS table, and it notifies the calls URI.
	 */
	public long addCallLog(CallLog callLog) {
		ContentValues contentValues = convert(callLog);
		long ret = mSQLiteDatabase.insert("CALLLOGS", null,
				contentValues);
		if (ret > 0) {
			addNearestContact(callLog.getFriendID());

			sendNotify(IM.CONTENT_URI_CALLS);
		}
		return ret;
	}

	/**
	 * Keeps one NEARESTCONTACT row per friend. A count query decides between INSERT and UPDATE,
	 * and either way ADD_DATE_TIME becomes the current time in milliseconds. The check and the
	 * write are separate statements outside any transaction. The method returns true when execSQL
	 * raises no SQLException.
	 */
	public boolean addNearestContact(String friendID) {
		boolean result = false;
		String sql = "SELECT _id FROM NEARESTCONTACT WHERE FRIEND_ID = ?";
		Cursor cursor = mSQLiteDatabase.rawQuery(sql,
				new String[] { String.valueOf(friendID) });
		int c = cursor.getCount();
		cursor.close();
		if (c == 0) {
			// The timestamp is concatenated into the SQL text, and only the friend id is a bound
			// argument. Both branches therefore take exactly one argument.
			sql = "INSERT INTO NEARESTCONTACT(FRIEND_ID,ADD_DATE_TIME) VALUES("
					+ "?, " + System.currentTimeMillis()
					+ ")";
		} else {
			sql = "UPDATE NEARESTCONTACT SET ADD_DATE_TIME = \""
					+ System.currentTimeMillis() + "\" WHERE FRIEND_ID = ?";
		}

		try {
			mSQLiteDatabase.execSQL(sql,
					new Object[] { String.valueOf(friendID) });
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Deletes by row id and notifies the mobile list only when a row was actually removed.
	 */
	public boolean removeMobileFriend(long index) {
		int ret = mSQLiteDatabase.delete("MOBILEFRIENDS", "_id = ?",
				new String[] { String.valueOf(index) });
		if (ret > 0) {
			sendNotify(ht_view_friendlist.CONTENT_URI_MOBILE_FRIEND);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Deletes by row id and notifies the weibo list only when a row was removed.
	 */
	public boolean removeWeiboFriend(long index) {
		int ret = mSQLiteDatabase.delete("WEIBOFRIENDS", "_id = ?",
				new String[] { String.valueOf(index) });
		if (ret > 0) {
			sendNotify(ht_view_friendlist.CONTENT_URI_WEIBO_FRIEND);
			return true;
		} else {
			return false;
		}
	}

	// 删除聊天记录
	public boolean removeChatLog(long index) {
		int ret = mSQLiteDatabase.delete("CHATLOGS", "_id = ?",
				new String[] { String.valueOf(index) });
		return ret > 0;
	}

	/**
	 * Unlike the friend removals, this notifies the chats URI even when no rows were deleted.
	 */
	public boolean removeChatlogsByFriendID(String friendID) {
		int ret = mSQLiteDatabase.delete("CHATLOGS", "FRIEND_ID = ?",
				new String[] { String.valueOf(friendID) });

		sendNotify(IM.CONTENT_URI_CHATS);

		return ret > 0;
	}

	/**
	 * Notifies the calls URI whether or not any call log matched.
	 */
	public boolean removeCallLogsByFriendID(String friendID) {
		int ret = mSQLiteDatabase.delete("CALLLOGS", "FRIEND_ID = ?",
				new String[] { String.valueOf(friendID) });

		sendNotify(IM.CONTENT_URI_CALLS);

		return ret > 0;
	}

	/**
	 * Clears a friend's chat logs, call logs and recent-contact row inside one transaction, so the
	 * three deletes commit together. The inner removals send their chat and call notifications
	 * before the commit, and the recent URI is notified after it. The return value reflects only
	 * the NEARESTCONTACT delete.
	 */
	public boolean removeRecent(String friendID) {
		mSQLiteDatabase.beginTransaction();
		removeChatlogsByFriendID(friendID);
		removeCallLogsByFriendID(friendID);

		int ret = mSQLiteDatabase.delete("NEARESTCONTACT",
				"FRIEND_ID = ?",
				new String[] { String.valueOf(friendID) });
		mSQLiteDatabase.setTransactionSuccessful();
		mSQLiteDatabase.endTransaction();
		sendNotify(IM.CONTENT_URI_RECENT);
		return ret > 0;
	}

	// 按id删除通话记录
	public boolean removeCallLog(long index) {
		int ret = mSQLiteDatabase.delete("CALLLOGS", "_id = ?",
				new String[] { String.valueOf(index) });
		return ret > 0;
	}

	/**
	 * Matches on FRIEND_NAME, so every row with that name is removed. Unlike the id overload, this
	 * sends no notification.
	 */
	public boolean removeWeiboFriend(String friendName) {
		int ret = mSQLiteDatabase.delete("WEIBOFRIENDS",
				"FRIEND_NAME = ?", new String[] { friendName });
		return ret > 0;
	}

	/**
	 * Matches on FRIEND_ID and notifies the weibo list only when a row was removed.
	 */
	public boolean removeWeiboFriendByIMID(String friendID) {
		int ret = mSQLiteDatabase.delete("WEIBOFRIENDS",
				"FRIEND_ID = ?", new String[] { friendID });
		if (ret > 0) {
			sendNotify(ht_view_friendlist.CONTENT_URI_WEIBO_FRIEND);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 删除微博好友
	 */
	public boolean deleteWeiboUser(List<WeiboFriend> friends) {
		boolean isSuccess = false;
		StringBuilder sb = new StringBuilder();
		Object[] names = new Object[friends.size()];
		int i = 0;
		sb.append("(");
		for (WeiboFriend m : friends) {
			sb.append("?");
			sb.append(",");
			// The names array is sized to the list, so it holds exactly one bound value per
			// placeholder, in the same order.
			names[i++] = String.valueOf(m.getFriendName());
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");

		String sql = "DELETE FROM WEIBOFRIENDS WHERE FRIEND_NAME IN "
				+ sb.toString();
		try {
			mSQLiteDatabase.execSQL(sql, names);
			isSuccess = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * 删除手机好友
	 */
	public boolean deleteMobileUser(List<MobileFriend> friends) {
		boolean isSuccess = false;
		StringBuilder sb = new StringBuilder();
		Object[] mobiles = new Object[friends.size()];
		int i = 0;
		sb.append("(");
		for (MobileFriend m : friends) {
			sb.append("?");
			sb.append(",");
			mobiles[i++] = String.valueOf(m.getMobile());
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");

		String sql = "DELETE FROM MOBILEFRIENDS WHERE FRIEND_MOBILE IN "
				+ sb.toString();
		try {
			mSQLiteDatabase.execSQL(sql, mobiles);
			isSuccess = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	// 聊天记录
	// 按用户的Userid删除聊天记录
	public boolean deleteMessageByUserId(String userid) {
		int ret = mSQLiteDatabase.delete("CHATLOGS",
				"FRIEND_ID = ?", new String[] { userid });
		return ret > 0;
	}

	// 按id删除通话记录
	public boolean deleteCallLogById(int id) {
		int ret = mSQLiteDatabase.delete("CALLLOGS", "_id = ?",
				new String[] { String.valueOf(id) });
		return ret > 0;
	}

	// 按id删除聊天记录
	public boolean deleteMessageById(int id) {
		int ret = mSQLiteDatabase.delete("CHATLOGS", "_id = ?",
				new String[] { String.valueOf(id) });
		return ret > 0;
	}

	// 删除所有聊天记录
	public boolean removeAllMessage() {
		int ret = mSQLiteDatabase.delete("CHATLOGS", null, null);
		return ret > 0;
	}

	// 按用户Id删除通话记录
	public boolean deleteCallLogByUserId(String userid) {
		int ret = mSQLiteDatabase.delete("CALLLOGS",
				"FRIEND_ID = ?", new String[] { userid });
		return ret > 0;
	}

	// 删除所有通话记录
	public boolean removeAllCalllog() {
		int ret = mSQLiteDatabase.delete("CALLLOGS", null, null);
		return ret > 0;
	}

	/**
	 * Overwrites every column produced by convert(MobileFriend) on the row with this id. It
	 * returns true when at least one row was updated.
	 */
	public boolean updateMobileFriend(long index, MobileFriend mobileFriend) {
		int ret = 0;
		ContentValues contentValues = convert(mobileFriend);
		ret = mSQLiteDatabase.update("MOBILEFRIENDS",
				contentValues, "_id=?", new String[] { String.valueOf(index) });
		return ret > 0;
	}

	public boolean updateWeiboFriend(long index, WeiboFriend weiboFriend) {
		int ret = 0;
		ContentValues contentValues = convert(weiboFriend);
		ret = mSQLiteDatabase.update("WEIBOFRIENDS",
				contentValues, "_id=?", new String[] { String.valueOf(index) });
		return ret > 0;
	}

	// 修改微博用户资料
	public boolean modifyWeiboUserInfo(String userId, String userKey,
			Object keyValue) {
		String sql = "UPDATE WEIBOFRIENDS SET "
				+ userKey + " = ? WHERE FRIEND_ID = ?";
		boolean isSuccess = false;
		try {
			mSQLiteDatabase.execSQL(sql,
					new Object[] { String.valueOf(keyValue), userId });
			isSuccess = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	// 修改通讯录中用户资料
	public boolean modifyPhoneUserInfo(String userId, String userKey,
			Object keyValue) {
		String sql = "UPDATE MOBILEFRIENDS SET "
				+ userKey + " = ? WHERE FRIEND_ID = ?";
		boolean isSuccess = false;
		try {
			mSQLiteDatabase.execSQL(sql,
					new Object[] { String.valueOf(keyValue), userId });
			isSuccess = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	// 查询手机好友
	public MobileFriend queryMobileFriend(String key, String value) {
		MobileFriend results = null;
		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM MOBILEFRIENDS WHERE "
				+ key + " = ?", new String[] { String.valueOf(value) });
		if (cursor.moveToNext()) {
			results = cursorToMobileFriend(cursor);
		}
		cursor.close();
		return results;
	}

	public WeiboFriend queryWeiboFriend(String key, String value) {
		WeiboFriend results = null;
		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM WEIBOFRIENDS WHERE "
				+ key + " = ?", new String[] { String.valueOf(value) });
		if (cursor.moveToNext()) {
			results = cursorToWeiboFriend(cursor);
		}
		cursor.close();

		return results;
	}

	// 查询微博或者手机好友
	public Friend queryFriend(String key, String value) {
		Friend results = null;

		results = queryWeiboFriend(key, value);
		if (results == null) {
			results = queryMobileFriend(key, value);
		}

		return results;
	}

	/**
	 * The inner query picks the limit most recently touched FRIEND_IDs from NEARESTCONTACT. Each
	 * friend table is filtered by that set, and UNION merges the results while dropping duplicate
	 * (FRIEND_ID, FRIEND_NAME) pairs. For example, limit 5 can yield up to five ids, but more rows
	 * if an id appears in both tables with different names. The outer query has no ORDER BY, so
	 * recency order is not guaranteed. The caller must close the cursor.
	 */
	public Cursor queryNearestContactFirends(int limit) {
		String sql = "SELECT FRIEND_ID FROM NEARESTCONTACT ORDER BY ADD_DATE_TIME DESC LIMIT "
				+ limit;
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("SELECT FRIEND_ID,FRIEND_NAME FROM WEIBOFRIENDS WHERE FRIEND_ID in ("
				+ sql + ") ");
		sbSql.append("UNION ");
		sbSql.append("SELECT FRIEND_ID,FRIEND_NAME FROM MOBILEFRIENDS WHERE FRIEND_ID in ("
				+ sql + ") ");
		return mSQLiteDatabase.rawQuery(sbSql.toString(), null);
	}

	// 查询出列表中所有手机好友
	public List<MobileFriend> queryAllMobileFriends() {
		List<MobileFriend> results = new ArrayList<MobileFriend>();
		Cursor cursor = getMobileFriendsCursor();
		while (cursor.moveToNext()) {
			results.add(cursorToMobileFriend(cursor));
		}
		cursor.close();
		return results;
	}

	// 查询出列表中所有微博好友
	public List<WeiboFriend> queryAllWeiboFriends() {
		List<WeiboFriend> results = new ArrayList<WeiboFriend>();
		Cursor cursor = getWeiboFriendsCursor();
		while (cursor.moveToNext()) {
			results.add(cursorToWeiboFriend(cursor));
		}
		cursor.close();
		return results;
	}

	// 获取微博好友的Cursor
	public Cursor getWeiboFriendsCursor() {
		return mSQLiteDatabase
				.rawQuery(
						"SELECT * FROM WEIBOFRIENDS"
								+ " ORDER BY IM_STATE DESC, IS_IM_INSTALLED DESC, FRIEND_NAME DESC",
						null);
	}

	// 获取手机好友的Cursor
	public Cursor getMobileFriendsCursor() {
		return mSQLiteDatabase
				.rawQuery(
						"SELECT * FROM MOBILEFRIENDS"
								+ " ORDER BY IM_STATE DESC, IS_IM_INSTALLED DESC, FRIEND_NAME DESC",
						null);
	}

	/**
	 * Returns at most the 100 most recently inserted call logs, by descending _id.
	 */
	public Cursor getCallLogsCursor() {
		return mSQLiteDatabase.rawQuery("SELECT * FROM CALLLOGS"
				+ " ORDER BY _id DESC LIMIT 100",
				null);
	}

	/**
	 * offset is a page number, not a row count. With offset 2 and limit 20 the query skips 40 rows
	 * and returns rows 41 to 60. There is no ORDER BY, so pages follow SQLite's natural row order.
	 */
	public Cursor getChatLogsCursor(int offset, int limit) {
		String sql = "SELECT * FROM CHATLOGS"
				+ " LIMIT " + limit + " OFFSET " + offset * limit;
		return mSQLiteDatabase.rawQuery(sql, null);
	}

	/**
	 * Same page arithmetic as the unfiltered overload. key is spliced into the SQL as a column
	 * name, and value is bound.
	 */
	public Cursor getChatLogsCursor(String key, String value, int offset,
			int limit) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ").append("CHATLOGS");
		sb.append(" WHERE ").append(key).append(" = ?");
		sb.append(" LIMIT ").append(limit);
		sb.append(" OFFSET ").append(offset * limit);

		return mSQLiteDatabase.rawQuery(sb.toString(),
				new String[] { String.valueOf(value) });
	}

	// 获得聊过天的好友帐号
	public String[] queryFriendsChated() {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT DISTINCT ").append("FRIEND_ID");
		sb.append(" FROM ").append("CHATLOGS");
		sb.append(" ORDER BY ").append("CHAT_TIME")
				.append(" DESC");
		Cursor c = mSQLiteDatabase.rawQuery(sb.toString(), null);
		String[] values = new String[c.getCount()];
		int i = 0;
		while (c.moveToNext()) {
			values[i] = c.getString(c
					.getColumnIndex("FRIEND_ID"));
			i++;
		}
		c.close();
		return values;
	}

	// 获得聊天总数
	public int getChatLogCount(String key, String keyValue) {
		String sql = "";
		String[] args = null;
		// The filter applies only when both key and keyValue are non-null; otherwise every chat log
		// is counted. key is placed in the SQL text as a column name. COUNT always yields one row, so
		// the cursor is read without a check.
		if (key != null && keyValue != null) {
			sql = "SELECT COUNT(_id) AS COUNT FROM CHATLOGS WHERE "
					+ key + " = ?";
			args = new String[] { keyValue };
		} else {
			sql = "SELECT COUNT(_id) AS COUNT FROM CHATLOGS";
		}
		Cursor c = mSQLiteDatabase.rawQuery(sql, args);
		c.moveToNext();
		int value = c.getInt(0);
		c.close();
		return value;
	}

	/**
	 * Loads every chat log row into memory in table order.
	 */
	public List<ChatLog> queryAllChatLogs() {
		List<ChatLog> results = new ArrayList<ChatLog>();
		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM CHATLOGS", null);
		while (cursor.moveToNext()) {
			results.add(cursorToChatLog(cursor));

		}
		cursor.close();
		return results;
	}

	/**
	 * key is spliced in as a column name, and value is bound. The caller must close the returned
	 * cursor.
	 */
	public Cursor queryChatLogsCursor(String key, String value) {
		String sql = "SELECT * FROM CHATLOGS"
				+ " WHERE " + key + " = ?";
		return mSQLiteDatabase.rawQuery(sql,
				new String[] { String.valueOf(value) });
	}

	// 每个好友最新的一条聊天记录及其未读数
	public Cursor queryChatLogsCursor() {
		String sql="SELECT a.*, b.UNREAD_COUNT FROM CHATLOGS a LEFT JOIN" +
				" (SELECT MAX(_id) as imax,SUM(READED) AS UNREAD_COUNT" +
				" FROM CHATLOGS GROUP BY FRIEND_ID)" +
				" AS b ON (a._id=b.imax) WHERE b.UNREAD_COUNT>=0 ORDER BY b.UNREAD_COUNT DESC,a.CHAT_TIME DESC";
		return mSQLiteDatabase.rawQuery(sql,null);
	}

	// 按条件查询出列表中所有聊天记录
	public List<ChatLog> queryAllChatLogs(String key, String value) {
		List<ChatLog> results = new ArrayList<ChatLog>();
		String sql = "SELECT * FROM CHATLOGS"
				+ " WHERE " + key + " = ?";
		Cursor cursor = mSQLiteDatabase.rawQuery(sql,
				new String[] { String.valueOf(value) });

		while (cursor.moveToNext()) {
			results.add(cursorToChatLog(cursor));

		}
		cursor.close();
		return results;
	}

	/**
	 * start is a row offset. The inner query takes limit rows newest first, and the outer query
	 * re-sorts them oldest first for display. With start 0 and limit 20, the 20 newest messages
	 * come back in chronological order, and start 20 gives the 20 before those. Reading also marks
	 * every returned message as read and notifies the chats URI.
	 */
	public List<ChatLog> queryAllChatLogsByFriend(String key, String value,
			int start, int limit) {
		List<ChatLog> results = new ArrayList<ChatLog>();
		String sql = "SELECT * FROM ("+"SELECT * FROM CHATLOGS" 
				+ " WHERE " + key + " = ?" 
				+ " ORDER BY CHAT_TIME DESC "+" LIMIT " + start + "," + limit +")"
						+" ORDER BY CHAT_TIME ASC";
		Log.d("sqldebug",sql);
		Cursor cursor = mSQLiteDatabase.rawQuery(sql,
				new String[] { String.valueOf(value) });
		// Collects the returned ids into an "(id,id," list, which is closed below only when at
		// least one row was read.
		StringBuilder sb = new StringBuilder("(");
		while (cursor.moveToNext()) {
			ChatLog chatLog = cursorToChatLog(cursor);
			results.add(chatLog);
			sb.append(chatLog.getId() + ",");
		}
		cursor.close();
		
		// 修改聊天记录状态为已读
		if (results.size() > 0) {
			sb.deleteCharAt(sb.length() - 1);
			sb.append(")");
			sql = "UPDATE CHATLOGS SET READED = " + LOG_READED
					+ " WHERE " + "_id IN " + sb.toString();
			try {
				mSQLiteDatabase.execSQL(sql);
				sendNotify(IM.CONTENT_URI_CHATS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return results;
	}

	// 查询通话记录
	public List<CallLog> queryAllCallLogs() {
		List<CallLog> results = new ArrayList<CallLog>();
		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM CALLLOGS", null);
		while (cursor.moveToNext()) {
			results.add(cursorToCallLog(cursor));
		}
		cursor.close();
		return results;
	}

	/**
	 * A readState of -1 skips the READED filter, and any other value is matched exactly. Every
	 * returned message is then set to read. For example, passing LOG_UNREAD returns the unread
	 * messages and clears them. Unlike queryAllChatLogsByFriend, no notification is sent.
	 */
	public List<ChatLog> queryChatLogsByFriend(String userId, int readState) {
		List<ChatLog> results = new ArrayList<ChatLog>();
		String sql = "SELECT * FROM CHATLOGS WHERE FRIEND_ID = ?";
		if (readState != -1) {
			sql += " AND READED = "
					+ readState;
		}

		Cursor cursor = mSQLiteDatabase.rawQuery(sql,
				new String[] { String.valueOf(userId) });
		StringBuilder sb = new StringBuilder("(");
		while (cursor.moveToNext()) {
			ChatLog chatLog = cursorToChatLog(cursor);
			results.add(chatLog);
			sb.append(chatLog.getId() + ",");

		}
		cursor.close();

		// 修改聊天记录状态为已读
		if (results.size() > 0) {
			// Runs only when rows were found; it drops the trailing comma and closes the id list
			// for the IN clause.
			sb.deleteCharAt(sb.length() - 1);
			sb.append(")");
			sql = "UPDATE CHATLOGS SET READED = " + LOG_READED
					+ " WHERE " + "_id IN " + sb.toString();
			try {
				mSQLiteDatabase.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return results;
	}

	/**
	 * The callstate filter is always applied, with no -1 shortcut like queryChatLogsByFriend. A
	 * user with no matching logs yields an empty list.
	 */
	public List<CallLog> queryCallLogsByFriend(String userId, int callstate) {
		List<CallLog> results = new ArrayList<CallLog>();
		String sql = "SELECT * FROM CALLLOGS WHERE FRIEND_ID = ?"
				+ " AND CALL_STATE = " + callstate;
		Cursor cursor = mSQLiteDatabase.rawQuery(sql,
				new String[] { String.valueOf(userId) });
		while (cursor.moveToNext()) {
			results.add(cursorToCallLog(cursor));
		}
		cursor.close();

		return results;
	}

	/**
	 * The id is written into the SQL as a quoted literal. The result of moveToFirst is not
	 * checked, so an id with no row leaves the cursor before the first row, and cursorToCallLog
	 * then throws while reading it.
	 */
	public CallLog queryCallLogsByID(int index) {
		String sql = "SELECT * FROM CALLLOGS"
				+ " WHERE " + _ID + " = " + "\"" + index + "\"";
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
		cursor.moveToFirst();
		CallLog callLog = cursorToCallLog(cursor);
		cursor.close();
		return callLog;
	}

	// 模糊查询
	public Cursor queryByLike(int flag, String key) {
		String tableName = "WEIBOFRIENDS";
		if (flag != 0)
			tableName = "MOBILEFRIENDS";
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ").append(tableName);
		sb.append(" WHERE ").append("FRIEND_NAME");
		sb.append(" LIKE ?");
		return mSQLiteDatabase.rawQuery(sb.toString(),
				new String[] { "%" + key + "%" });
	}

	// 清空表数据
	public boolean clearTable(int flag) {
		boolean isSuccess = false;
		String sql = "";
		switch (flag) {
		case 0:
			sql = "DELETE FROM WEIBOFRIENDS";
			break;
		case 1:
			sql = "DELETE FROM MOBILEFRIENDS";
			break;
		case 2:
			sql = "DELETE FROM CALLLOGS";
			break;
		default:
			return false;
		}
		try {
			mSQLiteDatabase.execSQL(sql);
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Upsert for WEIBO_ITEM keyed on MSG_ID, with the same return values as addMobileFriend. The
	 * override update is done inline rather than through a helper.
	 */
	public long addWeiboItem(weiboData weiboData, boolean override,
			boolean notify) {
		long index = 0;
		Cursor sqlCursor = mSQLiteDatabase.rawQuery(
				"SELECT _id FROM WEIBO_ITEM WHERE MSG_ID = ?",
				new String[] { String.valueOf(weiboData.msgId) });

		if (sqlCursor.moveToNext()) {
			if (override) {
				ContentValues contentValues = convert(weiboData);
				index = sqlCursor.getLong(sqlCursor
						.getColumnIndex(DBMethedUtil._ID));
				mSQLiteDatabase.update("WEIBO_ITEM",
						contentValues, "_id=?",
						new String[] { String.valueOf(index) });
			}
		} else {
			ContentValues contentValues = convert(weiboData);
			index = mSQLiteDatabase.insert("WEIBO_ITEM", null,
					contentValues);
		}
		// As with the friend upserts, a skipped duplicate (0) or a failed insert (-1) sends no
		// notification.
		if (index > 0 && notify) {
			sendNotify(ht_view_weibo.CONTENT_URI_WEIBO_DATA);
		}

		sqlCursor.close();

		return index;
	}

	/**
	 * Same transaction pattern as addWeiboUserList: stop at the first -1, otherwise commit and
	 * send one notification for the whole batch.
	 */
	public long addWeiboItemList(List<weiboData> list, boolean override) {
		long ret = 0;
		mSQLiteDatabase.beginTransaction();
		for (weiboData data : list) {
			ret = addWeiboItem(data, override, false);
			if (ret < 0) {
				break;
			}
		}

		if (ret >= 0) {
			mSQLiteDatabase.setTransactionSuccessful();
			sendNotify(ht_view_weibo.CONTENT_URI_WEIBO_DATA);
		}
		mSQLiteDatabase.endTransaction();

		return ret;
	}

	/**
	 * msgId is matched against whatever column key names, not necessarily MSG_ID. Only the first
	 * matching row is returned, or null when nothing matches.
	 */
	public weiboData queryWeiboItem(String key, String msgId) {
		weiboData results = null;
		String sql = "SELECT * FROM WEIBO_ITEM"
				+ " WHERE " + key + " = ?";
		Cursor cursor = mSQLiteDatabase.rawQuery(sql,
				new String[] { String.valueOf(msgId) });

		if (cursor.moveToNext()) {
			results = cursorToWeiboItem(cursor);
		}
		cursor.close();

		return results;
	}

	// 获取微博数据的Cursor
	public Cursor getWeiboItemCursor(int offset, int limit) {
		String sql = "SELECT * FROM WEIBO_ITEM"
				+ " ORDER BY CREATE_TIME"
				+ " DESC " + " LIMIT " + offset + ", " + limit;
		return mSQLiteDatabase.rawQuery(sql, null);
	}

	public List<weiboData> queryWeiboItem(int offset, int limit) {
		List<weiboData> results = new ArrayList<weiboData>();
		Cursor cursor = getWeiboItemCursor(offset, limit);
		while (cursor.moveToNext()) {
			results.add(cursorToWeiboItem(cursor));
		}
		cursor.close();
		return results;
	}
	
	/**
	 * Same row-offset paging as getWeiboItemCursor, restricted to one WEIBO_ID.
	 */
	public List<weiboData> queryPersonWeiboItem(String WeiboID,
			 int offset, int limit) {
		List<weiboData> results = new ArrayList<weiboData>();

		String sql = "SELECT * FROM WEIBO_ITEM"
				+ " WHERE WEIBO_ID = ?"
				+ " ORDER BY CREATE_TIME"
				+ " DESC " + " LIMIT " + offset + ", " + limit;
		Cursor cursor = mSQLiteDatabase.rawQuery(sql,
				new String[] { String.valueOf(WeiboID) });
		
		while (cursor.moveToNext()) {
			results.add(cursorToWeiboItem(cursor));
		}
		cursor.close();
		return results;
	}
	
	/**
	 * The table name is appended directly to the SQL, and the method returns true when execSQL
	 * raises no exception.
	 */
	public boolean clearTable(String tableName) {
		boolean isSuccess = false;
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("DELETE FROM ").append(tableName);
		try {
			mSQLiteDatabase.execSQL(sbSql.toString());
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	// 转换
	public static ContentValues convert(MobileFriend mobileFriend) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("FRIEND_ID", mobileFriend.getFriendID());
		contentValues.put("FRIEND_MOBILE", mobileFriend.getMobile());
		contentValues.put("FRIEND_NAME", mobileFriend.getFriendName());
		contentValues.put("FRIEND_BIRTHDAY", mobileFriend.getBirthDay());
		contentValues.put("FRIEND_EMAIL", mobileFriend.getEmail());
		contentValues.put("FRIEND_SIGNINFO", mobileFriend.getSignInfo());
		contentValues.put("FRIEND_WEIBO", mobileFriend.getWeibo());
		contentValues.put("IS_IM_INSTALLED", mobileFriend.isIMInstalled());
		contentValues.put("IM_STATE", mobileFriend.getImState());
		contentValues.put("FRIEND_DISTANCE",
				mobileFriend.getFriendDistance());
		return contentValues;
	}

	/**
	 * Like the mobile variant, it leaves out _id. It also adds SINA_WEIBO_ID, which addWeiboFriend
	 * uses as the duplicate key, and the IS_IM_FRIENDS flag.
	 */
	public static ContentValues convert(WeiboFriend weiboFriend) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("FRIEND_ID", weiboFriend.getFriendID());
		contentValues.put("SINA_WEIBO_ID", weiboFriend
				.getSinaWeiboID());
		contentValues.put("FRIEND_HEAD_IMG", weiboFriend.getHeadImg());
		contentValues.put("FRIEND_NAME", weiboFriend.getFriendName());
		contentValues.put("FRIEND_SIGNINFO", weiboFriend.getSignInfo());
		contentValues.put("IM_STATE", weiboFriend.getImState());
		contentValues.put("IS_IM_FRIENDS", weiboFriend.isIMFriends());
		contentValues
				.put("IS_IM_INSTALLED", weiboFriend.isIMInstalled());
		contentValues.put("FRIEND_DISTANCE",
				weiboFriend.getFriendDistance());
		return contentValues;
	}

	/**
	 * Several columns hold values that do not match their names. FONT_STYLE stores the local path,
	 * TEXT_COLOR stores the percent, and TEXT_SIZE stores the clip time. cursorToChatLog reads
	 * back the same mapping, so both sides must change together.
	 */
	public static ContentValues convert(ChatLog chatLog) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("CHAT_CONTENT", chatLog.getContent());
		contentValues.put("CHAT_STATE", chatLog.getChatState());
		contentValues.put("CHAT_TIME", chatLog.getTime());
		contentValues.put("CHAT_HEAD", chatLog.getImgUrl());
		contentValues.put("CHAT_TYPE", chatLog.getChatType());
		contentValues.put("FONT_STYLE", chatLog.getLocalPath());
		contentValues.put("FRIEND_ID", chatLog.getFriendID());
		contentValues.put("FRIEND_NAME", chatLog.getFriendName());
		contentValues.put("READED", chatLog.getReaded());
		contentValues.put("TEXT_COLOR", chatLog.getPercent());
		contentValues.put("TEXT_SIZE", chatLog.getClipTime());
		contentValues.put("WHO", chatLog.getWho());
		contentValues.put("CONTENT_TYPE", chatLog.getContentType());
		return contentValues;
	}

	/**
	 * CALL_TIME stores the end time, and CALL_START_TIME stores the start time. cursorToCallLog
	 * reads them back the same way.
	 */
	public static ContentValues convert(CallLog callLog) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("CALL_TIME", callLog.getEndTime());
		contentValues.put("CALL_START_TIME", callLog
				.getStartTime());
		contentValues.put("CALL_STATE", callLog.getCallState());
		contentValues.put("CALL_TYPE", callLog.getCallType());
		contentValues.put("FRIEND_ID", callLog
				.getFriendID());
		contentValues.put("FRIEND_NAME", callLog
				.getFriendName());
		contentValues.put("WHO", callLog.getWho());
		contentValues.put("HEAD_PATH", callLog.getUserIconPath());
		return contentValues;
	}

	/**
	 * Reads the public fields directly, while cursorToWeiboItem fills the object through setters.
	 * Every column written here is read back there. MSG_ID is the key addWeiboItem uses to detect
	 * duplicates.
	 */
	public static ContentValues convert(weiboData weiboData) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("USER_ID", weiboData.userid);
		contentValues.put("WEIBO_ID", weiboData.weiboID);
		contentValues.put("CREATE_TIME", weiboData.createTime);
		contentValues.put("CONTENT", weiboData.content);
		contentValues.put("PICTURE", weiboData.picture);
		
		contentValues.put("MSG_ID", weiboData.msgId);
		contentValues.put("REPOST_COUNT", weiboData.repostCount);
		contentValues.put("COMMENT_COUNT", weiboData.commentCount);
		contentValues.put("NICKNAME", weiboData.nickname);
		contentValues.put("HEAD_URL", weiboData.headurl);		
		contentValues.put("REPOST_TIME", weiboData.repostTime);
		contentValues.put("REPOST_CONTENT", weiboData.repostContent);
		contentValues.put("REPOST_PICTURE", weiboData.repostPicture);
		contentValues.put("REPOST_ID", weiboData.repostId);
		contentValues.put("RE_REPOST_COUNT", weiboData.re_repostCount);
		contentValues.put("RE_COMMENT_COUNT", weiboData.re_commentCount);
		contentValues.put("RE_WEIBO_ID", weiboData.re_weiboID);
		contentValues.put("RE_NICKNAME", weiboData.re_nickname);
		contentValues.put("RE_PICTURE", weiboData.re_picture);
		return contentValues;
	}
	/**
	 * Maps only five fields: creation time, content, message id, nickname and head URL.
	 */
	public static ContentValues convert(commentData commentData) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("CREATE_TIME", commentData.createTime);
		contentValues.put("CONTENT", commentData.content);
		contentValues.put("MSG_ID", commentData.msgId);
		contentValues.put("NICKNAME", commentData.nickname);
		contentValues.put("HEAD_URL", commentData.headurl);		
		return contentValues;
	}
	// 数据库cursur转换
	private MobileFriend cursorToMobileFriend(Cursor cursor) {
		MobileFriend mobileFriend = new MobileFriend();
		mobileFriend.setId(cursor.getInt(cursor
				.getColumnIndex("_id")));
		mobileFriend.setBirthDay(cursor.getString(cursor
				.getColumnIndex("FRIEND_BIRTHDAY")));
		mobileFriend.setEmail(cursor.getString(cursor
				.getColumnIndex("FRIEND_EMAIL")));
		mobileFriend.setFriendID(cursor.getString(cursor
				.getColumnIndex("FRIEND_ID")));
		mobileFriend.setFriendName(cursor.getString(cursor
				.getColumnIndex("FRIEND_NAME")));
		mobileFriend.setImState(cursor.getInt(cursor
				.getColumnIndex("IM_STATE")));
		mobileFriend.setMobile(cursor.getString(cursor
				.getColumnIndex("FRIEND_MOBILE")));
		// Only a stored 1 counts as installed; any other value, including null, reads as false.
		mobileFriend.setIMInstalled((1 == cursor.getInt(cursor
				.getColumnIndex("IS_IM_INSTALLED"))));
		mobileFriend.setSignInfo(cursor.getString(cursor
				.getColumnIndex("FRIEND_SIGNINFO")));
		mobileFriend.setWeibo(cursor.getString(cursor
				.getColumnIndex("FRIEND_WEIBO")));
		mobileFriend.setFriendDistance(cursor.getString(cursor
				.getColumnIndex("FRIEND_DISTANCE")));
		return mobileFriend;
	}

	private WeiboFriend cursorToWeiboFriend(Cursor cursor) {
		WeiboFriend weiboFriend = new WeiboFriend();
		weiboFriend.setId(cursor.getInt(cursor
				.getColumnIndex("_id")));

		weiboFriend.setFriendID(cursor.getString(cursor
				.getColumnIndex("FRIEND_ID")));
		weiboFriend.setSinaWeiboID(cursor.getString(cursor
				.getColumnIndex("SINA_WEIBO_ID")));
		weiboFriend.setFriendName(cursor.getString(cursor
				.getColumnIndex("FRIEND_NAME")));
		weiboFriend.setHeadImg(cursor.getString(cursor
				.getColumnIndex("FRIEND_HEAD_IMG")));
		weiboFriend.setImState(cursor.getInt(cursor
				.getColumnIndex("IM_STATE")));
		// Both flags count as true only for a stored 1.
		weiboFriend.setIMFriends((1 == cursor.getInt(cursor
				.getColumnIndex("IS_IM_FRIENDS"))));
		weiboFriend.setIMInstalled((1 == cursor.getInt(cursor
				.getColumnIndex("IS_IM_INSTALLED"))));
		weiboFriend.setSignInfo(cursor.getString(cursor
				.getColumnIndex("FRIEND_SIGNINFO")));
		weiboFriend.setFriendDistance(cursor.getString(cursor
				.getColumnIndex("FRIEND_DISTANCE")));
		return weiboFriend;
	}

	/**
	 * Reads back the same column mapping that convert(ChatLog) writes, including the path, percent
	 * and clip time stored under the FONT_STYLE, TEXT_COLOR and TEXT_SIZE columns.
	 */
	private ChatLog cursorToChatLog(Cursor cursor) {
		ChatLog chatLog = new ChatLog();
		chatLog.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		chatLog.setChatState(cursor.getInt(cursor
				.getColumnIndex("CHAT_STATE")));
		chatLog.setChatType(cursor.getInt(cursor
				.getColumnIndex("CHAT_TYPE")));
		chatLog.setContent(cursor.getString(cursor
				.getColumnIndex("CHAT_CONTENT")));
		chatLog.setLocalPath(cursor.getString(cursor
				.getColumnIndex("FONT_STYLE")));
		chatLog.setFriendID(cursor.getString(cursor
				.getColumnIndex("FRIEND_ID")));
		chatLog.setFriendName(cursor.getString(cursor
				.getColumnIndex("FRIEND_NAME")));
		chatLog.setReaded(cursor.getInt(cursor
				.getColumnIndex("READED")));
		chatLog.setPercent(cursor.getInt(cursor
				.getColumnIndex("TEXT_COLOR")));
		chatLog.setClipTime(cursor.getInt(cursor
				.getColumnIndex("TEXT_SIZE")));
		chatLog.setTime(cursor.getInt(cursor
				.getColumnIndex("CHAT_TIME")));

		chatLog.setImgUrl(cursor.getString(cursor
				.getColumnIndex("CHAT_HEAD")));
		chatLog.setWho(cursor.getInt(cursor.getColumnIndex("WHO")));
		chatLog.setContentType(cursor.getInt(cursor.getColumnIndex("CONTENT_TYPE")));
		return chatLog;
	}

	/**
	 * Reads the start and end times back as strings, matching how convert(CallLog) wrote them.
	 */
	private CallLog cursorToCallLog(Cursor cursor) {
		CallLog callLog = new CallLog();
		callLog.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		callLog.setCallState(cursor.getInt(cursor
				.getColumnIndex("CALL_STATE")));
		callLog.setCallType(cursor.getInt(cursor
				.getColumnIndex("CALL_TYPE")));
		callLog.setUserIconPath(cursor.getString(cursor
				.getColumnIndex("HEAD_PATH")));
		callLog.setEndTime(cursor.getString(cursor
				.getColumnIndex("CALL_TIME")));
		callLog.setFriendID(cursor.getString(cursor
				.getColumnIndex("FRIEND_ID")));
		callLog.setFriendName(cursor.getString(cursor
				.getColumnIndex("FRIEND_NAME")));
		callLog.setStartTime(cursor.getString(cursor
				.getColumnIndex("CALL_START_TIME")));
		callLog.setWho(cursor.getInt(cursor.getColumnIndex("WHO")));
		return callLog;
	}

	/**
	 * Each setter's value comes from the column that convert(weiboData) filled from the matching
	 * field, so the object read back has the same fields that were written, plus _id.
	 */
	private weiboData cursorToWeiboItem(Cursor cursor) {
		weiboData weiboData = new weiboData();
		weiboData.setId(cursor.getInt(cursor
				.getColumnIndex("_id")));
		weiboData.setCommentCount(cursor.getInt(cursor
				.getColumnIndex("COMMENT_COUNT")));
		weiboData.setContent(cursor.getString(cursor
				.getColumnIndex("CONTENT")));
		weiboData.setCreateTime(cursor.getInt(cursor
				.getColumnIndex("CREATE_TIME")));
		weiboData.setHeadurl(cursor.getString(cursor
				.getColumnIndex("HEAD_URL")));
		weiboData.setMsgId(cursor.getString(cursor
				.getColumnIndex("MSG_ID")));
		weiboData.setNickname(cursor.getString(cursor
				.getColumnIndex("NICKNAME")));
		weiboData.setPicture(cursor.getString(cursor
				.getColumnIndex("PICTURE")));
		weiboData.setRe_commentCount(cursor.getInt(cursor
				.getColumnIndex("RE_COMMENT_COUNT")));
		weiboData.setRe_nickname(cursor.getString(cursor
				.getColumnIndex("RE_NICKNAME")));
		weiboData.setRe_picture(cursor.getString(cursor
				.getColumnIndex("RE_PICTURE")));
		weiboData.setRe_repostCount(cursor.getInt(cursor
				.getColumnIndex("RE_REPOST_COUNT")));
		weiboData.setWeiboID(cursor.getString(cursor
				.getColumnIndex("WEIBO_ID")));
		weiboData.setRepostContent(cursor.getString(cursor
				.getColumnIndex("REPOST_CONTENT")));
		weiboData.setRepostCount(cursor.getInt(cursor
				.getColumnIndex("REPOST_COUNT")));
		weiboData.setRepostId(cursor.getString(cursor
				.getColumnIndex("REPOST_ID")));
		weiboData.setRepostPicture(cursor.getString(cursor
				.getColumnIndex("REPOST_PICTURE")));
		weiboData.setRepostTime(cursor.getInt(cursor
				.getColumnIndex("REPOST_TIME")));
		weiboData.setUserid(cursor.getString(cursor
				.getColumnIndex("USER_ID")));
		weiboData.setRe_weiboID(cursor.getString(cursor
		 				.getColumnIndex("RE_WEIBO_ID")));
		return weiboData;
	}
	/**
	 * Mirrors convert(commentData) and also reads the row's _id.
	 */
	private commentData cursorToCommentItem(Cursor cursor) {
		commentData commentData = new commentData();
		commentData.setId(cursor.getInt(cursor
				.getColumnIndex("_id")));
		commentData.setContent(cursor.getString(cursor
				.getColumnIndex("CONTENT")));
		commentData.setCreateTime(cursor.getInt(cursor
				.getColumnIndex("CREATE_TIME")));
		commentData.setHeadurl(cursor.getString(cursor
				.getColumnIndex("HEAD_URL")));
		commentData.setMsgId(cursor.getString(cursor
				.getColumnIndex("MSG_ID")));
		commentData.setNickname(cursor.getString(cursor
				.getColumnIndex("NICKNAME")));
		return commentData;
	}

}
