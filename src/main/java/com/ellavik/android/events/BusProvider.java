/*
 * Holds a single app-wide Otto bus whose post checks the calling thread: on the main looper it
 * delivers at once, otherwise it queues the event on a main-thread Handler that calls post again.
 */
package com.ellavik.android.events;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The one Otto bus of the app. Events posted from a worker thread are handed to the main thread,
 * where the subscribers touch their views.
 */
public final class BusProvider {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private static final Bus BUS = new Bus() {
		@Override
		public void post(final Object event) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				super.post(event);
			} else {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// This calls the overridden post, now on the main thread, so it takes the
						// direct branch.
						post(event);
					}
				});
			}
		}
	};

	private BusProvider() {
	}

	public static Bus getInstance() {
		return BUS;
	}
}
