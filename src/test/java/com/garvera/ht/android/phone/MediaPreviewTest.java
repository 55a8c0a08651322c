/*
 * Drives the media preview screen under Robolectric with clips and a picture. Each test builds the
 * activity through preview with a type and a path extra. It then either moves the main looper's
 * clock with idleFor or polls with until, and watches the time label, the surface callbacks or the
 * image view. installThePhone runs before each test: it installs the device description and
 * creates the empty clip file that the clip tests pass as the URL. Player timing comes from
 * Robolectric's ShadowMediaPlayer, and one test replaces its media info provider so that it can
 * hold the player's setup on a worker thread.
 */
package com.garvera.ht.android.phone;

import static com.garvera.ht.android.phone.TestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvera.ht.android.phone.tools.BitmapCache;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import stubs.start.Device;

/** The full-screen preview of a clip or picture; the stand-in phone's player gives each clip 3 s. */
@RunWith(RobolectricTestRunner.class)
public class MediaPreviewTest {
    /**
     * Created empty before each test in the app's cache directory; only its path reaches the
     * preview, and the three-second clock the tests expect comes from the player shadow.
     */
    private File clip;

    @Before
    public void installThePhone() throws Exception {
        // The device must be installed before any preview is built; createNewFile just returns
        // false if the file is already there.
        Device.install(TestHelper.app(), "stubs/device-1.txt");
        clip = new File(TestHelper.app().getCacheDir(), "clip.mp4");
        clip.createNewFile();
    }

    /**
     * setup() takes the activity through create, start and resume, so callers get a resumed
     * screen; tests that continue the lifecycle call pause, stop and destroy on the same
     * controller.
     */
    private ActivityController<MediaPreview> preview(int type, String url) {
        return Robolectric.buildActivity(MediaPreview.class, new Intent()
                .putExtra(MediaPreview.PREVIEW_TYPE, type).putExtra(MediaPreview.PREVIEW_URL, url)).setup();
    }

    /**
     * Advances the paused main looper's clock by whole seconds and runs each task that falls due
     * in that span, so playback ticks and the end-of-clip finish happen with no real waiting.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void anAudioClipPlaysToItsEndWithItsClockAndTheClosedPreviewHoldsNothing() {
        ActivityController<MediaPreview> preview = preview(1, clip.getPath());
        TextView time = preview.get().findViewById(R.id.media_preview_time);
        // until idles the main looper every 20 ms for up to five seconds until the label turns
        // visible, which only happens once playback has started.
        until(() -> time.getVisibility() == View.VISIBLE);
        assertEquals("00:00/00:03", time.getText().toString());
        // One second of looper time moves the label from 00:00 to 00:01; two more reach the 3 s
        // end.
        idleFor(1);
        assertEquals("00:01/00:03", time.getText().toString());
        // At its end the clip closes its preview.
        idleFor(2);
        assertTrue(preview.get().isFinishing());
        // The rest of the lifecycle runs first so the screen can drop what it registered;
        // stillHeld lists phone-state listener classes and queued main-looper messages, and the
        // activity's class name must be in neither.
        preview.pause().stop().destroy();
        assertFalse(TestHelper.stillHeld().contains(MediaPreview.class.getName()));
    }

    @Test
    public void aVideoClipsClockStartsAgainAtZeroWhenItsSurfaceComesBack() {
        ActivityController<MediaPreview> preview = preview(2, clip.getPath());
        TextView time = preview.get().findViewById(R.id.media_preview_time);
        SurfaceView surface = preview.get().findViewById(R.id.media_preview_surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Two rounds: the second round checks that after surfaceDestroyed and a new surfaceCreated
        // the label restarts at 00:00 rather than going on from 00:01.
        for (int shown = 0; shown < 2; shown++) {
            // The fake holder has no real surface, so the test drives its lifecycle by calling
            // each callback the activity registered on it.
            holder.getCallbacks().forEach(callback -> callback.surfaceCreated(holder));
            // Only the prefix is matched, so the wait accepts any total duration after the slash.
            until(() -> time.getText().toString().startsWith("00:00/"));
            idleFor(1);
            assertEquals("00:01/00:03", time.getText().toString());
            // The preview goes to the background, and its surface with it.
            holder.getCallbacks().forEach(callback -> callback.surfaceDestroyed(holder));
        }
    }

    @Test
    public void aVideoSurfaceLostWhileItsPlayerIsSetUpTakesThePlayerOnceSetUp() throws Exception {
        // settingUp tells the test that setup has begun on the worker, and surfaceGone lets setup
        // finish only after the surface is destroyed: setup starts, the surface is lost, then
        // setup ends.
        CountDownLatch settingUp = new CountDownLatch(1);
        CountDownLatch surfaceGone = new CountDownLatch(1);
        // Holds the thread that reads the clip, so the test can join it before checking the
        // outcome.
        AtomicReference<Thread> worker = new AtomicReference<>();
        // The player reads the clip while the surface goes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            worker.set(Thread.currentThread());
            settingUp.countDown();
            try {
                // The wait is capped at one second, so setup still finishes if the countdown never
                // comes.
                surfaceGone.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // A 3000 ms duration with no preparation delay, the same 3 s the other clip tests see.
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
        SurfaceView surface = preview(2, clip.getPath()).get().findViewById(R.id.media_preview_surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        holder.getCallbacks().forEach(callback -> callback.surfaceCreated(holder));
        // Fails the test if setup hasn't begun within five seconds.
        assertTrue(settingUp.await(5, TimeUnit.SECONDS));
        holder.getCallbacks().forEach(callback -> callback.surfaceDestroyed(holder));
        surfaceGone.countDown();
        // worker is already set here, because the provider stores it before counting settingUp
        // down; join waits up to 5000 ms for setup to finish on the lost surface.
        worker.get().join(5000);
        // No crash is recorded for the next start.
        assertEquals(0, TestHelper.app().getSharedPreferences("exit_preference", Context.MODE_PRIVATE)
                .getInt("exit_code", 0));
    }

    @Test
    public void aPictureAtASecureAddressIsShownFromTheLoadedImages() {
        String url = "https://chat.server.example/files/picture.png";
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // The bitmap is cached under the URL before the preview opens, and assertSame checks that
        // the shown drawable holds this very object and not a fresh decode.
        BitmapCache.putCache(url, picture);
        ImageView shown = preview(3, url).get().findViewById(R.id.media_preview_img);
        assertSame(picture, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }
}
