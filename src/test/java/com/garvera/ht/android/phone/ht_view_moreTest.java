package com.garvera.ht.android.phone;

import static com.garvera.ht.android.phone.TestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.garvera.ht.android.phone.application.IMApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/** The More tab's contact upload to the upload server on chat.server.example:9996. */
@RunWith(RobolectricTestRunner.class)
public class ht_view_moreTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelper.startServer();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** An address book of 21 numbers, which TcpClient sends as two packets. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < 21; i++) {
                cursor.addRow(new Object[] {"Contact " + i, "1390000" + (1000 + i)});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactUploadEndsWithTheSuccessMessage() throws Exception {
        Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY);
        IM im = Robolectric.buildActivity(IM.class).setup().get();
        ((IMApplication) im.getApplication()).setImID("123456789");
        im.findViewById(R.id.button_more).performClick();
        im.findViewById(R.id.export_contact).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(4, ShadowLooper::idleMainLooper, () -> ShadowAlertDialog.getLatestAlertDialog() != ask
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(im.getString(R.string.upload_end),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
