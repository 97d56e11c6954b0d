/*
 * Loads images for views lazily. It checks the shared memory cache first, then a LazyLoading
 * folder of files named by the URL hash, and only then fetches over HTTP. The constructor sizes
 * and empties the shared cache from the device memory class and lowers the worker thread's
 * priority. The worker pops requests from photosQueue and calls getBitmap for each one. When a
 * request sets saveToFile, the download is written to a file and decoded from that file; otherwise
 * it is decoded straight from the stream.
 */
package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ellavik.android.engine.data.result.AptvLazyLoadingData;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AptvLazyLoadingImpl {

	PhotosLoader photosLoader = new PhotosLoader(this);
	PhotosQueue photosQueue = new PhotosQueue();
	private Context context;

	public AptvLazyLoadingImpl(Context context) {
		this.context = context;
		try {

			// The cast throws for any context that is not an Activity, and the catch then falls
			// back to the 2 MB size.
			ActivityManager am = (ActivityManager) ((Activity) this.context)
					.getSystemService(Context.ACTIVITY_SERVICE);
			// One eighth of the memory class; a 64 MB class gives 1024*1024*64/8 = 8,388,608.
			// ImageCachingMap holds bitmaps up to this many bytes.
			int cacheSize = 1024 * 1024 * am.getMemoryClass() / 8;
			AptvImageCaching.getInstance().initCache((cacheSize));
			// The cache is a singleton that outlives this object, so each new loader starts it
			// empty. It keeps whatever size the first initCache call set.
			AptvImageCaching.getInstance().cache.clear();

		} catch (Exception e) {
			sessionData.getInstance();
			// Fall back to a fixed 2 MB cache
			AptvImageCaching.getInstance().initCache((1024 * 1024 * 2));
			AptvImageCaching.getInstance().cache.clear();
			e.printStackTrace();
		}
		sessionData.getInstance();
		// The lazy loading thread runs slightly below normal priority
		photosLoader.setPriority(Thread.NORM_PRIORITY - 1);

	}

	final Bitmap getBitmap(AptvLazyLoadingData lazyDataObject) {

		Bitmap bitmap = null;
		int _imageFileNameAsHashCode = lazyDataObject.imageUrl.hashCode();
		if (_imageFileNameAsHashCode < 0) {
			_imageFileNameAsHashCode = _imageFileNameAsHashCode * (-1);
		}

		// On a hit the bitmap is returned without touching disk or network. If the entry is
		// dropped between the two lookups, the second one returns null and the disk path runs.
		if (AptvImageCaching.getInstance().getBitmap(_imageFileNameAsHashCode) != null) {
			bitmap = AptvImageCaching.getInstance().getBitmap(
					_imageFileNameAsHashCode);
			if (bitmap != null) {
				return bitmap;

			}
		}

		String folderName = context.getFilesDir() + "/" + "LazyLoading";
		try {
			File directory = new File(folderName);
			if (!directory.exists()) {
				directory.mkdir();
			}
		} catch (Exception ExpDir) {

			ExpDir.printStackTrace();
		}

		// For example, a URL whose hash is -12345 maps to files/LazyLoading/12345.
		final String imageFile = context.getFilesDir() + "/" + "LazyLoading"
				+ "/" + _imageFileNameAsHashCode;

		File f = new File(imageFile);

		// When the file exists it is decoded and the network is never consulted; a failed decode
		// leaves bitmap null.
		if (f.exists()) {

			try {
				FileInputStream fis = new FileInputStream(f);
				bitmap = BitmapFactory.decodeStream(fis);
				fis.close();

			} catch (FileNotFoundException e) {
				sessionData.getInstance();
				e.printStackTrace();
			} catch (Exception e) {
				sessionData.getInstance();

			}

		} else {

			InputStream is = new AptvHttpEngineImpl(context).doRequest(1,
					lazyDataObject.imageUrl);

			// A null stream means no bitmap is produced.
			if (is == null) {
				bitmap = null;
			} else {
				if (lazyDataObject.saveToFile) {
					File cacheFile = new File(imageFile);
					try {
						FileOutputStream os = new FileOutputStream(cacheFile);
						boolean copied = copyStream(is, os);
						os.close();
						// A part-written file would be found and fail to decode on every later request.
						if (!copied)
							cacheFile.delete();
					} catch (FileNotFoundException e) {
						sessionData.getInstance();
						e.printStackTrace();
					} catch (IOException e) {
						sessionData.getInstance();
						e.printStackTrace();
					}

					sessionData.getInstance();

					try {
						FileInputStream fis = new FileInputStream(cacheFile);
						// Decodes from the written file rather than from the stream, because the
						// copy has already consumed the stream.
						bitmap = BitmapFactory.decodeStream(fis);
						fis.close();

					} catch (FileNotFoundException e) {
						sessionData.getInstance();
						e.printStackTrace();
					} catch (Exception e) {
						sessionData.getInstance();
						e.printStackTrace();
					}

				} else {
					// Nothing is written to disk on this path, so the next miss downloads the
					// image again.
					bitmap = BitmapFactory.decodeStream(is);
				}
			}
		}
		return bitmap;
	}

	/**
	 * Any read or write failure ends the copy quietly and returns false; whatever bytes were
	 * already written stay written.
	 */
	private static boolean copyStream(InputStream is, OutputStream os) {
		try {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			return false;
		}
		return true;
	}
}
