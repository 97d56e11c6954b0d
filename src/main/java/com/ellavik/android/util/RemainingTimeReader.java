/*
 * Reads the ManageMinutes response body as a number and hands it to an OnRemaningTime listener on
 * the main thread. Headers and connection codes are ignored.
 */
package com.ellavik.android.util;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvHttpEngineListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

class RemainingTimeReader implements AptvHttpEngineListener {
	final MediaUtil outer;
	final OnRemaningTime timeListener;
	
	RemainingTimeReader(MediaUtil outer, OnRemaningTime timeListener) {
		this.outer = outer;
		this.timeListener = timeListener;
	}
	
	@Override
	@SuppressWarnings("rawtypes")
	public void Header(HashMap a_oResponseHeader) {
	}

	@Override
	public void PayLoad(InputStream a_oInputStream) {
		// Stays -1 when there is no body stream, and any read or parse failure sets 0, so both
		// special values of OnRemaningTime can come from here.
		long time = -1;
		if (a_oInputStream != null) {
			InputStreamReader oInputStreamReader;
			try {
				oInputStreamReader = new InputStreamReader(a_oInputStream);
				BufferedReader oBufferedReader = new BufferedReader(
						oInputStreamReader);
				StringBuilder oStringBuilder = new StringBuilder();
				String sResponseLine = null;
				// Lines are joined with no separator, so a body of 4 and 5 on two lines parses as
				// 45, and a trailing newline is dropped.
				while ((sResponseLine = oBufferedReader.readLine()) != null) {
					oStringBuilder.append(sResponseLine);

				}
				a_oInputStream.close();
				time = Long.parseLong(oStringBuilder.toString());
			} catch (Exception e) {
				new StringBuilder("exception is").append(e.getLocalizedMessage());
				time = 0;
			}
		}

		// The engine reads the body on its worker thread; the listener toasts, so it runs on the
		// main thread.
		final long remainingTime = time;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				timeListener.onRemainingTime(remainingTime);
			}
		});
	}

	@Override
	public void connectionResponse(int con) {
	}
}
