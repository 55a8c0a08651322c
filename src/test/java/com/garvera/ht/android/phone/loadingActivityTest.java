package com.garvera.ht.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.server.UpdateServer;

/** The splash screen's version check against the update server on chat.server.example:9999. */
@RunWith(RobolectricTestRunner.class)
public class loadingActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private UpdateServer server;

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Runs the splash screen until it shows a dialog or starts another screen. */
    private Intent runSplash(String serverVersion) throws Exception {
        File apk = folder.newFile("HappyTalk.apk");
        Files.write(apk.toPath(), new byte[5000]);
        server = UpdateServer.start(serverVersion, apk, false);
        loadingActivity activity = Robolectric.buildActivity(loadingActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        Intent next = runSplash("1.0.1");
        assertNull(next);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.formate_has_new_version, "1.0.1"),
                shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void sameVersionGoesOnToLogin() throws Exception {
        Intent next = runSplash("1.0.0");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(loginChoiceActivity.class.getName(), next.getComponent().getClassName());
    }
}
