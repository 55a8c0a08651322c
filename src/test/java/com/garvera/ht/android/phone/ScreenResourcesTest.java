/*
 * Checks that each chat, call, preview, friend and weibo screen builds through its full setup and
 * contains a given view. open fails with the screen's simple name when the view is missing. Before
 * each test the app's server address is set from the resolved chat host. Intent extras are passed
 * as name/value string pairs through intent, and integer extras are added separately. The chat
 * test first writes logs into the app database, so the history list has rows of every content
 * type.
 */
package com.garvera.ht.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.entity.ChatLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Each chat, call, preview, friend and weibo screen opens with its layout and the views its code casts. */
@RunWith(RobolectricTestRunner.class)
public class ScreenResourcesTest {

    @Before
    public void pointAtThisMachine() throws IOException {
        TestHelper.pointAtThisMachine();
    }

    /**
     * Builds the screen through create, start and resume with TestHelper.open, then asserts the
     * view with that id is in its layout.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent, int viewId) {
        T activity = TestHelper.open(screen, intent);
        assertNotNull(screen.getSimpleName(), activity.findViewById(viewId));
        return activity;
    }

    /**
     * Extras alternate name and value; an odd count throws ArrayIndexOutOfBoundsException when it
     * reads the missing last value.
     */
    private static Intent intent(String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** The history shows one row of every kind, and a face code in a text becomes a face image with a size. */
    @Test
    public void chatShowsEveryRowKindAndFaces() {
        IMApplication app = TestHelper.app();
        for (int kind = 0; kind <= 4; kind++) {
            // Kinds 0 to 3 are written for who 0 and 1, and kind 4 only for who 0: 4 × 2 + 1 = 9
            // logs, the count the list must show.
            for (int who = 0; who <= (kind == 4 ? 0 : 1); who++) {
                ChatLog log = new ChatLog();
                log.setFriendID("234567891");
                log.setFriendName("Chen");
                log.setWho(who);
                log.setContentType(kind);
                // Each text carries a face tag with src 0; only rows of content type 0 are checked
                // for the face below.
                log.setContent("hi <img src=\"0\"/>");
                // The time is distinct for each log, 1000 for kind 0 who 0 up to 1008 for kind 4
                // who 0.
                log.setTime(1000 + kind * 2 + who);
                log.setPercent(50);
                app.getDBMethedUtil().addChatLog(log);
            }
        }
        ChatActivity chat = open(ChatActivity.class, intent(ChatActivity.USER_ID, "234567891"), R.id.btn_av_clip);
        assertFalse(chat.isFinishing());
        ListView list = chat.findViewById(R.id.list_chat_content);
        assertEquals(9, list.getAdapter().getCount());
        boolean faceShown = false;
        for (int i = 0; i < 9; i++) {
            ChatLog log = (ChatLog) list.getAdapter().getItem(i);
            if (log.getContentType() == 0) {
                CharSequence text = ((TextView) log.getLogView().findViewById(R.id.chat_item_content)).getText();
                // Takes the first ImageSpan in the row's text, and [0] throws if none was made;
                // its drawable must have a positive width.
                ImageSpan face = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class)[0];
                assertTrue(face.getDrawable().getBounds().width() > 0);
                faceShown = true;
            }
        }
        assertTrue(faceShown);
    }

    @Test
    public void callScreensOpen() {
        Intent call = intent(AudioCallSingleActivity.CALL_KEY_CALLER, "234567891",
                AudioCallSingleActivity.CALL_KEY_CALLER_NICKNAME, "Chen");
        open(AudioCallSingleActivity.class, call, R.id.iv_mic);
        // The audio and video call screens get the same caller id and nickname extras.
        open(VideoCallSingleActivity.class, call, R.id.call_video_local);
        // With no invitation held by the engine the incoming-call screen closes right after its layout is set.
        open(CallInActivity.class, new Intent(), R.id.call_in_head);
    }

    @Test
    public void previewAndFriendScreensOpen() throws Exception {
        // A real 20×20 PNG is written so the picture screens have a file they can decode.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent media = intent(MediaPreview.PREVIEW_URL, picture.getPath());
        // The type is an int extra, so it is added after the string pairs.
        media.putExtra(MediaPreview.PREVIEW_TYPE, 3);
        assertFalse(open(MediaPreview.class, media, R.id.media_preview_img).isFinishing());
        open(picturePreview.class, intent("url_path", picture.getPath()), R.id.iv_preview);
        open(friendDetail.class, new Intent(), R.id.friend_detail_signature);
    }

    @Test
    public void weiboScreensOpen() {
        open(WeiboInfoActivity.class, intent(WeiboInfoActivity.INTENT_WEIBO_ID, "chen_weibo"), R.id.btn_status);
        // The detail and comment screens get the message id "1" as a string.
        open(WeiboItemDetailActivity.class, intent(WeiboItemDetailActivity.Intent_Weibo_MSG_Id, "1"), R.id.layout_repost);
        Intent repost = intent(WeiboItemCommentActivity.INTENT_MSG_ID, "1");
        repost.putExtra(WeiboItemCommentActivity.INTENT_OPERATION_TYPE, 1);
        open(WeiboItemCommentActivity.class, repost, R.id.ck_send_weibo);
        Intent comment = intent(WeiboItemCommentActivity.INTENT_MSG_ID, "1");
        comment.putExtra(WeiboItemCommentActivity.INTENT_OPERATION_TYPE, 3);
        // The comment screen is opened a second time with operation type 3 instead of 1, and each
        // time a different view is checked.
        open(WeiboItemCommentActivity.class, comment, R.id.lv_weibo_comment_list);
        open(WeiboSingleListActivity.class, intent(WeiboSingleListActivity.Intent_Weibo_Weibo_Id, "chen_weibo"),
                R.id.layout_weibo_single_list_menu);
        open(WeiboEditActivity.class, new Intent(), R.id.ed_weibo_edit);
    }
}
