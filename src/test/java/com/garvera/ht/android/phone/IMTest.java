/*
 * Checks the main screen IM, which @Before opens by logging in as lin_weibo for every test. The
 * tests cover tab switching in the content frame, server pushes that open the call screen or
 * re-register location updates, unanswered heartbeats, and switching account. Server-side events
 * are injected as raw Msg bytes delivered to Lin's account through server.directory.deliver. Each
 * test then polls with until, because their effects arrive asynchronously.
 */
package com.garvera.ht.android.phone;

import static com.garvera.ht.android.phone.TestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.FrameLayout;

import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.application.IMService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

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
    public void eachTabShowsItsViewAloneInTheContentFrame() {
        FrameLayout content = (FrameLayout) main.findViewById(R.id.layout_main_root);
        int[][] tabs = {{R.id.button_weibo, R.id.lv_weibo_square_list}, {R.id.button_msg, R.id.lv_msg_list},
                {R.id.button_more, R.id.setting_id_exit}, {R.id.button_friend, R.id.lv_friend_list}};
        // Before any click, the friends tab fills the content frame.
        assertNotNull(content.getChildAt(0).findViewById(R.id.lv_friend_list));
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            // After each click the frame holds exactly one child, so the previous tab's view has
            // been removed.
            assertEquals(1, content.getChildCount());
            assertNotNull(content.getChildAt(0).findViewById(tab[1]));
            // The clicked tab button is marked selected.
            assertTrue(main.findViewById(tab[0]).isSelected());
        }
    }

    @Test
    public void anIncomingCallOpensTheCallScreenWithTheCallersName() {
        // The friend list the main screen asks for holds Chen once it arrives.
        until(() -> app.getDBMethedUtil().queryFriend("FRIEND_ID", CHEN) != null);
        // The message names Chen as its id and goes straight to Lin's connection.
        server.directory.deliver(server.directory.account(LIN), new Msg(186).id(CHEN).bytes());
        Intent call = until(5, () -> shadowOf(main).getNextStartedActivity());
        assertEquals(CallInActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(CHEN, call.getStringExtra(CallInActivity.Intent_Key_UserID));
        assertEquals(1, call.getIntExtra(CallInActivity.Intent_Key_Call_Type, -1));
        assertEquals("Chen", call.getStringExtra(CallInActivity.Intent_Key_UserName));
    }

    @Test
    public void heartbeatsLeftUnansweredTellTheConnectionIsLost() {
        // The ReportState handler does nothing, so the heartbeats get no reply.
        server.on("ReportState", (s, c) -> { });
        Robolectric.buildService(IMService.class).create().startCommand(0, 1);
        // Four minutes of main-looper time lets the service's heartbeat timing run out without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        AlertDialog lost = until(5, ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(main.getString(R.string.offline_by_net_break), shadowOf(lost).getMessage().toString());
    }

    @Test
    public void eachFriendComingOnlineReplacesTheLocationListener() {
        LocationManager locations = app.getSystemService(LocationManager.class);
        // The network provider is enabled so the app can register a location listener.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        until(() -> app.getDBMethedUtil().queryFriend("FRIEND_ID", CHEN) != null);
        // The same bytes are delivered twice, so both deliveries report Chen coming online.
        byte[] chenOnline = new Msg(131).id(CHEN).u8(1).bytes();
        server.directory.deliver(server.directory.account(LIN), chenOnline);
        LocationListener first = until(5, () -> {
            List<LocationListener> listeners = shadowOf(locations).getLocationUpdateListeners();
            return listeners.isEmpty() ? null : listeners.get(0);
        });
        server.directory.deliver(server.directory.account(LIN), chenOnline);
        // The first listener must be removed, and the assertion after it requires exactly one
        // listener in its place.
        until(() -> !shadowOf(locations).getLocationUpdateListeners().contains(first));
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
    }

    @Test
    public void switchingAccountLogsOutAndOpensLoginWithoutTheRecord() {
        main.findViewById(R.id.button_more).performClick();
        main.findViewById(R.id.switch_account).performClick();
        // Confirms the switch in the dialog, and the idle runs the logout work the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // Login opens with the same login type as the @Before login and with the clear-record flag
        // set.
        assertEquals(3000, login.getIntExtra(Login.Choice_Login_TYPE, 0));
        assertTrue(login.getBooleanExtra(Login.Login_Clear_Record, false));
        // User state 0 after the logout, and the main screen is finishing.
        assertEquals(0, app.getUserState());
        assertTrue(main.isFinishing());
    }
}
