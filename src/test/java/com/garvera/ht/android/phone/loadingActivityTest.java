/*
 * Runs the splash screen's update check under Robolectric against a local update server and checks
 * each outcome. These are a newer version offered, downloaded and handed to an install intent; a
 * forced update offering exit; the same version going on to the login choice screen; and failures
 * shown as dialogs for an unreachable server, a package folder that cannot be made, and a refused
 * segment. runSplash writes a random 5000-byte package, starts UpdateServer with it and builds the
 * activity. waitForScreen then pumps the main looper until a non-progress dialog appears or
 * another screen starts. Tests that accept the offer first mark external storage mounted with free
 * blocks and reset the dialog shadow.
 */
package com.garvera.ht.android.phone;

import static com.garvera.ht.android.phone.TestHelper.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Random;

import stubs.server.UpdateServer;

/** The splash screen's version check against the update server on chat.server.example:9999. */
@RunWith(RobolectricTestRunner.class)
public class loadingActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private UpdateServer server;
    /**
     * A raw socket that replaces UpdateServer when a test scripts the protocol byte by byte.
     */
    private ServerSocket fake;
    private loadingActivity activity;
    /**
     * The served package, kept so the downloaded file can be compared with it byte for byte.
     */
    private byte[] apk;

    @After
    public void stopServer() throws Exception {
        // Either server may be absent: the unreachable-server test starts none, and the
        // fragmented-refusal test opens only the raw socket.
        if (server != null)
            server.stop();
        if (fake != null)
            fake.close();
    }

    /** Starts the splash screen with that package on the update server and waits as below. */
    private Intent runSplash(String serverVersion, boolean forced) throws Exception {
        // Two download segments' worth of package.
        apk = new byte[5000];
        // Seed 1 gives the same package bytes on every run.
        new Random(1).nextBytes(apk);
        File file = folder.newFile("HappyTalk.apk");
        Files.write(file.toPath(), apk);
        server = UpdateServer.start(serverVersion, file, forced);
        activity = Robolectric.buildActivity(loadingActivity.class).setup().get();
        return waitForScreen();
    }

    /** The message of the dialog the splash screen shows. */
    private String shownMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Lets the splash screen work until it shows a dialog other than a progress one or starts another screen. */
    private Intent waitForScreen() {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand back the intent; each check takes the next
        // started intent from the shadow, so it is kept at the moment it is seen, and next[0]
        // stays null when a dialog ended the wait.
        until(5, ShadowLooper::idleMainLooper, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                || ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return next[0];
    }

    @Test
    public void newerVersionOnTheServerIsOfferedDownloadedAndInstalled() throws Exception {
        // A newer version on the server shows an offer dialog instead of starting a screen, so the
        // wait returns null.
        assertNull(runSplash("1.0.1", false));
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.formate_has_new_version, "1.0.1"),
                shadowOf(offer).getMessage().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registered block counts for the external directory give the download's free-space check
        // room for the package.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Clearing the dialog record makes waitForScreen stop at the next dialog or started
        // screen, not at the offer still on record.
        ShadowAlertDialog.reset();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = waitForScreen();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent's data is the downloaded file's path; reading that file back shows
        // both segments were written, complete and in order.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void aPackageFileThatCannotBeCreatedFailsTheInstall() throws Exception {
        runSplash("1.0.1", false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // A file where the package's folder goes.
        new File(Environment.getExternalStorageDirectory(), "HappyTalk").createNewFile();
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForScreen();
        // Space was registered, yet the expected text is the storage-space message, which is what
        // the splash screen shows when the package file cannot be made.
        assertEquals(activity.getString(R.string.tip_sdcard_space_not_enough), shownMessage());
    }

    /** An update server that offers 1.0.1 and refuses its first segment (code 1) in a header sent in two pieces. */
    @Test
    public void aRefusalWhoseHeaderArrivesInPiecesFailsTheDownload() throws Exception {
        // Listening on the update port in place of UpdateServer lets the test decide how each
        // answer is split.
        fake = new ServerSocket(UpdateServer.PORT, 1, InetAddress.getByName("chat.server.example"));
        new Thread(() -> {
            try (Socket s = fake.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                OutputStream out = s.getOutputStream();
                // The client's version query and then its first segment request each take 96
                // bytes.
                in.readFully(new byte[96]);
                // Answers the version query with return code 0 and an end position of 5000, which
                // the splash screen turns into an offer.
                out.write(answer(10001, 5000, 0));
                in.readFully(new byte[96]);
                byte[] refusal = answer(10001, 0, 1);
                // The refusal's 100 bytes go out as two halves with a 300 ms pause between them,
                // so the client has to gather the header over more than one read before it sees
                // the code.
                out.write(refusal, 0, 50);
                out.flush();
                Thread.sleep(300);
                out.write(refusal, 50, 50);
                s.setSoTimeout(6000);
                // Waits up to six seconds for 97 more bytes; the client closing the connection
                // ends the read, and the catch below then ends the thread.
                in.readFully(new byte[97]);
            } catch (Exception e) {
                // The client closed the connection.
            }
        }).start();
        activity = Robolectric.buildActivity(loadingActivity.class).setup().get();
        // This first wait stops at the offer dialog built from the scripted answer.
        waitForScreen();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForScreen();
        assertEquals(activity.getString(R.string.tip_server_break_off), shownMessage());
    }

    /** An update server's answer of 100 bytes: length, version, end position and return code, little-endian. */
    private static byte[] answer(int version, int endPos, int code) {
        // Offsets 0, 12, 20 and 96 hold the four fields named above, and every other byte stays
        // zero.
        return ByteBuffer.allocate(100).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(0, 100).putInt(12, version).putInt(20, endPos).putInt(96, code).array();
    }

    @Test
    public void forcedUpdateOffersExitInsteadOfSkip() throws Exception {
        runSplash("1.0.1", true);
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // In a forced update the negative button reads the exit text instead of offering a skip.
        assertEquals(activity.getString(R.string.exit), offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    }

    @Test
    public void sameVersionGoesOnToLogin() throws Exception {
        Intent next = runSplash("1.0.0", false);
        // No dialog was recorded at all, and the started intent targets the login choice screen.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(loginChoiceActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anUnreachableUpdateServerIsToldThenLoginFollows() {
        // No server is started, so the splash screen's connection attempt fails.
        activity = Robolectric.buildActivity(loadingActivity.class).setup().get();
        assertNull(waitForScreen());
        assertEquals(activity.getString(R.string.tip_server_no_response), shownMessage());
        AlertDialog failed = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(loginChoiceActivity.class.getName(), waitForScreen().getComponent().getClassName());
    }
}
