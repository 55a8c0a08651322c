package com.garvera.ht.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.garvera.ht.android.phone.application.IMApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Path;

import stubs.server.Msg;
import stubs.server.StubServer;

/** Posting a weibo from the compose screen over the main screen, after a weibo login. */
@RunWith(RobolectricTestRunner.class)
public class WeiboEditActivityTest {
    private StubServer server;
    private IMApplication app;
    private volatile String posted;

    @Before
    public void logIn() throws IOException {
        server = StubServer.start(Path.of("stubs/server-data.txt"));
        // The server takes the post and answers 228 with result 0.
        server.on("SendUserSelfWeiboContent", (s, c) -> {
            posted = c.s(1);
            s.send(new Msg(228).u8(0).bytes());
        });
        app = (IMApplication) RuntimeEnvironment.getApplication();
        app.setServerIp(InetAddress.getByName("chat.server.example").getHostAddress());
        Login login = Robolectric.buildActivity(Login.class, new Intent().putExtra(Login.Choice_Login_TYPE, 3000)).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("lin_weibo");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.onLogin(null);
        IMTest.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Robolectric.buildActivity(IM.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    @After
    public void stopServer() throws IOException {
        app.releaseIMEngine();
        server.stop();
    }

    @Test
    public void thePostReachesTheServerAndItsResultClosesTheScreen() {
        WeiboEditActivity edit = Robolectric.buildActivity(WeiboEditActivity.class,
                new Intent().putExtra("at", "@Chen:")).setup().get();
        EditText content = (EditText) edit.findViewById(R.id.ed_weibo_edit);
        assertEquals("@Chen:", content.getText().toString());
        content.append(" lunch at noon?");
        edit.onSend(null);
        IMTest.until(edit::isFinishing);
        assertEquals("@Chen: lunch at noon?", posted);
        assertEquals(app.getString(R.string.weibo_send_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyTextIsRefused() throws InterruptedException {
        WeiboEditActivity edit = Robolectric.buildActivity(WeiboEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.ed_weibo_edit)).setText("   ");
        edit.onSend(null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.error_edit_empty), ShadowToast.getTextOfLatestToast());
        assertNull(posted);
        assertFalse(edit.isFinishing());
    }
}
