/*
 * Holds one process-wide ImageCachingMap of bitmaps keyed by int, created lazily by getInstance.
 * The map stays null until initCache runs. Until then getBitmap returns null and putBitmap
 * discards its argument. Only the first initCache call sets the size.
 */
package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import android.graphics.Bitmap;
import android.util.Log;

import com.ellavik.android.engine.data.sessiondata.sessionData;

public class AptvImageCaching {

	public ImageCachingMap<Integer, Bitmap> cache;
	private static AptvImageCaching instance;

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized AptvImageCaching getInstance() {
		if (instance == null) {
			if (sessionData.getInstance().debugEnabled)
				Log.w(AptvImageCaching.class.getSimpleName(),
						"SingleTon Object Creation");
			instance = new AptvImageCaching();
		}
		return instance;
	}

	private AptvImageCaching() {
		cache = null;
	}

	public final void initCache(int size) {
		if (cache == null) {
			cache = new ImageCachingMap<Integer, Bitmap>(size);
		}
	}

	public final Bitmap getBitmap(int key) {
		Bitmap bitmap = null;
		if (cache != null) {

			bitmap = cache.get(key);

			if (sessionData.getInstance().debugEnabled) {

				if (bitmap == null) {

					Log.w("AptvImageCaching", "No cached bitmap available");
				}

			}
		}
		return bitmap;
	}

	public final void putBitmap(int key, Bitmap bitmap) {
		if (cache != null) {
			cache.put(key, bitmap);
		}
	}

}
