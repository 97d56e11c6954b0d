/*
 * Marks the data manager ready, starts the sync object with a listener, and hands over to the home
 * screen when that listener reports completion. The listener can be called more than once per
 * sync, once per stage. Only a stage-4 call that carries a Timestamp header writes state, to the
 * config table and then the session. Only a call with complete set moves on to MainActivity.
 */
package com.ellavik.android.ui;

import android.content.Intent;
import android.os.Bundle;

import com.ellavik.android.engine.aidl.AptvDMListener$newTimeStampListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvdmimpl.AptvDMImpl$12;
import com.ellavik.android.ui.views.BaseActivity;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.AppsFlyerTracker;
import com.ellavik.android.util.Util;
import com.myplexetisalat.aptv.R;

import java.util.HashMap;
import java.util.List;

/**
 * Started by AptvNew at launch and again after the MSISDN changes. It syncs the service guide,
 * then opens MainActivity with the String extras it was given (the notification data) and
 * finishes. CLEAR_TOP replaces a MainActivity that is still open, so a restart gets a fresh home.
 */
public class SplashActivty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		Analytics.getInstance().trackScreen(Analytics.splashScreen);
		AppsFlyerTracker.trackSplashScreen();

		dataManager.ready = true;
		new AptvDMImpl$12(dataManager, new AptvDMListener$newTimeStampListener() {
			@Override
			public void onNewTimeStamp(List<BaseFragment> fragments, AptvAccountEnquiryResult accountResult,
					int httpCode, HashMap<String, String> headers, int stage, boolean complete) {
				// the guide is stored: the reply's timestamp is where the next sync (this start's or the next one's) begins
				if (stage == 4 && headers != null && headers.get("Timestamp") != null) {
					HashMap<String, String> config = new HashMap<String, String>();
					config.put("TIMESTAMP", headers.get("Timestamp"));
					engine.saveEntry("APPLICATIONCONFIGTABLE", config);
					// The table keeps the header text as sent, while the session holds it parsed,
					// so "1400000000" becomes 1400000000L; text that is not a decimal number makes
					// parseLong throw after the table row is written.
					sessionData.getInstance().timestamp = Long.parseLong(headers.get("Timestamp"));
				}
				// complete comes once: with no reply at stage 1, or after storing at stage 4
				if (complete) {
					launchHomeScreen();
				}
			}
		}).start();
	}

	final void launchHomeScreen() {
		Intent intent = new Intent(this, MainActivity.class);
		// The extras go across before the start, so MainActivity gets the same notification data
		// this screen was launched with.
		Util.copyExtras(getIntent(), intent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// finish takes the splash off the back stack, so Back from the home screen does not return
		// here.
		finish();
	}
}
