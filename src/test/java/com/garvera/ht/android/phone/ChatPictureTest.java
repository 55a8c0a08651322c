package com.garvera.ht.android.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;
import java.util.function.Supplier;

import stubs.server.StubServer;

/** A picture sent in chat goes through the upload server, the IM server and the file server. */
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
        server = StubServer.start(Path.of("stubs/server-data.txt"));
        // netFileUtil is a process-wide singleton; one an earlier test made holds that test's app.
        netFileUtil.destroy();
        app = (IMApplication) RuntimeEnvironment.getApplication();
        // As the start screen does: the servers are wherever chat.server.example resolves to.
        app.setServerIp(InetAddress.getByName("chat.server.example").getHostAddress());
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
        File file = folder.newFile("holiday.png");
        Files.write(file.toPath(), picture);

        login(3000, "lin_weibo");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra(ChatActivity.USER_ID, CHEN)).setup().get();
        chat.findViewById(R.id.btn_av_clip).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.clip_image).performClick();
        AlertDialog pick = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(pick).clickOnItem(1);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        ChatLog sent = until(() -> log(CHEN, log -> log.getContent() != null && !log.getContent().isEmpty()));
        // The receiver is another phone: its own login and its own file queues.
        app.releaseIMEngine();
        netFileUtil.destroy();

        login(2000, "13800000002");
        until(() -> log(LIN, log -> true));
        Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra(ChatActivity.USER_ID, LIN)).setup();
        ChatLog received = until(() -> log(LIN, log -> log.getPercent() == 100));
        assertEquals(sent.getContent(), received.getContent());
        assertArrayEquals(picture, Files.readAllBytes(new File(received.getLocalPath()).toPath()));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                new File(received.getLocalPath()).getParentFile());
    }

    /** The stored picture log of the chat with friend that matches, or null. */
    private ChatLog log(String friend, Predicate<ChatLog> matches) {
        List<ChatLog> logs = app.getDBMethedUtil().queryAllChatLogs("FRIEND_ID", friend);
        for (ChatLog log : logs) {
            if (log.getContentType() == 3 && matches.test(log)) {
                return log;
            }
        }
        return null;
    }

    /** Logs in on the Login screen and opens the main screen it starts. */
    private static void login(int type, String account) {
        Login screen = Robolectric.buildActivity(Login.class,
                new Intent().putExtra(Login.Choice_Login_TYPE, type)).setup().get();
        ((EditText) screen.findViewById(R.id.et_account)).setText(account);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("123456");
        screen.onLogin(null);
        Robolectric.buildActivity(IM.class, until(() -> shadowOf(screen).getNextStartedActivity())).setup();
    }

    /** Lets the app's threads and the main looper work until found gives a value, for at most ten seconds. */
    private static <T> T until(Supplier<T> found) {
        T value = null;
        for (int i = 0; i < 500 && (value = found.get()) == null; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(value != null);
        return value;
    }
}
