package com.garvera.ht.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.garvera.ht.android.phone.application.IMApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import stubs.server.Msg;
import stubs.server.StubServer;

/** The main screen after a weibo login against the IM stand-in server (stubs/server-data.txt). */
@RunWith(RobolectricTestRunner.class)
public class IMTest {
    private static final String LIN = "123456789";
    private static final String CHEN = "234567891";

    private StubServer server;
    private IMApplication app;
    private IM main;

    @Before
    public void logIn() throws IOException {
        server = StubServer.start(Path.of("stubs/server-data.txt"));
        app = (IMApplication) RuntimeEnvironment.getApplication();
        app.setServerIp(InetAddress.getByName("chat.server.example").getHostAddress());
        Login login = Robolectric.buildActivity(Login.class, new Intent().putExtra(Login.Choice_Login_TYPE, 3000)).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("lin_weibo");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.onLogin(null);
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(IM.class.getName(), started.getComponent().getClassName());
        main = Robolectric.buildActivity(IM.class, started).setup().get();
    }

    @After
    public void stopServer() throws IOException {
        app.releaseIMEngine();
        server.stop();
    }

    @Test
    public void eachTabShowsItsViewAloneInTheContentFrame() {
        FrameLayout content = (FrameLayout) main.findViewById(R.id.layout_main_root);
        int[][] tabs = {{R.id.button_weibo, R.id.lv_weibo_square_list}, {R.id.button_msg, R.id.lv_msg_list},
                {R.id.button_more, R.id.setting_id_exit}, {R.id.button_friend, R.id.lv_friend_list}};
        assertNotNull(content.getChildAt(0).findViewById(R.id.lv_friend_list));
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            assertEquals(1, content.getChildCount());
            assertNotNull(content.getChildAt(0).findViewById(tab[1]));
            assertTrue(main.findViewById(tab[0]).isSelected());
        }
    }

    @Test
    public void anIncomingCallOpensTheCallScreenWithTheCallersName() {
        // The friend list the main screen asks for holds Chen once it arrives.
        until(() -> app.getDBMethedUtil().queryFriend("FRIEND_ID", CHEN) != null);
        server.directory.deliver(server.directory.account(LIN), new Msg(186).id(CHEN).bytes());
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(CallInActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(CHEN, call.getStringExtra(CallInActivity.Intent_Key_UserID));
        assertEquals(1, call.getIntExtra(CallInActivity.Intent_Key_Call_Type, -1));
        assertEquals("Chen", call.getStringExtra(CallInActivity.Intent_Key_UserName));
    }

    @Test
    public void switchingAccountLogsOutAndOpensLoginWithoutTheRecord() {
        main.findViewById(R.id.button_more).performClick();
        main.findViewById(R.id.switch_account).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals(3000, login.getIntExtra(Login.Choice_Login_TYPE, 0));
        assertTrue(login.getBooleanExtra(Login.Login_Clear_Record, false));
        assertEquals(0, app.getUserState());
        assertTrue(main.isFinishing());
    }

    /** Lets the engine's thread and the main looper work until done holds, for at most five seconds. */
    static void until(BooleanSupplier done) {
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
