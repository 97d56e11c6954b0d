/*
 * Keeps an entitlement counter in SharedPrefUtils that is reset to a configured maximum at most
 * once per day, and treats playback as entitled while the stored counter is zero or more. The
 * instance fields are reached through a lazily created singleton, while the two entitlement
 * methods are static and work only through preferences.
 */
package com.ellavik.android.util;

import android.content.Context;

import com.myplexetisalat.aptv.R;

import java.util.Date;

public class PlaybackController {
	public Context context;
	public long entitlementCheckTime = 0;
	public long entitlementStart;
	public long entitlementEnd;
	
	private static final String TAG = PlaybackController.class.getName();
	private static volatile PlaybackController instance = null;

	private PlaybackController() {
		// Empty constructor to avoid instantiation
	}

	public static PlaybackController getInstance() {
		if (instance == null) {
			synchronized (PlaybackController.class) {
				instance = new PlaybackController();
			}
		}
		return instance;
	}
	
	public static void refreshEntitlementTime(Context context) {
		if (context != null) {
			long time_for_update = new Date(System.currentTimeMillis())
					.getTime();
			long old_time_for_update = SharedPrefUtils.getLong(context, context
					.getResources().getString(R.string.time_for_update_one_day));
			// Reset the entitlement once a day (86400000 ms)
			if (old_time_for_update == 0
					|| time_for_update > old_time_for_update + 86400000L) {
				// Example: last update stored at 1,000,000 ms; at 87,400,000 nothing happens, at
				// 87,400,001 the counter is reset. The maximum comes from a resource string, and
				// Long.valueOf throws if it is not a number.
				SharedPrefUtils.putLong(
						context,
						context.getResources().getString(
								R.string.key_time_entitlement),
						Long.valueOf(
								context.getResources().getString(
										R.string.max_entitlement_back_press))
								.longValue());
				SharedPrefUtils
						.putLong(context, context.getResources().getString(
								R.string.time_for_update_one_day),
								new Date(System.currentTimeMillis()).getTime());
			}
		}
	}

	public static boolean isEntitlementValid(Context context) {
		if (context == null) {
			return false;
		}
		// A missing key reads as 0, so a fresh install counts as valid until a negative value is
		// stored.
		return SharedPrefUtils
				.getLong(context, context.getResources().getString(
						R.string.key_time_entitlement)) >= 0;
	}

}
