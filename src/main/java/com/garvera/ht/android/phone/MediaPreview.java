/*
 * Shows a full-screen preview of one audio clip, video or image, chosen by an int extra and
 * located by a path or URL extra. onCreate reads both extras and calls startPreview. startPreview
 * sizes the root layout, then either starts a worker thread that builds a MediaPlayer or loads a
 * bitmap. Once prepared, the player starts a per-second clock driven by mHandler that writes
 * elapsed and total time, while errors go through errorHandler, which shows a toast and closes.
 * The player field is shared across threads under the activity's lock, which playAudio, playVideo,
 * onDestroy and the surface teardown all take.
 */
package com.garvera.ht.android.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvera.ht.android.phone.tools.BitmapCache;
import com.garvera.ht.android.phone.tools.HeadImageLoderUtil;

import java.io.IOException;

public class MediaPreview extends Activity {

    /**
     * Intent extra selecting the preview: 1 plays audio, 2 plays video on the surface, 3 shows an
     * image. Any other value, including the default 0 when the extra is missing, shows no content.
     */
    public static final String PREVIEW_TYPE = "PREVIEW_TYPE";
    /**
     * Intent extra holding a local file path or an http URL. Playback hands it to MediaPlayer as
     * is; for images, only the "http" prefix decides between decoding from disk and using the
     * image loader.
     */
    public static final String PREVIEW_URL = "PREVIEW_URL";

    /**
     * Set and released by playAudio, playVideo, surfaceDestroyed and onDestroy, all under the
     * activity's lock. Null means no player is live, which the prepared listeners check before
     * touching it.
     */
    private MediaPlayer mediaPlayer;
    private FrameLayout layoutRoot;
    private SurfaceView surfaceView;
    private ImageView imgMedia, imgLogo;
    private TextView timeInterval;
    private View waitingView;

    /**
     * Elapsed playback clock shown by updateTimeCount; advanced only by mHandler's tick and reset
     * to zero when the video surface goes away.
     */
    private int sec, min;
    /**
     * Total length as mm:ss, filled in when a player is prepared; until then the clock is shown
     * against 00:00.
     */
    private String duration = "00:00";
    private int previewType;
    private String previewUrl;

    /**
     * Runs on the thread that built the activity, so failures reported from worker threads can
     * show a toast and finish from there. The message's what value is not read.
     */
    private Handler errorHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(MediaPreview.this, R.string.preview_media_failed, Toast.LENGTH_SHORT).show();
            MediaPreview.this.finish();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_preview);

        Intent intent = getIntent();
        previewType = intent.getIntExtra(PREVIEW_TYPE, 0);
        previewUrl = intent.getStringExtra(PREVIEW_URL);
        Log.v("MediaPreview", "preview type: " + previewType);
        Log.v("MediaPreview", "preview url: " + previewUrl);
        layoutRoot = (FrameLayout)findViewById(R.id.layout_preview_root);

        startPreview();
    }

    /**
     * A what of 0 means the image loader has put the bitmap in BitmapCache; any other what is a
     * clock tick. Each tick posts the next one a second later before drawing, so the clock keeps
     * running until message 1 is removed. Example: after 00:59 is shown, sec becomes 60; the next
     * tick resets it to 0, bumps min to 1 and shows 01:00.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The callback carries no URL, so the bitmap is looked up again by previewUrl; a
                // miss leaves the view as it is.
                Bitmap b = BitmapCache.getCache(previewUrl);
                if (b != null) {
                    Log.v("MediaPreview", "get img: " + previewUrl);
                    imgMedia.setImageBitmap(b);
                }
            } else {
                // playback clock: tick once per second
                if (sec >= 60) {
                    sec = 0;
                    min ++;
                }
                mHandler.sendEmptyMessageDelayed(1, 1000);
                MediaPreview.this.updateTimeCount(sec, min);
                sec ++;
            }
        }

    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release of a touch counts. A release at negative coordinates, or any release
        // while an image is shown, closes the screen.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int)event.getX();
            int y = (int)event.getY();
            Log.v("onTouchEvent", "onTouchEvent, x="+x+";y="+y);
            if (x < 0 || y < 0 || previewType == 3) {
                finish();
            }
        }

        return super.onTouchEvent(event);
    }

    public void startPreview() {

        timeInterval = (TextView)findViewById(R.id.media_preview_time);
        imgLogo = (ImageView)findViewById(R.id.media_preview_logo);
        imgMedia = (ImageView)findViewById(R.id.media_preview_img);
        surfaceView = (SurfaceView)findViewById(R.id.media_preview_surface);
        waitingView = findViewById(R.id.media_preview_waiting);

        // Sizes below are in pixels derived from the display. For example, an 800x480 screen gives
        // audio a 600x240 box, and a 720-wide screen gives images a 710x710 square.
        Display d = getWindowManager().getDefaultDisplay();
        switch (previewType) {
            case 1:
                layoutRoot.setLayoutParams(
                        new FrameLayout.LayoutParams((d.getWidth() * 3)/4, d.getHeight()/2));

                // Player setup runs off the UI thread; playAudio's lock orders it against
                // onDestroy.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        playAudio();
                    }

                }).start();
                break;

            case 2:
                if (Util.isEasyBox()) {
                    layoutRoot.setLayoutParams(
                        new FrameLayout.LayoutParams(640, 480));
                }

                surfaceView.setVisibility(View.VISIBLE);
                SurfaceHolder holder = surfaceView.getHolder();
                // Older platform versions need push buffers for a MediaPlayer to draw into a
                // SurfaceView.
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                holder.addCallback(new SurfaceHolder.Callback() {

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {

                        // The player cannot render once the surface is gone; nulling it makes
                        // onPrepared and onDestroy skip it. The lock waits for a player being set up.
                        synchronized (MediaPreview.this) {
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        }
                        // The clock stops with the player; the next surface's player starts it at 00:00.
                        mHandler.removeMessages(1);
                        sec = 0;
                        min = 0;
                    }

                    @Override
                    public void surfaceCreated(SurfaceHolder surfaceHolder) {

                        // A new player is built each time a surface appears, such as when the
                        // screen comes back, because surfaceDestroyed released the previous one.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {

                                playVideo();
                            }

                        }).start();
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format,
                            int width, int height) {}
                });
                break;

            case 3:
                layoutRoot.setLayoutParams(
                        new FrameLayout.LayoutParams(d.getWidth()-10, d.getWidth()-10));

                waitingView.setVisibility(View.GONE);
                imgLogo.setVisibility(View.GONE);
                surfaceView.setVisibility(View.GONE);
                timeInterval.setVisibility(View.GONE);
                imgMedia.setVisibility(View.VISIBLE);
                imgLogo.setBackgroundResource(R.drawable.btn_play_image);
                // Anything not starting with http is treated as a local file; a failed decode
                // leaves the image view empty.
                if (!previewUrl.startsWith("http")) {
                    Bitmap b = BitmapFactory.decodeFile(previewUrl);
                    if (b != null) {
                        imgMedia.setImageBitmap(b);
                    }
                } else {
                    Log.v("MediaPreview", "add to task");
                    Bitmap b = BitmapCache.getCache(previewUrl);
                    // On a cache miss, the loader is given imageCb and the task. When the image
                    // arrives, mHandler's message 0 shows it.
                    if (b == null) {
                        Log.v("MediaPreview", "add to task: " + previewUrl);
                        HeadImageLoderUtil.getInstance().setCallback(imageCb);
                        HeadImageLoderUtil.getInstance().addTask(previewUrl, imgMedia);
                    } else {
                        Log.v("MediaPreview", "get img: " + previewUrl);
                        imgMedia.setImageBitmap(b);
                    }
                }

            default:
                break;
        }
    }

    /**
     * Any earlier player is released first so only one holds the audio device. Set up under the
     * activity's lock, which onDestroy takes too; a screen already closing gets no player.
     */
    private synchronized void playAudio() {
        if (isFinishing()) {
            return;
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                finish();
            }

        });

        mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    // getDuration is in milliseconds: 125000 gives 2 minutes and 125 % 60 = 5
                    // seconds, so "02:05".
                    duration = String.format("%02d:%02d", mediaPlayer.getDuration() / 60000,
                            mediaPlayer.getDuration() / 1000 % 60);
                    // Starts the clock at the current sec and min; each tick then schedules the
                    // next.
                    mHandler.sendEmptyMessage(1);
                    waitingView.setVisibility(View.GONE);
                    imgLogo.setVisibility(View.VISIBLE);
                    timeInterval.setVisibility(View.VISIBLE);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                // Returning false makes MediaPlayer also call the completion listener, which
                // finishes the screen as well.
                errorHandler.sendEmptyMessage(1);

                return false;
            }

        });
        try {
            mediaPlayer.setDataSource(previewUrl);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // A source that cannot be set ends the preview the same way as a playback error.
            errorHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Same steps as playAudio, plus binding the player to the surface. It is only started from
     * surfaceCreated, so the holder has a surface, and it runs under the activity's lock like
     * playAudio.
     */
    private synchronized void playVideo() {
        if (isFinishing()) {
            return;
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setVolume(1.0f, 1.0f);
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                finish();
            }

        });

        mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                if (mediaPlayer != null) {
                    // Makes the surface's background transparent so it no longer covers the video
                    // frames.
                    surfaceView.setBackgroundColor(0);
                    mediaPlayer.start();
                    duration = String.format("%02d:%02d", mediaPlayer.getDuration() / 60000,
                            mediaPlayer.getDuration() / 1000 % 60);
                    mHandler.sendEmptyMessage(1);
                    waitingView.setVisibility(View.GONE);
                    timeInterval.setVisibility(View.VISIBLE);
                }
            }
        });

        mediaPlayer.setOnErrorListener(new OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                errorHandler.sendEmptyMessage(1);

                return false;
            }

        });

        try {
            mediaPlayer.setDataSource(previewUrl);
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            errorHandler.sendEmptyMessage(1);
        }

    }

    /**
     * Zero-pads both fields to two digits. For example, min 3 and sec 7 with duration 02:05 shows
     * 03:07/02:05. Minutes of 100 or more print in full.
     */
    private void updateTimeCount(int sec, int min) {
        StringBuilder sb = new StringBuilder();
        if (min < 10) {
            sb.append("0").append(min);
        } else {
            sb.append(min);
        }
        sb.append(":");
        if (sec < 10) {
            sb.append("0").append(sec);
        } else {
            sb.append(sec);
        }

        timeInterval.setText(sb.toString() + "/" + duration);
    }

    /**
     * Synchronized, so it waits for a player setup that is under way before releasing the player.
     */
    @Override
    protected synchronized void onDestroy() {

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Unregistering from the loader singleton stops a late image from reaching this screen,
        // and removing tick messages stops the clock from rescheduling itself.
        HeadImageLoderUtil.getInstance().removeCallBack(imageCb);
        mHandler.removeMessages(1);

        super.onDestroy();
    }

    /**
     * Ignores the bitmap passed in and only signals mHandler, which reads the image from
     * BitmapCache.
     */
    private HeadImageLoderUtil.OnHeadImageReturn imageCb =
        new HeadImageLoderUtil.OnHeadImageReturn() {

            @Override
            public void onHeadImageReturn(Bitmap b) {
                mHandler.sendEmptyMessage(0);
            }
    };
}
