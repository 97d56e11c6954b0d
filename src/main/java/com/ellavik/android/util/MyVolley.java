/*
 * Holds one process-wide Volley request queue and an image loader backed by a bitmap LRU cache.
 * init must be called once with a context before either getter, which otherwise throws
 * IllegalStateException.
 */
package com.ellavik.android.util;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ellavik.android.request.BitmapLruCache;

/*This class for handling all volley operation
 * */
public class MyVolley {
	private static RequestQueue requestQueue;
	private static ImageLoader imageLoader;
	private static int cacheSize=100;

	public static void init(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A quarter of the app's memory class, converted from megabytes to bytes: a memory class
		// of 64 gives 16777216.
		cacheSize=(1024*1024*activityManager.getMemoryClass())/4;
		requestQueue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(requestQueue,new BitmapLruCache(cacheSize));
	}

	public static RequestQueue getRequestQueue() {
		if (requestQueue != null)
			return requestQueue;
		else
			throw new IllegalStateException("RequestQueue not initialized");
	}

	public static ImageLoader getImageLoader() {
		if (imageLoader != null)
			return imageLoader;
		else
			throw new IllegalStateException("ImageLoader not initialized");
	}

}
