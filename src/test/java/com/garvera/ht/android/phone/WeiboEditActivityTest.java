package com.garvera.ht.android.phone;

import static com.garvera.ht.android.phone.TestHelper.openTimeline;
import static com.garvera.ht.android.phone.TestHelper.text;
import static com.garvera.ht.android.phone.TestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import stubs.server.StubServer;

/** Posting a weibo from the compose screen over the main screen, after a weibo login. */
@RunWith(RobolectricTestRunner.class)
public class WeiboEditActivityTest {
    private StubServer server;
    private IMApplication app;
    private IM main;

    @Before
    public void logIn() throws IOException {
        server = TestHelper.startServer();
        app = TestHelper.app();
        main = TestHelper.openIM(3000, "lin_weibo", "123456");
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
        until(edit::isFinishing);
        assertEquals(app.getString(R.string.weibo_send_successful), ShadowToast.getTextOfLatestToast());
        // The server keeps the post: Lin's timeline shows it above the data file's two.
        assertEquals("@Chen: lunch at noon?", text(openTimeline(main, 3), 1, R.id.tv_content));
    }

    @Test
    public void anEmptyTextIsRefused() throws InterruptedException {
        WeiboEditActivity edit = Robolectric.buildActivity(WeiboEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.ed_weibo_edit)).setText("   ");
        edit.onSend(null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.error_edit_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // Nothing reached the server: the timeline still shows the data file's two posts.
        openTimeline(main, 2);
    }
}
