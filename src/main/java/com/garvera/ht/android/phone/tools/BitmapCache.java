package com.garvera.ht.android.phone.tools;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The images loaded so far, keyed by their URL or local path. Bounded by memory: the least
 * recently used go first.
 */
public class BitmapCache {
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	/**
	 * Null for a null key or an image not cached.
	 */
	public static Bitmap getCache(String key) {
		return key == null ? null : cache.get(key);
	}

	/**
	 * A null key or bitmap is not stored.
	 */
	public static void putCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}
}
