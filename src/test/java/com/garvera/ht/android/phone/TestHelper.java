package com.garvera.ht.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvera.ht.android.phone.application.IMApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stubs.server.StubServer;
import stubs.server.Wire;

/** What the tests share: the IM stand-in server, logging in through the Login screen, waiting for the app. */
final class TestHelper {
    private TestHelper() {
    }

    static IMApplication app() {
        return (IMApplication) RuntimeEnvironment.getApplication();
    }

    /** Starts the IM stand-in server from stubs/server-data.txt and points the app at it. */
    static StubServer startServer() throws IOException {
        StubServer server = StubServer.start(Path.of("stubs/server-data.txt"));
        pointAtThisMachine();
        return server;
    }

    /**
     * As the start screen does, points the app at wherever chat.server.example resolves to;
     * without it the engine a screen creates connects to the address IMEngine names.
     */
    static void pointAtThisMachine() throws IOException {
        app().setServerIp(InetAddress.getByName("chat.server.example").getHostAddress());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void submit(Login screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.et_account)).setText(account);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(password);
        screen.onLogin(null);
    }

    /** Logs in on the Login screen of that type (2000 phone, 3000 weibo) and takes the screen it starts. */
    static Intent login(int type, String account, String password) {
        Login screen = Robolectric.buildActivity(Login.class,
                new Intent().putExtra(Login.Choice_Login_TYPE, type)).setup().get();
        submit(screen, account, password);
        return until(5, () -> shadowOf(screen).getNextStartedActivity());
    }

    /** Logs in and opens the main screen that the login starts. */
    static IM openIM(int type, String account, String password) {
        Intent main = login(type, account, password);
        assertEquals(IM.class.getName(), main.getComponent().getClassName());
        return open(IM.class, main);
    }

    /** Opens the main screen's weibo tab and waits until its timeline shows that many posts. */
    static ListView openTimeline(IM main, int count) {
        main.findViewById(R.id.button_weibo).performClick();
        ListView timeline = (ListView) main.findViewById(R.id.lv_weibo_square_list);
        until(() -> posts(timeline) == count);
        return timeline;
    }

    /** The posts shown, without the timeline's refresh header and "more" footer. */
    static int posts(ListView timeline) {
        return timeline.getAdapter() == null ? 0 : timeline.getAdapter().getCount() - 2;
    }

    /** The text of the view with that id in the list's row. */
    static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** The same account logging in on another phone, straight to the server. */
    static Socket loginOnOtherPhone(String account, int type) throws IOException {
        Socket phone = new Socket(InetAddress.getByName("chat.server.example"), StubServer.PORT);
        Wire.writeCall(new DataOutputStream(phone.getOutputStream()), "UnifiedAccountLogin",
                0, account, "123456", 3, 2000, type, "", "");
        return phone;
    }

    /**
     * What the phone and the main looper still hold: the classes of the listeners to the phone's
     * call states, then the queued messages, each with the handler or callback that takes it.
     */
    static String stillHeld() {
        StringBuilder held = new StringBuilder();
        Iterable<PhoneStateListener> listeners = ReflectionHelpers.callInstanceMethod(
                shadowOf(app().getSystemService(TelephonyManager.class)), "getListenersForFlags",
                ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
        for (PhoneStateListener listener : listeners) {
            held.append(listener.getClass().getName()).append('\n');
        }
        Looper.getMainLooper().dump(line -> held.append(line).append('\n'), "");
        return held.toString();
    }

    /** Lets the app's threads and the main looper work until done holds, for at most five seconds. */
    static void until(BooleanSupplier done) {
        until(5, ShadowLooper::idleMainLooper, done);
    }

    /** The same until found gives a value, which it returns, for at most that many seconds. */
    static <T> T until(int seconds, Supplier<T> found) {
        AtomicReference<T> value = new AtomicReference<>();
        until(seconds, ShadowLooper::idleMainLooper, () -> {
            value.set(found.get());
            return value.get() != null;
        });
        return value.get();
    }

    /** Every 20 ms, for at most that many seconds, runs step (the main looper's work) until done holds. */
    static void until(int seconds, Runnable step, BooleanSupplier done) {
        boolean held = done.getAsBoolean();
        for (int i = 0; i < seconds * 50 && !held; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            step.run();
            held = done.getAsBoolean();
        }
        assertTrue(held);
    }
}
