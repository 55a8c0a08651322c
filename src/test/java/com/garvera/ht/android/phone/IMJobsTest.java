/*
 * Exercises login, presence, chat delivery, call logs, crash reporting, location and address-book
 * upload end to end. The real activities run under Robolectric while a StubServer, restarted for
 * each test, plays the server side. A second client, opened with loginOnOtherPhone and kept in
 * otherPhone, lets a test act on the same server as another phone. Teardown releases the app's IM
 * engine, closes that socket if one was opened, and then stops the server. Most tests log in
 * through TestHelper and then poll with until for the asynchronous effect on the database, a list
 * adapter or the latest dialog.
 */
package com.garvera.ht.android.phone;

import static com.garvera.ht.android.phone.TestHelper.login;
import static com.garvera.ht.android.phone.TestHelper.loginOnOtherPhone;
import static com.garvera.ht.android.phone.TestHelper.openIM;
import static com.garvera.ht.android.phone.TestHelper.text;
import static com.garvera.ht.android.phone.TestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvera.ht.android.phone.ImEngine.SMSData;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.entity.CallLog;
import com.garvera.ht.android.phone.entity.ChatLog;
import com.garvera.ht.android.phone.entity.Friend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stubs.server.StubServer;
import stubs.server.Wire;
import stubs.start.Device;

/** Login, friends and chat against the IM stand-in server (stubs/server-data.txt). */
@RunWith(RobolectricTestRunner.class)
public class IMJobsTest {
    /**
     * The IM id that login as lin_weibo yields, as weiboLoginOpensTheMainScreenAsTheAccountsImId
     * asserts.
     */
    private static final String LIN = "123456789";
    private static final String CHEN = "234567891";

    private StubServer server;
    private IMApplication app;
    /**
     * Stays null unless a test opened a second login; the null check in teardown relies on that.
     */
    private Socket otherPhone;

    @Before
    public void startServer() throws IOException {
        server = TestHelper.startServer();
        app = TestHelper.app();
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
        Intent main = login(3000, "lin_weibo", "123456");
        assertEquals(IM.class.getName(), main.getComponent().getClassName());
        assertEquals(LIN, main.getStringExtra("user"));
    }

    @Test
    public void wrongPasswordIsRefusedAsAnInvalidUser() {
        Login screen = TestHelper.open(Login.class, new Intent().putExtra(Login.Choice_Login_TYPE, 3000));
        TestHelper.submit(screen, "lin_weibo", "654321");
        // The refusal arrives asynchronously as an alert dialog, so the test polls for it before
        // it reads the message.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.login_error_invaliduser),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Peeking does not consume the queue; it only shows that the refused login started no
        // activity.
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void aLoginWhileTheServerIsDownIsRefusedAndTheNextOneAfterItIsBackGetsIn() throws IOException {
        // Stopping the server before any login makes the attempt fail to connect, which the login
        // screen reports as login_error_timeout.
        server.stop();
        Login screen = TestHelper.open(Login.class, new Intent().putExtra(Login.Choice_Login_TYPE, 3000));
        TestHelper.submit(screen, "lin_weibo", "123456");
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.login_error_timeout),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Reassigning server means teardown stops the restarted one, and the same Login screen is
        // submitted again.
        server = TestHelper.startServer();
        TestHelper.submit(screen, "lin_weibo", "123456");
        // Polls until the screen has started an activity and returns that intent.
        Intent main = until(5, () -> shadowOf(screen).getNextStartedActivity());
        assertEquals(IM.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void theMainScreenReportsTheDeviceToTheServersLog() {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The stub server's log goes to System.out, so it is captured here and restored in finally
        // even if the poll fails.
        System.setOut(new PrintStream(log, true));
        try {
            openIM(3000, "lin_weibo", "123456");
            until(() -> log.toString().contains("device report from " + LIN));
        } finally {
            System.setOut(out);
        }
        // The same captured output must also name this channel.
        assertTrue(log.toString().contains("channel 39901"));
    }

    @Test
    public void aSecondLoginElsewhereLogsTheFirstOut() throws IOException {
        openIM(3000, "lin_weibo", "123456");
        // Opening this second connection makes the first phone show the already-logged-in dialog.
        otherPhone = loginOnOtherPhone("13800000001", 2000);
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
        // Lin sends while the recipient is not logged in, then releases the engine so the app can
        // log in as the receiving account.
        app.getEngine().sendSMS(CHEN, text);
        app.releaseIMEngine();

        IM main = openIM(2000, "13800000002", "123456");
        main.findViewById(R.id.button_msg).performClick();
        ListView chats = (ListView) main.findViewById(R.id.lv_msg_list);
        // Exactly one chat row is expected, the one the server held until this login.
        until(() -> chats.getAdapter() != null && chats.getAdapter().getCount() == 1);
        assertEquals("Lin", text(chats, 0, R.id.tv_msg_person_name));
        assertEquals("See you at eight", text(chats, 0, R.id.tv_msg_msg));
    }

    @Test
    public void aFriendComingOnlineIsShownOnlineInTheFriendList() throws IOException {
        IM main = openIM(3000, "lin_weibo", "123456");
        ListView friends = (ListView) main.findViewById(R.id.lv_friend_list);
        until(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 2);
        // Index 2 of getCompoundDrawables is the right-hand drawable; it is null before Chen logs
        // in.
        assertNull(nameOfFirstFriend(friends).getCompoundDrawables()[2]);

        otherPhone = loginOnOtherPhone("chen_weibo", 3000);
        until(() -> nameOfFirstFriend(friends).getCompoundDrawables()[2] != null);
    }

    @Test
    public void aCallLogRowCallsThePhoneFriendBackAndALongPressOnlyOpensTheDeleteMenu() throws IOException {
        IM main = openIM(2000, "13800000001", "123456");
        otherPhone = loginOnOtherPhone("13800000002", 2000);
        // Polls until the stored friend row for Chen has an ImState above zero after the other
        // phone logs in.
        until(() -> {
            Friend chen = app.getDBMethedUtil().queryFriend("FRIEND_ID", CHEN);
            return chen != null && chen.getImState() > 0;
        });
        // The call log is written straight to the database; only the calls sub-tab should show it.
        CallLog call = new CallLog();
        call.setFriendID(CHEN);
        call.setFriendName("Chen");
        call.setStartTime(Util.getNowTime());
        call.setCallType(1);
        app.getDBMethedUtil().addCallLog(call);
        main.findViewById(R.id.button_msg).performClick();
        // The sub-tab switches on ACTION_DOWN; y of 1 lies inside the button.
        touch(main.findViewById(R.id.msg_call), MotionEvent.ACTION_DOWN, 1);
        ListView calls = (ListView) main.findViewById(R.id.lv_msg_list);
        // Waits for a laid-out child, not just the adapter count, because the row's height is used
        // to aim the touches.
        until(() -> calls.getChildCount() == 1);
        View row = calls.getChildAt(0);

        // The first row starts at the top of the list, so half its height lands on it; one second
        // of looper time between down and up makes it a long press.
        touch(calls, MotionEvent.ACTION_DOWN, row.getHeight() / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(calls, MotionEvent.ACTION_UP, row.getHeight() / 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // The long press opened the delete menu and started no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // A plain item click is what calls back, starting AudioCallSingleActivity with Chen as
        // call_caller.
        calls.performItemClick(row, 0, calls.getItemIdAtPosition(0));
        Intent callBack = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioCallSingleActivity.class.getName(), callBack.getComponent().getClassName());
        assertEquals(CHEN, callBack.getStringExtra("call_caller"));
    }

    @Test
    public void aLongPressOnAPictureInAChatOnlyOpensTheMessageMenu() {
        login(3000, "lin_weibo", "123456");
        ChatLog picture = new ChatLog();
        picture.setFriendID(CHEN);
        picture.setFriendName("Chen");
        picture.setWho(1);
        // Content type 3 is a picture, as in ChatPictureTest; percent 100 marks it as fully
        // transferred.
        picture.setContentType(3);
        picture.setPercent(100);
        app.getDBMethedUtil().addChatLog(picture);
        ChatActivity chat = TestHelper.open(ChatActivity.class, new Intent().putExtra(ChatActivity.USER_ID, CHEN));
        ListView rows = (ListView) chat.findViewById(R.id.list_chat_content);
        View row = rows.getChildAt(0);

        // Unlike the call list, this aims at the row's own top plus half its height.
        touch(rows, MotionEvent.ACTION_DOWN, row.getTop() + row.getHeight() / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(rows, MotionEvent.ACTION_UP, row.getTop() + row.getHeight() / 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The message menu has exactly four items, and no picture viewer was started.
        assertEquals(4, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void aCrashIsRecordedAndItsLogSentOnceAtTheNextLogin() throws Exception {
        SharedPreferences exit = app.getSharedPreferences("exit_preference", Context.MODE_PRIVATE);
        // The recorder stands in for the handler the process had, so the test can see what the
        // app's handler passes on; finally puts the old one back.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        RuntimeException crash = new RuntimeException("crash");
        try {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
            // onCreate runs after the recorder is set, so the handler it installs finds the
            // recorder as its predecessor.
            app.onCreate();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The crash leaves exit_code 1 in exit_preference and is passed on exactly once.
        assertEquals(1, exit.getInt("exit_code", 0));
        assertEquals(List.of(crash), passedOn);

        // A log longer than one 2000-byte packet, sent at an afternoon hour, which a 12-hour clock writes otherwise.
        File written = new File(IMApplication.LOG_FILE);
        // 400 lines of 6 bytes each make 2400 bytes.
        Files.write(written.toPath(), "crash\n".repeat(400).getBytes(StandardCharsets.UTF_8));
        // The stub server saves uploaded logs under uploads/logs.
        File logs = new File(server.uploads, "logs");
        TimeZone zone = TimeZone.getDefault();
        long day = Duration.ofDays(1).toMillis();
        // A day is 86,400,000 ms, and 31/48 of it is 55,800,000 ms, i.e. 15:30. floorMod of that
        // minus the current time gives an offset in [0, day) that makes the present moment read
        // 15:30 in the new default zone.
        TimeZone.setDefault(new SimpleTimeZone((int) Math.floorMod(day * 31 / 48 - System.currentTimeMillis(), day), "15:30"));
        // The formatter is made after setDefault, so the date is taken in the 15:30 zone, and "
        // 15:" expects a 24-hour hour.
        String afternoon = "\nTIME:" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 15:";
        try {
            login(3000, "lin_weibo", "123456");
            // Waits for exactly one uploaded file at least as long as the local log, so the upload
            // is complete before it is read.
            until(() -> logs.list() != null && logs.list().length == 1 && logs.listFiles()[0].length() >= written.length());
        } finally {
            TimeZone.setDefault(zone);
        }
        String log = new String(Files.readAllBytes(logs.listFiles()[0].toPath()), StandardCharsets.UTF_8);
        // The upload must equal the local log file as it is now, byte for byte.
        assertEquals(new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8), log);
        assertTrue(log.contains("\nIM:" + LIN + "\nSDK:"));
        assertTrue(log.contains(afternoon));
        app.releaseIMEngine();
        // A second login with the same log file present must not upload it again; the one-second
        // sleep gives it time to try.
        login(3000, "lin_weibo", "123456");
        Thread.sleep(1000);
        assertEquals(1, logs.list().length);
    }

    /** A finger on the view at that height, half way across. */
    private static void touch(View view, int action, int y) {
        // Sends a single event at the horizontal centre of the view with no meta state, then
        // recycles the pooled event.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    @Config(shadows = Device.Network.class)
    public void aFriendsDistanceIsShownInTheFriendListOnceBothPhonesHaveAPlace() throws Exception {
        // The device file is loaded before login; with the Network shadow it gives Lin's phone its
        // place.
        Device.install(app, "stubs/device-1.txt");
        IM main = openIM(3000, "lin_weibo", "123456");
        ListView friends = (ListView) main.findViewById(R.id.lv_friend_list);
        until(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 2);

        otherPhone = loginOnOtherPhone("chen_weibo", 3000);
        // Chen's phone reports the place stubs/device-2.txt gives it, about 3.2 km from Lin's.
        Wire.writeCall(new DataOutputStream(otherPhone.getOutputStream()), "UpdateGPSInfo", 1163883, 399289, 0);
        // The info line is "[", the kilometre count, the unit string, "]", then the friend's
        // status; the 3.2 km distance shows as 3.
        until(() -> infoOfFirstFriend(friends).equals("[3" + app.getString(R.string.distance_unit_km) + "]Out for lunch"));
    }

    @Test
    public void aWeiboFriendWithoutTheAppShowsTheirPostsAndIsInvitedFromThem() throws IOException {
        IM main = openIM(3000, "lin_weibo", "123456");
        ListView friends = (ListView) main.findViewById(R.id.lv_friend_list);
        until(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 2);
        // A null convertView builds a fresh row for position 1; the name carries a trailing space.
        View zhao = friends.getAdapter().getView(1, null, friends);
        assertEquals("Zhao ", ((TextView) zhao.findViewById(R.id.tv_friend_name)).getText().toString());
        friends.performItemClick(zhao, 1, friends.getItemIdAtPosition(1));

        Intent open = shadowOf(main).getNextStartedActivity();
        WeiboSingleListActivity posts = TestHelper.open(WeiboSingleListActivity.class, open);
        ListView list = (ListView) posts.findViewById(R.id.lv_weibo_single_list);
        // Polls until the posts screen has loaded one post.
        until(() -> TestHelper.posts(list) == 1);
        assertEquals("Reading by the window with a pot of tea", text(list, 1, R.id.tv_content));
        View invite = posts.findViewById(R.id.btn_weibo_single_list_invite);
        // The invite button is visible on the posts of this friend.
        assertEquals(View.VISIBLE, invite.getVisibility());
        invite.performClick();
        Intent edit = shadowOf(posts).getNextStartedActivity();
        assertEquals(WeiboEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is prefilled with "@Zhao:" followed by the invite tips.
        assertEquals("@Zhao:" + app.getString(R.string.weibo_invite_tips), edit.getStringExtra("at"));

        // An account the phone knows nothing of closes the screen.
        assertTrue(TestHelper.open(WeiboSingleListActivity.class,
                new Intent().putExtra(WeiboSingleListActivity.Intent_Weibo_Weibo_Id, "nobody_weibo")).isFinishing());
        // Opened again while the server is down, the list shows the post kept from the first time.
        server.stop();
        // The same intent, reopened while the server is down, still lists one post.
        assertEquals(1, TestHelper.posts((ListView) TestHelper.open(WeiboSingleListActivity.class, open)
                .findViewById(R.id.lv_weibo_single_list)));
        // Restarting reassigns server, so teardown has a running server to stop.
        server = TestHelper.startServer();
    }

    @Test
    public void theContactsTabShowsItsAppFriendsAgainAfterAnAddressBookUpload() throws Exception {
        // The device file is loaded before the phone login.
        Device.install(app, "stubs/device-1.txt");
        IM main = openIM(2000, "13800000001", "123456");
        main.findViewById(R.id.button_more).performClick();
        main.findViewById(R.id.export_contact).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The identity check keeps the confirmation dialog itself from ending the wait; only a
        // later dialog with upload_end does.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != ask
                && app.getString(R.string.upload_end).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        main.findViewById(R.id.button_friend).performClick();
        ListView friends = (ListView) main.findViewById(R.id.lv_friend_list);
        // After the upload, row 1 of the Contacts tab holds Chen.
        until(() -> text(friends, 1, R.id.tv_friend_name).equals("Chen "));
        // Chen's row shows the iv_im_friend_state_ex mark.
        assertEquals(View.VISIBLE, friends.getAdapter().getView(1, null, friends)
                .findViewById(R.id.iv_im_friend_state_ex).getVisibility());
    }

    /**
     * Both helpers build a fresh row with a null convertView on each call, so polls read the
     * adapter's current data.
     */
    private static String infoOfFirstFriend(ListView friends) {
        return text(friends, 0, R.id.tv_friend_info);
    }

    private static TextView nameOfFirstFriend(ListView friends) {
        return (TextView) friends.getAdapter().getView(0, null, friends).findViewById(R.id.tv_friend_name);
    }
}
