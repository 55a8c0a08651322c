/*
 * Exercises the HeadImageLoderUtil singleton under Robolectric, using small PNG files reached
 * through file URIs. A callback added twice is called once and a removed one is not called. After
 * stop, getInstance returns a new loader that still fills BitmapCache. The loader works on its own
 * thread and posts results to the main looper, so each test polls for the outcome and then idles
 * that looper before asserting.
 */
package com.garvera.ht.android.phone.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeadImageLoderUtilTest {

    /**
     * Counts calls only; the loader's callback receives just the bitmap.
     */
    private static class Counter implements HeadImageLoderUtil.OnHeadImageReturn {
        final AtomicInteger calls = new AtomicInteger();

        @Override
        public void onHeadImageReturn(Bitmap bitmap) {
            calls.incrementAndGet();
        }
    }

    private static String imageUrl(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // A 4 by 4 ARGB image saved as PNG gives the loader a real picture to decode, and its file
        // URI is the address passed to addTask.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.toURI().toString();
    }

    /** Waits for the loader's thread, then runs what it posted to the UI thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms for at most 100 rounds, about five seconds, and does not fail on
        // timeout; the assertions after it catch that case.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // Idling runs what the loader posted to the main looper, so callbacks and view updates
        // have happened before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each screen adds and removes only its own listener; one added twice hears once. */
    @Test
    public void everyRegisteredCallbackHearsOnce() throws Exception {
        HeadImageLoderUtil loader = HeadImageLoderUtil.getInstance();
        Counter kept = new Counter();
        Counter removed = new Counter();
        loader.setCallback(kept);
        loader.setCallback(kept);
        loader.setCallback(removed);
        loader.removeCallBack(removed);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        String url = imageUrl("head.png");
        // A task with a non-URL address and no view is queued ahead of the real image; the count
        // of exactly one call below belongs to the image.
        loader.addTask("nickname", null);
        loader.addTask(url, view);
        await(() -> kept.calls.get() > 0);
        assertNotNull(view.getDrawable());
        assertEquals(1, kept.calls.get());
        assertEquals(0, removed.calls.get());
        loader.stop();
    }

    @Test
    public void stoppedLoaderIsReplacedByAWorkingOne() throws Exception {
        HeadImageLoderUtil stopped = HeadImageLoderUtil.getInstance();
        stopped.stop();
        HeadImageLoderUtil loader = HeadImageLoderUtil.getInstance();
        assertNotSame(stopped, loader);
        String url = imageUrl("again.png");
        loader.addTask(url, null);
        // With no view to update, the cache entry for the address is the only result the new
        // loader leaves.
        await(() -> BitmapCache.getCache(url) != null);
        assertNotNull(BitmapCache.getCache(url));
        loader.stop();
    }
}
