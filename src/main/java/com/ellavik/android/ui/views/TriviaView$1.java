/*
 * Click handler for the trivia share action. It animates the clicked view and picks a share
 * message by operator type. It then records the share as a social hit and an AppsFlyerTracker
 * share, adds an analytics event when the tracker is ready, and opens the WhatsApp share with that
 * message.
 */
package com.ellavik.android.ui.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.AppsFlyerTracker;
import com.ellavik.android.util.Util;
import com.google.android.gms.analytics.HitBuilders;
import com.myplexetisalat.aptv.R;

public class TriviaView$1 implements View.OnClickListener {
	final TriviaView triviaView;

	public TriviaView$1(TriviaView triviaView) {
		this.triviaView = triviaView;
	}

	public void onClick(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this.triviaView.context, R.anim.anim_click));
		String shareText = "";
		// One operator type gets the first message; every other type gets the second.
		if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK) {
			shareText = "Watch Movies, Video and much more on your mobile from  \n https://play.google.com/store/apps/details?id=com.example.streambox";
		} else {
			shareText = "Watch live tv on your mobile from  \n https://play.google.com/store/apps/developer?id=Example+Media+Studio";
		}

		Analytics.getInstance().tracker.send(Analytics.applyCustomDimensions(new HitBuilders.SocialBuilder()
				.setNetwork("whatsapp").setAction(Analytics.share).setTarget("trivia")).build());
		AppsFlyerTracker.trackShare("whatsapp", "share", "trivia");
		Analytics analytics = Analytics.getInstance();
		if (analytics.isTrackerReady() && !TextUtils.isEmpty("whatsapp")) {
			analytics.tracker.send(Analytics.applyCustomDimensions(new HitBuilders.EventBuilder()
					.setCategory(Analytics.social).setAction(Analytics.share).setLabel("whatsapp").setValue(1L)).build());
		}

		// The view's context must be an Activity, since it is cast before sharing.
		Util.shareViaWhatsApp((Activity) this.triviaView.context, shareText);
	}
}
