/*
 * Reads and writes single values in one preferences store that is opened on first use and cached
 * in a static field. Each method opens it from the context it receives only if the cache is empty,
 * so the first caller's context decides the store for the rest of the process. Writers commit
 * synchronously and skip null or empty keys; readers return null, 0 or false for absent keys.
 */
package com.ellavik.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPrefUtils {

	/**
	 * Shared by all methods; set once and never reset.
	 */
	private static SharedPreferences preferences;

	public static void putString(Context context, String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			if (preferences == null) {
				preferences = context.getSharedPreferences((String) null,
						Context.MODE_PRIVATE);
			}

			SharedPreferences.Editor editor = preferences.edit();
			// An empty value is stored as null, which removes the key; a null value makes the
			// equalsIgnoreCase call throw.
			editor.putString(key,
					!value.equalsIgnoreCase("") ? value : null);
			// commit writes synchronously on the calling thread.
			editor.commit();
		}
	}

	public static void putInt(Context context, String key, int value) {
		if (!TextUtils.isEmpty(key)) {
			if (preferences == null) {
				preferences = context.getSharedPreferences((String) null,
						Context.MODE_PRIVATE);
			}

			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}

	public static void putBoolean(Context context, String key, Boolean value) {
		if (!TextUtils.isEmpty(key)) {
			if (preferences == null) {
				preferences = context.getSharedPreferences((String) null,
						Context.MODE_PRIVATE);
			}

			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}
	public static void putLong(Context context, String key, long value) {
		if (!TextUtils.isEmpty(key)) {
			if (preferences == null) {
				preferences = context.getSharedPreferences((String) null,
						Context.MODE_PRIVATE);
			}

			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong(key, value);
			editor.commit();
		}
	}

	public static String getString(Context context, String key) {

		if (preferences == null) {
			preferences = context.getSharedPreferences((String) null,
					Context.MODE_PRIVATE);
		}
		return preferences.getString(key, null);
	}

	public static int getInt(Context context, String key) {

		if (preferences == null) {
			preferences = context.getSharedPreferences((String) null,
					Context.MODE_PRIVATE);
		}
		return preferences.getInt(key, 0);
	}

	public static boolean getBoolean(Context context, String key) {

		if (preferences == null) {
			preferences = context.getSharedPreferences((String) null,
					Context.MODE_PRIVATE);
		}
		return preferences.getBoolean(key, false);
	}

	public static boolean getBooleanWithDefault(Context context, String key,
			boolean value) {
		if (preferences == null) {
			preferences = context.getSharedPreferences((String) null,
					Context.MODE_PRIVATE);
		}
		// Unlike getBoolean, the caller picks the default returned when the key is absent.
		return preferences.getBoolean(key, value);

	}
	public static long getLong(Context context, String key) {

		if (preferences == null) {
			preferences = context.getSharedPreferences((String) null,
					Context.MODE_PRIVATE);
		}
		// Absent keys read as 0, which PlaybackController treats as never set.
		return preferences.getLong(key, 0);
	}

}
