package com.garvera.ht.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvera.ht.android.phone.ImEngine.SMSData;
import com.garvera.ht.android.phone.application.IMApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;
import stubs.server.Wire;

/** Login, friends and chat against the IM stand-in server (stubs/server-data.txt). */
@RunWith(RobolectricTestRunner.class)
public class IMJobsTest {
    private static final String LIN = "123456789";
    private static final String CHEN = "234567891";

    private StubServer server;
    private IMApplication app;
    private Socket otherPhone;

    @Before
    public void startServer() throws IOException {
        server = StubServer.start(Path.of("stubs/server-data.txt"));
        app = (IMApplication) RuntimeEnvironment.getApplication();
        // As the start screen does: the server is wherever chat.server.example resolves to.
        app.setServerIp(InetAddress.getByName("chat.server.example").getHostAddress());
    }

    @After
    public void stopServer() throws IOException {
        app.releaseIMEngine();
        if (otherPhone != null) {
            otherPhone.close();
        }
        server.stop();
    }

    @Test
    public void weiboLoginOpensTheMainScreenAsTheAccountsImId() {
        Intent main = login(3000, "lin_weibo", "123456").peekNextStartedActivity();
        assertEquals(IM.class.getName(), main.getComponent().getClassName());
        assertEquals(LIN, main.getStringExtra("user"));
    }

    @Test
    public void wrongPasswordIsRefusedAsAnInvalidUser() {
        Login screen = Robolectric.buildActivity(Login.class, new Intent().putExtra(Login.Choice_Login_TYPE, 3000)).setup().get();
        submit(screen, "lin_weibo", "654321");
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.login_error_invaliduser),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void aSecondLoginElsewhereLogsTheFirstOut() throws IOException {
        openMainScreen(login(3000, "lin_weibo", "123456").peekNextStartedActivity());
        loginOnOtherPhone("13800000001", 2000);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.login_error_useralradylogin),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aMessageToAnOfflineUserReachesItsMessageTabAtItsNextLogin() {
        login(3000, "lin_weibo", "123456");
        SMSData text = new SMSData();
        text.strMsg = "See you at eight";
        text.strFontName = "";
        app.getEngine().sendSMS(CHEN, text);
        app.releaseIMEngine();

        IM main = openMainScreen(login(2000, "13800000002", "123456").peekNextStartedActivity());
        main.findViewById(R.id.button_msg).performClick();
        ListView chats = (ListView) main.findViewById(R.id.lv_msg_list);
        until(() -> chats.getAdapter() != null && chats.getAdapter().getCount() == 1);
        View row = chats.getAdapter().getView(0, null, chats);
        assertEquals("Lin", ((TextView) row.findViewById(R.id.tv_msg_person_name)).getText().toString());
        assertEquals("See you at eight", ((TextView) row.findViewById(R.id.tv_msg_msg)).getText().toString());
    }

    @Test
    public void aFriendComingOnlineIsShownOnlineInTheFriendList() throws IOException {
        IM main = openMainScreen(login(3000, "lin_weibo", "123456").peekNextStartedActivity());
        ListView friends = (ListView) main.findViewById(R.id.lv_friend_list);
        until(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        assertNull(nameOfFirstFriend(friends).getCompoundDrawables()[2]);

        loginOnOtherPhone("chen_weibo", 3000);
        until(() -> nameOfFirstFriend(friends).getCompoundDrawables()[2] != null);
    }

    private static TextView nameOfFirstFriend(ListView friends) {
        return (TextView) friends.getAdapter().getView(0, null, friends).findViewById(R.id.tv_friend_name);
    }

    /** Logs in on the Login screen of that type and waits for the server's answer. */
    private ShadowActivity login(int type, String account, String password) {
        Login screen = Robolectric.buildActivity(Login.class, new Intent().putExtra(Login.Choice_Login_TYPE, type)).setup().get();
        submit(screen, account, password);
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen);
    }

    private static void submit(Login screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.et_account)).setText(account);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(password);
        screen.onLogin(null);
    }

    private static IM openMainScreen(Intent intent) {
        assertNotNull(intent);
        return Robolectric.buildActivity(IM.class, intent).setup().get();
    }

    /** The same account logging in on another phone, straight to the server. */
    private void loginOnOtherPhone(String account, int type) throws IOException {
        otherPhone = new Socket(InetAddress.getByName("chat.server.example"), StubServer.PORT);
        Wire.writeCall(new DataOutputStream(otherPhone.getOutputStream()), "UnifiedAccountLogin",
                0, account, "123456", 3, 2000, type, "", "");
    }

    /** Lets the engine's thread and the main looper work until done holds, for at most five seconds. */
    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
