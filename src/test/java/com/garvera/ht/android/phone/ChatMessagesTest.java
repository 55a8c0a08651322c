/*
 * Drives two phone screens under Robolectric against a stub server that each test starts afresh:
 * the talk button on a friend's posts screen, and how the Messages tab reuses its list rows. Each
 * test logs in through TestHelper.openIM and polls with until for data the login stores in the
 * database. It then feeds synthetic touches through the private touch helper and checks the
 * started intents, toasts and row drawables. Teardown releases the app's IM engine before it stops
 * the server.
 */
package com.garvera.ht.android.phone;

import static com.garvera.ht.android.phone.TestHelper.openIM;
import static com.garvera.ht.android.phone.TestHelper.text;
import static com.garvera.ht.android.phone.TestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.entity.CallLog;
import com.garvera.ht.android.phone.entity.ChatLog;
import com.garvera.ht.android.phone.tools.BitmapCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import stubs.server.StubServer;
import stubs.start.Device;

/** A voice message recorded for a chat, and the rows of the Messages tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagesTest {
    /**
     * The IM id that the chat intent must carry as its user id once the posts of chen_weibo start
     * a chat.
     */
    private static final String CHEN = "234567891";

    private StubServer server;
    private IMApplication app;

    /**
     * The application is fetched only after the server is running, so each test gets a new server
     * and the app as TestHelper gives it.
     */
    @Before
    public void startServer() throws IOException {
        server = TestHelper.startServer();
        app = TestHelper.app();
    }

    @After
    public void stopServer() throws IOException {
        app.releaseIMEngine();
        server.stop();
    }

    /** On a friend's posts, a held talk button records a voice message for the chat; a mere tap is too short. */
    @Test
    @Config(shadows = Device.Microphone.class)
    public void aVoiceMessageHeldOnAFriendsPostsGoesToTheChatAndATapIsTooShort() throws Exception {
        Device.install(app, "stubs/device-1.txt");
        openIM(3000, "lin_weibo", "123456");
        // The posts screen is opened only once the login has stored chen_weibo as a weibo friend.
        until(() -> app.getDBMethedUtil().queryWeiboFriend("SINA_WEIBO_ID", "chen_weibo") != null);
        WeiboSingleListActivity posts = TestHelper.open(WeiboSingleListActivity.class,
                new Intent().putExtra(WeiboSingleListActivity.Intent_Weibo_Weibo_Id, "chen_weibo"));
        View talk = posts.findViewById(R.id.btn_weibo_single_list_speaker);
        touch(talk, MotionEvent.ACTION_DOWN);
        // Advances the main looper's clock three seconds between press and release, so the held
        // press lasts long enough to count as a recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(talk, MotionEvent.ACTION_UP);
        // Consumes the started chat intent, so the assertNull at the end sees only what the short
        // tap starts.
        Intent chat = shadowOf(posts).getNextStartedActivity();
        assertEquals(CHEN, chat.getStringExtra(ChatActivity.USER_ID));
        // The regex strips everything after the last slash, e.g. "a/b/rec.amr" becomes "a/b/", so
        // the recording must sit directly in the save directory.
        assertEquals(Util.getSavePath(), chat.getStringExtra(ChatActivity.FILE_PATH).replaceAll("[^/]*$", ""));

        View screen = posts.findViewById(R.id.layout_single_list);
        touch(talk, MotionEvent.ACTION_DOWN);
        // No looper time passes between down and up, which makes this the too-short press.
        touch(talk, MotionEvent.ACTION_UP);
        assertEquals(app.getString(R.string.record_beyond_time_too_short), ShadowToast.getTextOfLatestToast());
        // After the short press, no view with the record_audio_time id is left in the window.
        assertNull(screen.getRootView().findViewById(R.id.record_audio_time));
        assertNull(shadowOf(posts).getNextStartedActivity());
    }

    /**
     * A row the list hands back for a friend whose head is not loaded (chats) or who has none
     * (calls) shows the default head, not that of the friend it showed before.
     */
    @Test
    public void aReusedRowOfTheMessagesTabShowsNoHeadOfTheFriendItShowedBefore() {
        IM main = openIM(3000, "lin_weibo", "123456");
        String head = "http://chat.server.example/heads/chen.png";
        // Only Chen's head URL is in BitmapCache, so Chen's rows can show a loaded head, while
        // Wang's chat head (an uncached URL) and call head (an empty path) cannot.
        BitmapCache.putCache(head, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Each friend gets one chat log and one call log, so both sub-tabs list exactly two rows.
        for (String friend : new String[] {"Chen", "Wang"}) {
            ChatLog log = new ChatLog();
            log.setFriendID(friend);
            log.setFriendName(friend);
            log.setContent("Hello");
            log.setImgUrl(friend.equals("Chen") ? head : "http://chat.server.example/heads/wang.png");
            app.getDBMethedUtil().addChatLog(log);
            CallLog call = new CallLog();
            call.setFriendID(friend);
            call.setFriendName(friend);
            call.setUserIconPath(friend.equals("Chen") ? head : "");
            app.getDBMethedUtil().addCallLog(call);
        }
        main.findViewById(R.id.button_msg).performClick();
        ListView list = (ListView) main.findViewById(R.id.lv_msg_list);
        for (int tab : new int[] {R.id.msg_chat, R.id.msg_call}) {
            // The sub-tabs switch on ACTION_DOWN, and both fill the same lv_msg_list.
            touch(main.findViewById(tab), MotionEvent.ACTION_DOWN);
            until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            // The test does not assume a row order: chen is 0 if row 0 is named Chen, otherwise 1.
            int chen = text(list, 0, R.id.tv_msg_person_name).equals("Chen") ? 0 : 1;
            // A null convertView makes a fresh row bound to Chen.
            View row = list.getAdapter().getView(chen, null, list);
            ImageView image = (ImageView) row.findViewById(R.id.iv_msg_head);
            assertNotEquals(R.drawable.img_default_head, shadowOf(image.getDrawable()).getCreatedFromResId());
            // Passing Chen's row as convertView makes the adapter rebind the same ImageView to the
            // other friend, so the next assertion checks the recycled view.
            list.getAdapter().getView(1 - chen, row, list);
            assertEquals(R.drawable.img_default_head, shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Dispatches one event at (1, 1) with no meta state; the obtained event is recycled after
     * dispatch.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
