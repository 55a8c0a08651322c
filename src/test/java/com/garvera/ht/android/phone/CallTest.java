package com.garvera.ht.android.phone;

import static com.garvera.ht.android.phone.TestHelper.loginOnOtherPhone;
import static com.garvera.ht.android.phone.TestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garvera.ht.android.phone.ImEngine.IIMEngine;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.entity.CallLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;
import stubs.server.Wire;

/**
 * Calls between two users of the IM stand-in server: Lin uses the app's screens (through the
 * shadow of the IM library), Chen is a plain socket client speaking the stand-in's framing, and
 * Wang stays offline but for one call into a connected one (stubs/server-data.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private static final String LIN = "123456789";
    private static final String CHEN = "234567891";
    private static final String WANG = "345678912";

    private StubServer server;
    private IMApplication app;
    private IIMEngine engine;
    private IM im;
    private Socket chen;
    private DataInputStream chenIn;
    private DataOutputStream chenOut;

    @Before
    public void logIn() throws Exception {
        server = TestHelper.startServer();
        app = TestHelper.app();
        engine = app.getEngine();
        engine.setLoginListener((state, userId, reason, path) -> {
            app.setImID(userId);
            app.setUserState(1);
            app.setLoginType(3000);
            return true;
        });
        engine.loginInEx("lin_weibo", "123456", 3000, "", "", false);
        until(() -> LIN.equals(app.getImID()));
        // The main screen lets the engine hand on what arrives after the login.
        im = Robolectric.buildActivity(IM.class).setup().get();

        chen = loginOnOtherPhone("chen_weibo", 3000);
        chen.setSoTimeout(5000);
        chenIn = new DataInputStream(chen.getInputStream());
        chenOut = new DataOutputStream(chen.getOutputStream());
        chenGets(208);
    }

    @After
    public void stop() throws Exception {
        chen.close();
        server.stop();
        app.releaseIMEngine();
    }

    @Test
    public void acceptedAudioCallConnectsBothAndEndsWhenTheCallerHangsUp() throws Exception {
        // The main screen takes the invitation and shows the incoming-call screen.
        chenCalls("Conference_Create_Ex", "ky_1", 1, new int[] {456789, 123}, 1, 7);
        Intent invite = until(5, () -> shadowOf(im).getNextStartedActivity());
        assertEquals(CHEN, invite.getStringExtra(CallInActivity.Intent_Key_UserID));
        CallInActivity callIn = Robolectric.buildActivity(CallInActivity.class, invite).setup().get();
        assertFalse(callIn.isFinishing());

        callIn.findViewById(R.id.btn_receive_call).performClick();
        ActivityController<AudioCallSingleActivity> audio = Robolectric.buildActivity(
                AudioCallSingleActivity.class, shadowOf(callIn).getNextStartedActivity()).setup();
        assertEquals(LIN, idOf(chenGets(182), 2));
        until(engine::isInCall);
        TextView title = audio.get().findViewById(R.id.call_audio_title);
        assertTrue(title.getText().toString().startsWith("Chen ("));
        // Its volume bar takes more than half the screen's width.
        audio.get().ClickVolumnButton(null);
        shadowOf(Looper.getMainLooper()).idle();
        View bar = ShadowDialog.getLatestDialog().findViewById(R.id.pb_volumn_seekbar);
        assertTrue(bar.getWidth() > app.getResources().getDisplayMetrics().widthPixels / 2);

        // Wang's call meanwhile is answered busy (5) and this one goes on.
        try (Socket wang = loginOnOtherPhone("13800000003", 2000)) {
            wang.setSoTimeout(5000);
            Wire.writeCall(new DataOutputStream(wang.getOutputStream()), "Conference_Create_Ex", "ky_2", 1,
                    new int[] {456789, 123}, 1, 8);
            DataInputStream wangIn = new DataInputStream(wang.getInputStream());
            CompletableFuture<byte[]> answer = CompletableFuture.supplyAsync(() -> {
                try {
                    return gets(wangIn, 183);
                } catch (Exception e) {
                    throw new CompletionException(e);
                }
            });
            assertEquals(5, until(5, () -> answer.getNow(null))[10]);
        }
        assertFalse(audio.get().isFinishing());

        // Chen hangs up as the call screens do: cancel, leave, release.
        chenCalls("Conference_Cancel", 0, 0);
        chenCalls("Conference_Leave", 0, 0);
        chenCalls("Conference_Release", 0, 0);
        until(() -> audio.get().isFinishing());
        assertFalse(engine.isInCall());
        audio.pause().stop().destroy();
        // Neither the phone's call states nor the call clock hold the closed screen.
        assertFalse(TestHelper.stillHeld().contains(AudioCallSingleActivity.class.getName()));
        List<CallLog> logs = app.getDBMethedUtil().queryAllCallLogs();
        assertEquals(1, logs.size());
        assertEquals(CHEN, logs.get(0).getFriendID());
        assertEquals(1, logs.get(0).getCallState());
        assertEquals(1, logs.get(0).getCallType());
    }

    @Test
    public void inAVideoCallEachSideSeesTheOthersVideoComeAndItsCameraTurnedOff() throws Exception {
        Intent intent = new Intent(app, VideoCallSingleActivity.class)
                .putExtra(VideoCallSingleActivity.CALL_KEY_CALLER, CHEN)
                .putExtra(VideoCallSingleActivity.CALL_KEY_CALLER_NICKNAME, "Chen");
        ActivityController<VideoCallSingleActivity> screen = Robolectric.buildActivity(VideoCallSingleActivity.class, intent).setup();
        VideoCallSingleActivity video = screen.get();
        assertEquals(LIN, idOf(chenGets(185), 2));
        chenCalls("Conference_Connect", 0, 0);
        TextView tip = video.findViewById(R.id.call_video_state);
        String connecting = "Chen" + app.getString(R.string.tip_remote_video_connecting);
        until(() -> tip.getText().toString().equals(connecting));
        // Lin's video started when the call connected.
        chenGets(135);

        chenCalls("VideoCallStart", 1, 176, 144);
        until(() -> tip.getVisibility() == View.GONE);
        chenCalls("OpenCloseCamera", 2);
        until(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("Chen" + app.getString(R.string.tip_remote_video_close), tip.getText().toString());

        // Lin hangs up; neither the phone's call states nor the call clock hold the closed screen.
        video.ClickBreakButton(null);
        screen.pause().stop().destroy();
        assertFalse(TestHelper.stillHeld().contains(VideoCallSingleActivity.class.getName()));
    }

    @Test
    public void callToAnOfflineFriendEndsWithTheOfflineMessage() throws Exception {
        call(WANG, "Wang");
        // An offline callee ends the call after 30 one-second ticks; an unanswered one only after 40.
        for (int tick = 0; tick < 39 && ShadowAlertDialog.getLatestAlertDialog() == null; tick++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(app.getString(R.string.call_error_timeout), errorShown());
    }

    @Test
    public void rejectedCallShowsTheRejection() throws Exception {
        ActivityController<AudioCallSingleActivity> audio = call(CHEN, "Chen");
        for (int redial = 0; redial < 3; redial++) {
            assertEquals(LIN, idOf(chenGets(186), 2));
            chenCalls("Conference_Reject", 0, 0, 6);
            until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(app.getString(R.string.call_error_user_reject), errorShown());
            // The first two redials call at once, the third a second later.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowAlertDialog.reset();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Lin hangs up before the third redial calls: no call is placed for the closed screen.
        audio.get().ClickBreakButton(null);
        audio.pause().stop().destroy();
        assertFalse(TestHelper.stillHeld().contains(AudioCallSingleActivity.class.getName()));
    }

    /** Lin calls from the audio call screen, as the chat screen opens it. */
    private ActivityController<AudioCallSingleActivity> call(String friendId, String nickname) {
        Intent intent = new Intent(app, AudioCallSingleActivity.class)
                .putExtra(AudioCallSingleActivity.CALL_KEY_CALLER, friendId)
                .putExtra(AudioCallSingleActivity.CALL_KEY_CALLER_NICKNAME, nickname);
        ActivityController<AudioCallSingleActivity> audio = Robolectric.buildActivity(AudioCallSingleActivity.class, intent).setup();
        assertFalse(audio.get().isFinishing());
        return audio;
    }

    private static String errorShown() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void chenCalls(String method, Object... args) throws Exception {
        Wire.writeCall(chenOut, method, args);
    }

    /** Chen's next notification of that type; the others are skipped. */
    private byte[] chenGets(int type) throws Exception {
        return gets(chenIn, type);
    }

    private static byte[] gets(DataInputStream in, int type) throws Exception {
        while (true) {
            byte[] m = Wire.readFrame(in);
            if (buffer(m).getShort(0) == type) {
                return m;
            }
        }
    }

    private static String idOf(byte[] m, int offset) {
        return buffer(m).getInt(offset + 4) + "" + buffer(m).getInt(offset);
    }

    private static ByteBuffer buffer(byte[] m) {
        return ByteBuffer.wrap(m).order(ByteOrder.LITTLE_ENDIAN);
    }
}
