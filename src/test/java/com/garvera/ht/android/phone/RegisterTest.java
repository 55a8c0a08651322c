/*
 * Runs the registration screen against a StubServer started before each test, using a device file
 * written to a temporary folder. The file gives an IMEI, an IMSI, a line number and two contacts.
 * register fills both password fields and taps the third child of the phone-number group, and
 * registered then waits for the login button that the contacts step shows. waitFor moves the main
 * looper on in 100 ms steps so that server replies and timers get delivered. After each test the
 * server stops and the app's IM engine is released.
 */
package com.garvera.ht.android.phone;

import static com.garvera.ht.android.phone.TestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.garvera.ht.android.phone.application.IMApplication;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StubServer;
import stubs.start.Device;

/**
 * Registration by phone on the IM stand-in server: a phone whose line number has no account yet
 * registers through registerActivity; its SMS reaches the server through the device's network
 * (stubs.start.Device, whose SmsManager shadow robolectric.properties names).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * JUnit deletes the folder, with the device file in it, after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private IMApplication app;

    @Before
    public void startServerAndPhone() throws Exception {
        server = TestHelper.startServer();
        app = TestHelper.app();
        File device = folder.newFile("device.txt");
        // The two contact lines give the two rows the first test expects in the upload list; a new
        // server starts for every test, so the line number begins each test unregistered.
        Files.write(device.toPath(), List.of("imei 860000000000009", "imsi 460000000000009", "line 13900000009",
                "contact Lin 13800000001", "contact Chen 13800000002"));
        Device.install(app, device.getPath());
    }

    @After
    public void stop() throws Exception {
        server.stop();
        app.releaseIMEngine();
    }

    @Test
    public void newNumberRegistersShowsItsContactsAndLogsIn() throws Exception {
        registerActivity register = registered();
        assertEquals(2, ((ListView) register.findViewById(R.id.register_upload_list)).getAdapter().getCount());
        String imId = app.getImID();
        // Nine digits with no zero in the first or fourth place: 100100000 matches, 012345678
        // doesn't.
        assertTrue(imId.matches("[1-9][0-9]{2}[1-9][0-9]{5}"));

        register.findViewById(R.id.register_login).performClick();
        // Peeking leaves the intent in place, so the next line can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent im = shadowOf(register).getNextStartedActivity();
        assertEquals(IM.class.getName(), im.getComponent().getClassName());
        assertEquals(imId, im.getStringExtra("user"));
    }

    @Test
    public void sameNumberAgainIsRefusedAsAlreadyRegistered() throws Exception {
        registered();
        // A second registration of the same line number on a new screen, made after the first one
        // has completed.
        register("secret1", "secret1");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.phone_registered), refusal());
    }

    @Test
    public void mismatchedOrShortPasswordsAreRefusedBeforeAnythingIsSent() {
        // Clears any SMS already recorded, so the final null check sees only what these two
        // attempts send.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        register("secret1", "secret2");
        assertEquals(app.getString(R.string.register_error_pwsd_differ), refusal());
        register("short", "short");
        assertEquals(app.getString(R.string.register_error_length), refusal());
        // Ten seconds of looper time gives any delayed send a chance to run before the check that
        // no SMS went out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    /** Registers the phone's number and waits for the contacts step. */
    private registerActivity registered() throws Exception {
        registerActivity register = register("secret1", "secret1");
        waitFor(() -> register.findViewById(R.id.register_login).getVisibility() == View.VISIBLE);
        return register;
    }

    private registerActivity register(String password, String again) {
        // Each call builds a new screen, so the dialog and views it checks come from this attempt;
        // tapping the group's child at index 2 starts the registration.
        registerActivity register = Robolectric.buildActivity(registerActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.register_pwd)).setText(password);
        ((EditText) register.findViewById(R.id.register_repwd)).setText(again);
        ((ViewGroup) register.findViewById(R.id.register_phone_number)).getChildAt(2).performClick();
        return register;
    }

    private static String refusal() {
        // Reads the latest AlertDialog shown anywhere in the app, so it has to be called right
        // after the attempt whose refusal it checks.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Lets the main looper take what the server sends, and its clock run, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // The step runs every 20 ms for up to 5 × 50 = 250 rounds, and each round moves the looper
        // clock on by 100 ms.
        until(5, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)), condition);
    }
}
