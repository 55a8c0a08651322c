/*
 * Checks helpers in Util: a waiting dialog that times out into a toast, a digit test, packing an
 * IP address into an int, and adding time-divider chat logs. The divider test writes to the app's
 * database through DBMethedUtil, so each of its assertions depends on the logs added earlier in
 * the same test.
 */
package com.garvera.ht.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.db.DBMethedUtil;
import com.garvera.ht.android.phone.entity.ChatLog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void waitingDialogTimesOutWithItsMessageUnlessCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both dialogs time out after 1000 ms, but only this one is left running, so exactly one
        // toast is expected, with its timeout text.
        Dialog waiting = Util.showTimerOutWaitingDialog(activity, R.string.login_login_info, 1000, R.string.login_error_timeout);
        Dialog cancelled = Util.showTimerOutWaitingDialog(activity, R.string.comment_going, 1000, R.string.comment_failed);
        assertTrue(waiting.isShowing());
        cancelled.cancel();
        // Exactly 1000 ms of looper time is enough for the timeout to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(waiting.isShowing());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.login_error_timeout), ShadowToast.getTextOfLatestToast());
    }

    /** It guards Integer.parseInt of the engine's weibo times. */
    @Test
    public void isNumericTakesOnlyDigits() {
        assertTrue(Util.isNumeric("1335000000"));
        assertFalse(Util.isNumeric(null));
        // null and the empty string both give false.
        assertFalse(Util.isNumeric(""));
        assertFalse(Util.isNumeric("12a"));
    }

    /** IMEngine.inet_addr puts the first number in the low byte: 192.168.1.16 is 0x1001A8C0. */
    @Test
    public void ipToIntUsesTheEngineByteOrder() {
        assertEquals(0x1001A8C0, Util.ipToInt("192.168.1.16"));
    }

    @Test
    public void timeDividerOnlyAfterAGap() {
        IMApplication app = (IMApplication) RuntimeEnvironment.getApplication();
        app.setImID("100000001");
        DBMethedUtil dbm = app.getDBMethedUtil();
        int t = 1335000000;
        ChatLog first = Util.addChatlogTimeDivide(app, "100000002", t);
        assertEquals(ChatLog.CONTENT_DIVIDE, first.getContentType());
        // The divider is stored as well as returned, so it gets a positive database id.
        assertTrue(first.getId() > 0);
        // An hour later there is still no divider, because no message has come after the first
        // one.
        assertNull(Util.addChatlogTimeDivide(app, "100000002", t + 3600));

        ChatLog message = new ChatLog();
        message.setFriendID("100000002");
        message.setFriendName("friend");
        message.setTime(t + 10);
        dbm.addChatLog(message);
        // The message is at t + 10, and t + 60 is only 50 s after it, so no divider.
        assertNull(Util.addChatlogTimeDivide(app, "100000002", t + 60));
        // t + 3600 is 3590 s after the message, so a divider is added.
        assertNotNull(Util.addChatlogTimeDivide(app, "100000002", t + 3600));
        // Another friend id with no logs of its own gets a divider, as the first friend did at the
        // start.
        assertNotNull(Util.addChatlogTimeDivide(app, "100000003", t + 60));
    }
}
