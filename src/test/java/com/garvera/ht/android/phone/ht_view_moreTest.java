/*
 * Drives the More tab's export-contact action against a stub upload server under Robolectric,
 * checking the finished upload and the refusal shown for a login type with no bound account.
 * Before each test the stub server starts and a 21-entry address book is written to a temporary
 * file and installed as the device's contacts. After each test the application's IM engine is
 * released and the server is stopped. The upload result arrives through the main looper, so the
 * first test pumps that looper until the result dialog replaces the confirmation and progress
 * dialogs.
 */
package com.garvera.ht.android.phone;

import static com.garvera.ht.android.phone.TestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.garvera.ht.android.phone.application.IMApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;
import stubs.start.Device;

/** The More tab's contact upload to the upload server on chat.server.example:9996. */
@RunWith(RobolectricTestRunner.class)
public class ht_view_moreTest {
    /**
     * Started before each test and stopped after it.
     */
    private StubServer server;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The phone's address book holds 21 numbers, which TcpClient sends as two packets. */
    @Before
    public void startServerAndPhone() throws Exception {
        server = TestHelper.startServer();
        List<String> device = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            // For i = 0 the line is "contact Contact 0 13900001000"; adding 1000 to i keeps every
            // number eleven digits long and different for i up to 20.
            device.add("contact Contact " + i + " 1390000" + (1000 + i));
        }
        File file = folder.newFile("device.txt");
        Files.write(file.toPath(), device);
        Device.install(TestHelper.app(), file.getPath());
    }

    @After
    public void stopServer() throws Exception {
        TestHelper.app().releaseIMEngine();
        server.stop();
    }

    @Test
    public void contactUploadEndsWithTheSuccessMessage() throws Exception {
        IM im = Robolectric.buildActivity(IM.class).setup().get();
        ((IMApplication) im.getApplication()).setImID("123456789");
        im.findViewById(R.id.button_more).performClick();
        im.findViewById(R.id.export_contact).performClick();
        // The export click first asks for confirmation; pressing its positive button starts the
        // upload.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper until the latest dialog is neither the confirmation nor a progress
        // dialog, which leaves the upload's result dialog as the latest one.
        until(4, ShadowLooper::idleMainLooper, () -> ShadowAlertDialog.getLatestAlertDialog() != ask
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(im.getString(R.string.upload_end),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aWeiboLoginWithNoBoundAccountIsToldWhyInsteadOfUploading() {
        IMApplication app = TestHelper.app();
        app.setImID("123456789");
        // The login type is set before the activity is built, and with no bound account the export
        // shows its explanation right away, so the dialog is read without any wait.
        app.setLoginType(3000);
        IM im = Robolectric.buildActivity(IM.class).setup().get();
        im.findViewById(R.id.button_more).performClick();
        im.findViewById(R.id.export_contact).performClick();
        assertEquals(im.getString(R.string.upload_al_need),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
