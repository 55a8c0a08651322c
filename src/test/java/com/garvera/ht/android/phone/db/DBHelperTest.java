/*
 * Checks, under Robolectric, that DBHelper builds every table on a fresh database and rebuilds
 * them when upgrading from the previous version, and that DBMethedUtil joins nearest-contact ids
 * to friend rows. Each test opens its database through DBHelper's getWritableDatabase, which runs
 * creation or upgrade first, then reads or writes raw SQL against the result.
 */
package com.garvera.ht.android.phone.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    /** onCreate swallows SQL errors, so a bad CREATE statement would silently drop every later table. */
    @Test
    public void createsEveryTable() {
        // Opening a new database runs the creation step, so the checks below see only what
        // onCreate built.
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication(), "test.db").getWritableDatabase();
        String[] tables = {DBDefine.CALLLOGS.TABLE_NAME, DBDefine.CHATLOGS.TABLE_NAME,
                DBDefine.COMMENT_ITEM.TABLE_NAME, DBDefine.MOBILE_FRIENDS.TABLE_NAME,
                DBDefine.WEIBO_FRIENDS.TABLE_NAME, DBDefine.NEARESTCONTACT.TABLE_NAME,
                DBDefine.WEIBO_ITEM.TABLE_NAME};
        for (String table : tables) {
            // sqlite_master lists every schema object, and filtering on type 'table' and the bound
            // name yields one row if the table exists and none if not; a count of 0 fails with the
            // missing table's name as the message.
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] {table});
            assertEquals(table, 1, c.getCount());
            c.close();
        }
        ContentValues call = new ContentValues();
        call.put(DBDefine.CALLLOGS.FRIEND_ID, "234567891");
        call.put(DBDefine.CALLLOGS.FRIEND_NAME, "Chen");
        call.put(DBDefine.CALLLOGS.USER_ID, "123456789");
        // The insert fills three call-log columns, so it also proves those columns exist; insert
        // returns the new row id or -1 on error, so a value above 0 means a row was written.
        assertTrue(db.insert(DBDefine.CALLLOGS.TABLE_NAME, null, call) > 0);
        db.close();
    }

    /** An older database without a table the new version has: every table is dropped and built anew. */
    @Test
    public void upgradeRebuildsEveryTableWhenOneWasMissing() {
        Context context = RuntimeEnvironment.getApplication();
        // The old database is built by hand, without DBHelper: it has only a friends table lacking
        // the distance column, and its version is one below the current one, so opening it through
        // DBHelper takes the upgrade path.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("old.db"), null);
        old.execSQL("CREATE TABLE MOBILEFRIENDS (_id INTEGER PRIMARY KEY, FRIEND_ID VARCHAR)");
        old.setVersion(DBHelper.DATABASE_VERSION - 1);
        old.close();
        SQLiteDatabase db = new DBHelper(context, "old.db").getWritableDatabase();
        // Each query throws if its column or table is missing, so just closing the cursors is the
        // check: the friends table has its current columns and the item table that never existed
        // now does.
        db.rawQuery("SELECT FRIEND_DISTANCE FROM MOBILEFRIENDS", null).close();
        db.rawQuery("SELECT * FROM WEIBO_ITEM", null).close();
        db.close();
    }

    /** The nearest contacts are the friends, with id and name, whose ids the NEARESTCONTACT table holds. */
    @Test
    public void nearestContactsAreFriendsWithTheirNames() {
        Context context = RuntimeEnvironment.getApplication();
        DBMethedUtil util = new DBMethedUtil(new DBHelper(context, "test.db"), context);
        // A second helper on the same file name reaches the same SQLite file, so rows inserted
        // here are seen by the utility's query.
        SQLiteDatabase db = new DBHelper(context, "test.db").getWritableDatabase();
        db.execSQL("INSERT INTO MOBILEFRIENDS (FRIEND_ID, FRIEND_NAME) VALUES ('234567891', 'Chen')");
        db.execSQL("INSERT INTO MOBILEFRIENDS (FRIEND_ID, FRIEND_NAME) VALUES ('345678912', 'Wang')");
        // Only the first of the two friends is listed as nearest, so one row with that name shows
        // the query filters through NEARESTCONTACT rather than returning every friend.
        db.execSQL("INSERT INTO NEARESTCONTACT (FRIEND_ID) VALUES ('234567891')");
        Cursor c = util.queryNearestContactFirends(10);
        assertTrue(c.moveToNext());
        assertEquals("Chen", c.getString(c.getColumnIndex("FRIEND_NAME")));
        assertEquals(1, c.getCount());
        c.close();
        db.close();
    }
}
