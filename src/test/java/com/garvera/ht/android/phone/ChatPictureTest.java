package com.garvera.ht.android.phone;

import static com.garvera.ht.android.phone.TestHelper.openIM;
import static com.garvera.ht.android.phone.TestHelper.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.entity.ChatLog;
import com.garvera.ht.android.phone.tools.netFileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import stubs.server.StubServer;
import stubs.start.Device;

/** A picture or a video clip sent in chat goes through the upload server, the IM server and the file server. */
@RunWith(RobolectricTestRunner.class)
public class ChatPictureTest {
    private static final String LIN = "123456789";
    private static final String CHEN = "234567891";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private IMApplication app;

    @Before
    public void startServer() throws Exception {
        server = TestHelper.startServer();
        // netFileUtil is a process-wide singleton; one an earlier test made holds that test's app.
        netFileUtil.destroy();
        app = TestHelper.app();
    }

    @After
    public void stopServer() throws Exception {
        app.releaseIMEngine();
        netFileUtil.destroy();
        server.stop();
    }

    @Test
    public void pictureIsUploadedSentAsItsUrlAndDownloadedByTheReceiver() throws Exception {
        // Three upload chunks' worth of bytes.
        byte[] picture = new byte[7000];
        new Random(1).nextBytes(picture);
        send(picture);
        ChatLog received = receive(3);
        assertArrayEquals(picture, Files.readAllBytes(new File(received.getLocalPath()).toPath()));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                new File(received.getLocalPath()).getParentFile());
    }

    /** Its download ends before the chat, opened from the Messages tab, puts older messages in front of its row. */
    @Test
    public void aPictureDownloadedBeforeOlderMessagesAreLoadedShowsInItsOwnRow() throws Exception {
        send(new byte[100]);
        arrive(3);
        // With these the chat holds more than the ten messages it opens with.
        for (int time = 1; time <= 10; time++) {
            ChatLog text = new ChatLog();
            text.setFriendID(LIN);
            text.setFriendName("Lin");
            text.setContent("Message " + time);
            text.setTime(time);
            app.getDBMethedUtil().addChatLog(text);
        }
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra(ChatActivity.USER_ID, LIN).putExtra(ChatActivity.SHOW_HISTORY, true)).create();
        // The main looper waits: the download's message is handled after the first layout's history load.
        until(10, () -> { }, () -> log(LIN, 3, log -> log.getPercent() == 100) != null);
        chat.start().resume().visible();
        ShadowLooper.idleMainLooper();
        ListView rows = chat.get().findViewById(R.id.list_chat_content);
        ChatLog picture = (ChatLog) rows.getItemAtPosition(rows.getCount() - 1);
        assertEquals(3, picture.getContentType());
        assertEquals("", ((TextView) picture.getLogView().findViewById(R.id.chat_item_state)).getText().toString());
    }

    /** Deleting the chat entry of a picture sent from the gallery leaves the photo in the gallery. */
    @Test
    public void deletingThePictureSentFromTheGalleryKeepsThePhoto() throws Exception {
        ChatActivity chat = send(new byte[100]);
        until(10, () -> log(CHEN, 3, log -> log.getPercent() == 100));
        ShadowLooper.idleMainLooper();
        ListView rows = chat.findViewById(R.id.list_chat_content);
        int last = rows.getCount() - 1;
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(last), last, last);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertNull(log(CHEN, 3, log -> true));
        assertTrue(new File(folder.getRoot(), "holiday.png").exists());
    }

    /** Lin picks the picture from the gallery in a chat with Chen. */
    private ChatActivity send(byte[] picture) throws IOException {
        File file = folder.newFile("holiday.png");
        Files.write(file.toPath(), picture);
        openIM(3000, "lin_weibo", "123456");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra(ChatActivity.USER_ID, CHEN)).setup().get();
        chat.findViewById(R.id.btn_av_clip).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.clip_image).performClick();
        AlertDialog pick = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(pick).clickOnItem(1);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        return chat;
    }

    /** The camera's clip, found through the media store, reaches the receiver, who reads its length from the file. */
    @Test
    @Config(shadows = Device.Retriever.class)
    public void videoClipFromTheCameraIsSentAndTheReceiverReadsItsLength() throws Exception {
        Device device = Device.install(app, folder.newFile("device.txt").getPath());
        openIM(3000, "lin_weibo", "123456");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra(ChatActivity.USER_ID, CHEN)).setup().get();
        chat.findViewById(R.id.btn_av_clip).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.clip_video).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, device.answer(camera));
        assertEquals(3, receive(2).getClipTime());
    }

    /** Waits until the sender's log of that type is sent, then logs in as the receiver and waits for its download. */
    private ChatLog receive(int type) {
        ChatLog sent = arrive(type);
        Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra(ChatActivity.USER_ID, LIN)).setup();
        ChatLog received = until(10, () -> log(LIN, type, log -> log.getPercent() == 100));
        assertEquals(sent.getContent(), received.getContent());
        return received;
    }

    /** Waits until the sender's log of that type is sent, then logs in as the receiver and waits until it arrives; gives the sent log. */
    private ChatLog arrive(int type) {
        ChatLog sent = until(10, () -> log(CHEN, type, log -> log.getContent() != null && !log.getContent().isEmpty()));
        // The receiver is another phone: its own login and its own file queues.
        app.releaseIMEngine();
        netFileUtil.destroy();

        openIM(2000, "13800000002", "123456");
        until(10, () -> log(LIN, type, log -> true));
        return sent;
    }

    /** The stored log of that type (2 video, 3 picture) of the chat with friend that matches, or null. */
    private ChatLog log(String friend, int type, Predicate<ChatLog> matches) {
        List<ChatLog> logs = app.getDBMethedUtil().queryAllChatLogs("FRIEND_ID", friend);
        for (ChatLog log : logs) {
            if (log.getContentType() == type && matches.test(log)) {
                return log;
            }
        }
        return null;
    }
}
