package com.garvera.ht.android.phone.db;

import static org.junit.Assert.assertEquals;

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
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication(), "test.db").getWritableDatabase();
        String[] tables = {DBDefine.CALLLOGS.TABLE_NAME, DBDefine.CHATLOGS.TABLE_NAME,
                DBDefine.COMMENT_ITEM.TABLE_NAME, DBDefine.MOBILE_FRIENDS.TABLE_NAME,
                DBDefine.WEIBO_FRIENDS.TABLE_NAME, DBDefine.NEARESTCONTACT.TABLE_NAME,
                DBDefine.WEIBO_ITEM.TABLE_NAME};
        for (String table : tables) {
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] {table});
            assertEquals(table, 1, c.getCount());
            c.close();
        }
        db.close();
    }
}
