/*
 * Runs the weibo screens end to end against a StubServer. Before each test the server starts, the
 * app logs in with type 3000, opens the main screen, and waits for its weibo tab to show two
 * posts. Tests move from screen to screen with next, which takes the intent an activity started,
 * checks its target class and builds that screen. openPost taps a timeline row to reach a post's
 * detail. Waits go through until, which idles the main looper while the app's threads work, and
 * after each test the IM engine is released before the server stops.
 */
package com.garvera.ht.android.phone;

import static com.garvera.ht.android.phone.TestHelper.posts;
import static com.garvera.ht.android.phone.TestHelper.text;
import static com.garvera.ht.android.phone.TestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvera.ht.android.phone.application.IMApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import stubs.server.StubServer;

/** The weibo screens against the IM stand-in server (posts and a comment from stubs/server-data.txt). */
@RunWith(RobolectricTestRunner.class)
public class WeiboJobsTest {
    private StubServer server;
    private IMApplication app;
    private IM main;
    /**
     * The timeline's rows are the refresh header at 0, then the posts, then the "more" footer, so
     * two posts make four rows.
     */
    private ListView timeline;

    @Before
    public void logInAndOpenTheWeiboTab() throws IOException {
        server = TestHelper.startServer();
        app = TestHelper.app();
        main = TestHelper.openIM(3000, "lin_weibo", "123456");
        // Waits until exactly two posts show, the count the server data starts with.
        timeline = TestHelper.openTimeline(main, 2);
    }

    @After
    public void stopServer() throws IOException {
        app.releaseIMEngine();
        server.stop();
    }

    @Test
    public void theWeiboTabShowsTheTimelineOfTheUserAndTheirFriendsNewestFirst() {
        // Row 1 holds the newest post and row 2 the older post by the other user.
        assertEquals("Good morning from Lin", text(timeline, 1, R.id.tv_content));
        assertEquals("Noodles for lunch today", text(timeline, 2, R.id.tv_content));
        assertEquals("Chen", text(timeline, 2, R.id.tv_nickname));
    }

    @Test
    public void aCommentWrittenOnTheCommentScreenAppearsInThePostsComments() {
        // Row 2 is the other user's post, which the comment, repost, picture and profile tests all
        // act on.
        WeiboItemDetailActivity detail = openPost(2);
        detail.onComent(null);
        WeiboItemCommentActivity comment = next(detail, WeiboItemCommentActivity.class);
        ListView comments = (ListView) comment.findViewById(R.id.lv_weibo_comment_list);
        // The post starts with one comment from the server data.
        until(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        ((EditText) comment.findViewById(R.id.ed_comment_content)).setText("On my way");
        comment.OnComment(null);
        // The screen finishes only once the comment has been sent, and until waits for that.
        until(comment::isFinishing);

        detail.onComent(null);
        ListView again = (ListView) next(detail, WeiboItemCommentActivity.class).findViewById(R.id.lv_weibo_comment_list);
        // A fresh comment screen loads the comments again, and the new comment must now come
        // first, ahead of the older one.
        until(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
        assertEquals("On my way", text(again, 0, R.id.comment_content));
        assertEquals("Save me a seat", text(again, 1, R.id.comment_content));
    }

    @Test
    public void aPostFromTheEditScreenAppearsInTheTimeline() {
        main.findViewById(R.id.btn_weibo_edit).performClick();
        WeiboEditActivity edit = next(main, WeiboEditActivity.class);
        ((EditText) edit.findViewById(R.id.ed_weibo_edit)).setText("Posted from the phone");
        edit.onSend(null);
        until(edit::isFinishing);

        main.findViewById(R.id.btn_list_refresh).performClick();
        // The refresh has to bring back three posts, the new one included, and the newest sits at
        // row 1.
        until(() -> posts(timeline) == 3);
        assertEquals("Posted from the phone", text(timeline, 1, R.id.tv_content));
    }

    @Test
    public void anEmptyPostIsRefusedOnTheEditScreen() {
        main.findViewById(R.id.btn_weibo_edit).performClick();
        WeiboEditActivity edit = next(main, WeiboEditActivity.class);
        ((EditText) edit.findViewById(R.id.ed_weibo_edit)).setText("   ");
        edit.onSend(null);
        // idle runs the queued main-looper work, so the toast is recorded before it is checked;
        // the screen must stay open.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.error_edit_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aRepostAlsoPostedAppearsInTheTimelineQuotingTheOriginal() {
        WeiboItemDetailActivity detail = openPost(2);
        detail.onRepost(null);
        WeiboItemCommentActivity repost = next(detail, WeiboItemCommentActivity.class);
        ((EditText) repost.findViewById(R.id.ed_comment_content)).setText("Me too");
        ((CheckBox) repost.findViewById(R.id.ck_send_weibo)).setChecked(true);
        repost.onRepost(null);
        until(repost::isFinishing);

        main.findViewById(R.id.btn_list_refresh).performClick();
        until(() -> posts(timeline) == 3);
        assertEquals("Me too", text(timeline, 1, R.id.tv_content));
        assertEquals("@Chen:Noodles for lunch today", text(timeline, 1, R.id.tv_repost_content));
    }

    @Test
    public void aPostsPictureIsEnlargedFromItsDetail() {
        WeiboItemDetailActivity detail = openPost(2);
        ImageView picture = detail.findViewById(R.id.iv_picture);
        detail.onPreview(picture);
        picturePreview preview = next(detail, picturePreview.class);
        // The waiting view goes GONE when loading ends, and no toast means no error was shown.
        until(() -> preview.findViewById(R.id.iv_waiting).getVisibility() == View.GONE);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The enlarged size, twice the thumbnail's.
        assertEquals(160, ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.iv_preview)).getDrawable())
                .getBitmap().getWidth());
    }

    @Test
    public void backWhileAPictureIsStillLoadingClosesItsPreviewAndShowsNothingLater() throws IOException {
        // A socket on a free port at the chat host's address stands in for the image server, so
        // the test decides when the picture answer arrives.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("chat.server.example"))) {
            picturePreview preview = TestHelper.open(picturePreview.class, new Intent()
                    .putExtra(picturePreview.URL, "http://chat.server.example:" + slow.getLocalPort() + "/p.png"));
            // accept returns once the preview's loader connects, so OnBack runs while the request
            // is still open.
            try (Socket loading = slow.accept()) {
                preview.OnBack(null);
                assertTrue(preview.isFinishing());
                // A minimal HTTP/1.0 answer with an empty body ends the load.
                loading.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
            }
            // The loader ends and hands on its (empty) result, which the closed preview doesn't show.
            until(5, () -> { }, () -> TestHelper.stillHeld().contains(picturePreview.class.getName()));
            // Once stillHeld shows a queued message for the preview, idle delivers it; the closed
            // screen must still have no drawable and show no toast.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(((ImageView) preview.findViewById(R.id.iv_preview)).getDrawable());
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theProfileScreenShowsTheAuthorsWeiboProfile() {
        WeiboItemDetailActivity detail = openPost(2);
        detail.OnPersonDetail(null);
        WeiboInfoActivity info = next(detail, WeiboInfoActivity.class);
        TextView nickname = (TextView) info.findViewById(R.id.tv_nickname);
        until(() -> nickname.getText().toString().equals("Chen"));
        assertTrue(((TextView) info.findViewById(R.id.tv_sigiture)).getText().toString().endsWith("Out for lunch"));
        // The status button's text starts with the post count 1 and a line break.
        assertTrue(((TextView) info.findViewById(R.id.btn_status)).getText().toString().startsWith("1\n"));
    }

    @Test
    public void theTimelineRefreshesAgainAfterAFriendsPostListIsClosed() {
        WeiboItemDetailActivity detail = openPost(2);
        detail.OnPersonDetail(null);
        WeiboInfoActivity info = next(detail, WeiboInfoActivity.class);
        until(() -> ((TextView) info.findViewById(R.id.tv_nickname)).getText().toString().equals("Chen"));
        info.onWeibo(null);
        // The single-list screen is built from the intent info started and taken right through to
        // destroyed.
        Robolectric.buildActivity(WeiboSingleListActivity.class, shadowOf(info).getNextStartedActivity())
                .setup().pause().stop().destroy();
        // onResume is called directly on main, as when it comes back to the front.
        main.onResume();

        main.findViewById(R.id.btn_list_refresh).performClick();
        View spinner = timeline.getAdapter().getView(0, null, timeline).findViewById(R.id.pb_weibo_list_operation_refresh);
        // The header row's refresh spinner has to stop showing, which shows the refresh still
        // completes.
        until(() -> spinner.getVisibility() != View.VISIBLE);
    }

    /** Taps the timeline's row (the header is row 0) and opens the post's detail screen. */
    private WeiboItemDetailActivity openPost(int row) {
        // getView with no convertView builds a fresh row, and performItemClick passes row as both
        // the position and the id.
        View item = timeline.getAdapter().getView(row, null, timeline);
        timeline.performItemClick(item, row, row);
        return next(main, WeiboItemDetailActivity.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent, so each started screen can be taken only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return TestHelper.open(screen, intent);
    }
}
