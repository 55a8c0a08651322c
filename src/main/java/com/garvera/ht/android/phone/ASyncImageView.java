/*
 * An ImageView that shows a picture fetched from a URL. setUrl only stores the address, and
 * startLoad acts on it: it shows a bitmap from BitmapCache at once, or downloads and decodes one
 * in an AsyncTask and sets it when done. The single task field is shared by startLoad and
 * onDetachedFromWindow, so a newer load or the view leaving its window cancels any fetch still
 * pending. setUrl must be called before startLoad.
 */
package com.garvera.ht.android.phone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garvera.ht.android.phone.tools.BitmapCache;

import java.io.InputStream;
import java.net.URL;

public class ASyncImageView extends ImageView {
	private static final String TAG = "ASyncImageView";
	private AsyncTask<String, Void, Bitmap> task;
	private String url;

	public ASyncImageView(final Context context) {
		super(context);
	}

	public ASyncImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public ASyncImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {

		// Cancelling here means a fetch that finishes after the view is gone does not set a
		// bitmap, because a cancelled AsyncTask runs onCancelled instead of onPostExecute.
		if (task != null) {
			task.cancel(true);
		}
		super.onDetachedFromWindow();
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	/**
	 * A cached bitmap is shown at once; otherwise the address is fetched and decoded off the UI
	 * thread. A fetch still running from an earlier call is cancelled. A null url does nothing.
	 */
	public void startLoad() {
		if (this.url != null) {
			if (this.task != null) {
				this.task.cancel(true);
			}
			Bitmap bitmap = BitmapCache.getCache(this.url);
			if (bitmap != null) {
				setImageBitmap(bitmap);
			} else {
				this.task = new AsyncTask<String, Void, Bitmap>() {
					@Override
					protected Bitmap doInBackground(final String... params) {
						Bitmap bitmap = null;

						// Any exception, such as a malformed address or a network error, is
						// swallowed and leaves bitmap null. decodeStream also returns null for
						// data it cannot decode.
						try (InputStream is = new URL(params[0]).openStream()) {
							bitmap = BitmapFactory.decodeStream(is);
						} catch (Exception e) {
						}
						return bitmap;
					}

					protected void onPostExecute(Bitmap result) {
						// A null result leaves the image the view already shows.
						if (result != null) {

							ASyncImageView.this.setImageBitmap(result);
						}
					}
				};
				this.task.execute(this.url);
			}
		}
	}
}
