package com.garvera.ht.android.phone.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

/**
 * Opens the database given by dbName and notifies content observers of changes.
 */
public class DBHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this number makes onUpgrade drop and recreate every table, losing all stored rows.
	 */
	public static final int DATABASE_VERSION = 4;
	private DBDefine mDBDefine = null;
	private ContentResolver mContentResolver;

	public DBHelper(Context context, String dbName) {
		super(context, dbName, null, DATABASE_VERSION);
		mDBDefine = new DBDefine();
		mContentResolver =  context.getContentResolver();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// One try covers all the CREATE statements. A failure is thrown on, so the helper rolls
		// back, records no version and tries again at the next open.
		try {
		    db.execSQL(mDBDefine.createCommentItemTableSql());
		    db.execSQL(mDBDefine.createWeiboItemTableSql());
			db.execSQL(mDBDefine.createCallLogsTableSql());
			db.execSQL(mDBDefine.createChatLogsTableSql());
			db.execSQL(mDBDefine.createMobileFriendsTableSql());
			db.execSQL(mDBDefine.createWeiboFriendTableSql());
			db.execSQL(mDBDefine.createNearestContactTableSql());
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Upgrades don't migrate data: every table is dropped and rebuilt from scratch. Equal or lower
	 * versions are left alone here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    if(newVersion > oldVersion){
	        Log.v("DBHelper","oldVersion: " + oldVersion + ";newVersion: " + newVersion);
    		String []strTableNameArray = {DBDefine.CALLLOGS.TABLE_NAME,
    		                           DBDefine.CHATLOGS.TABLE_NAME,
    		                           DBDefine.COMMENT_ITEM.TABLE_NAME,
    		                           DBDefine.MOBILE_FRIENDS.TABLE_NAME,
    		                           DBDefine.WEIBO_FRIENDS.TABLE_NAME,
    		                           DBDefine.NEARESTCONTACT.TABLE_NAME,
    		                           DBDefine.WEIBO_ITEM.TABLE_NAME};
    		// IF EXISTS: a table the old version did not have yet is skipped, and the rest are dropped.
    		try {
    			for (int i = 0, N = strTableNameArray.length; i < N; ++i) {
    				db.execSQL("DROP TABLE IF EXISTS " + strTableNameArray[i]);
    			}
    		} catch (SQLException e) {
    			e.printStackTrace();
    		}
    		// Runs even if dropping failed; a table left in place then fails onCreate, which throws.
    		onCreate(db);
	    }
	}
    
    /**
     * Passing a null observer notifies every observer registered for the uri, the caller's
     * included.
     */
    public void sendNotify(Uri uri) {
        mContentResolver.notifyChange(uri, null);
    }
}
