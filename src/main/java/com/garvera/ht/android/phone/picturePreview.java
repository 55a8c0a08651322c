/*
 * Shows one picture from a path passed in the intent. A worker thread loads it over HTTP or from a
 * local file scaled to the screen, and a handler on the main thread then hides the waiting view
 * and shows the bitmap or a failure toast. The thread starts in onCreate, and OnBack interrupts it
 * and drops queued results before finishing.
 */
package com.garvera.ht.android.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class picturePreview extends Activity {
	public static final String URL = "url_path";

	private ImageView ivPicture;
	private LinearLayout layoutWaiting;
	private String urlPath;
	private Bitmap mBitmap;
	/**
	 * Defaults only; onCreate replaces both with the display size before the loader thread starts.
	 */
	private int screenWidth = 480;
	private int screenHeight = 800;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picturepreview);

		ivPicture = (ImageView) findViewById(R.id.iv_preview);
		layoutWaiting = (LinearLayout) findViewById(R.id.iv_waiting);

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		Intent it = getIntent();
		if(it != null){
			urlPath = it.getStringExtra(URL);
			mThread.start();
		}else{
			finish();
		}
		
	}

	/**
	 * Returns null for a malformed URL, an IO error or an undecodable stream; the connection is
	 * disconnected whenever it was opened.
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;

		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return bitmap;
	}
	
	private Thread mThread = new Thread(new Runnable() {

		@Override
		public void run() {
			if (urlPath == null || urlPath.equals("")) {// file not find
				mHandler.sendEmptyMessage(0);
				return;
			}

			// Any path starting with "http", https included, is fetched over the network; anything
			// else is treated as a file path.
			if (urlPath.startsWith("http")) {
				mBitmap = returnBitMap(urlPath);
			} else {// local picture file
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// This first pass reads only the image size and returns no bitmap.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(urlPath, options);

				int widthRatio = (int) Math.ceil(options.outWidth / (float) screenWidth);
				int heightRatio = (int) Math.ceil(options.outHeight / (float) screenHeight);// 创建合适的缩略图

				// Sampling applies only when both sides exceed the screen. Example on 480x800: a
				// 2000x3000 image gives ratios 5 and 4, so inSampleSize is 5; a 1000x600 image
				// gives 3 and 1 and is decoded at full size.
				if (widthRatio > 1 && heightRatio > 1) {
					if (widthRatio > heightRatio) {
						options.inSampleSize = widthRatio;
					} else {
						options.inSampleSize = heightRatio;
					}
				}
				options.inJustDecodeBounds = false;
				try {
					mBitmap = BitmapFactory.decodeFile(urlPath, options);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Sent even when decoding failed; the handler then finds mBitmap null and shows the
			// failure toast.
			mHandler.sendEmptyMessage(1);
		}
	
	});
	
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			// A result that comes after OnBack is not shown: the loader can't be stopped, only interrupted.
			if (isFinishing()) {
				return;
			}
			layoutWaiting.setVisibility(View.GONE);
			// what 0 means no path was given.
			if(msg.what == 0 || mBitmap == null){
				Toast.makeText(picturePreview.this, R.string.preview_failed, Toast.LENGTH_SHORT).show();
			}else{
				ivPicture.setImageBitmap(mBitmap);
			}
		}
	
	};
	
	public void OnBack(View v){
		if(mThread.isAlive()){
			mThread.interrupt();
		}
		// Removes a result already queued; results sent later are dropped by the isFinishing
		// check.
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);
		finish();
	}
}
