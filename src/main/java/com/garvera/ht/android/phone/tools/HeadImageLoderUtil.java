package com.garvera.ht.android.phone.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Loads images from their URLs one after another on a worker thread. Each loaded image goes into
 * BitmapCache under its URL and onto the views it was asked for, then every registered
 * OnHeadImageReturn hears of it.
 */
public class HeadImageLoderUtil {

	/**
	 * Called on the loader's thread after an image went into BitmapCache.
	 */
	public interface OnHeadImageReturn {
		void onHeadImageReturn(Bitmap bitmap);
	}

	private static HeadImageLoderUtil instance;
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private final Set<OnHeadImageReturn> callbacks = new CopyOnWriteArraySet<OnHeadImageReturn>();
	/**
	 * The views waiting for each URL being loaded.
	 */
	private final Map<String, List<ImageView>> pending = new HashMap<String, List<ImageView>>();

	public static synchronized HeadImageLoderUtil getInstance() {
		if (instance == null) {
			instance = new HeadImageLoderUtil();
		}
		return instance;
	}

	/**
	 * Ends the worker and drops what is queued; the next getInstance() makes a new loader.
	 */
	public void stop() {
		worker.shutdownNow();
		synchronized (HeadImageLoderUtil.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	/**
	 * Loads url and sets it on target (null only fills the cache). A null or malformed url is
	 * ignored; a url already being loaded only adds target to its views.
	 */
	public void addTask(final String url, ImageView target) {
		if (url == null) {
			return;
		}
		try {
			new URL(url);
		} catch (MalformedURLException e) {
			return;
		}
		synchronized (pending) {
			List<ImageView> targets = pending.get(url);
			boolean queued = targets != null;
			if (!queued) {
				targets = new ArrayList<ImageView>();
				pending.put(url, targets);
			}
			if (target != null) {
				targets.add(target);
			}
			if (queued) {
				return;
			}
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				load(url);
			}
		});
	}

	private void load(String url) {
		Bitmap bitmap = null;
		try {
			InputStream is = new URL(url).openStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		final List<ImageView> targets;
		synchronized (pending) {
			targets = pending.remove(url);
		}
		if (bitmap == null) {
			return;
		}
		BitmapCache.putCache(url, bitmap);
		final Bitmap loaded = bitmap;
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ImageView target : targets) {
					target.setImageBitmap(loaded);
				}
			}
		});
		for (OnHeadImageReturn callback : callbacks) {
			callback.onHeadImageReturn(bitmap);
		}
	}

	/**
	 * Adds a listener; one already added is not added twice.
	 */
	public void setCallback(OnHeadImageReturn callback) {
		callbacks.add(callback);
	}

	public void removeCallBack(OnHeadImageReturn callback) {
		callbacks.remove(callback);
	}

	public Bitmap getCache(String key) {
		return BitmapCache.getCache(key);
	}

	public void saveBitmapToCache(String key, Bitmap bitmap) {
		BitmapCache.putCache(key, bitmap);
	}

	/**
	 * Writes the bitmap as PNG to dir + fileName, making dir first.
	 */
	public static void saveBitmapToLocal(String dir, String fileName, Bitmap bitmap) {
		new File(dir).mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(dir + fileName);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A copy with corners rounded to radius pixels.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
