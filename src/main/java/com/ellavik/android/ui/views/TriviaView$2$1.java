/*
 * Animation listener that starts the card's video once the shake animation from TriviaView$2 ends,
 * then posts a PlayBackPauseEvent on the shared bus; the start and repeat callbacks do nothing.
 */
package com.ellavik.android.ui.views;

import android.app.Activity;
import android.view.animation.Animation;

import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.PlayBackPauseEvent;
import com.ellavik.android.util.Util;

class TriviaView$2$1 implements Animation.AnimationListener {
	final TriviaView$2 clickListener;

	TriviaView$2$1(TriviaView$2 clickListener) {
		this.clickListener = clickListener;
	}

	public void onAnimationEnd(Animation animation) {
		// A card with no data, no id, or id "0" has no video, so nothing is played or posted.
		if ((this.clickListener.triviaView.cardData == null) || (this.clickListener.triviaView.cardData._id == null)
				|| (this.clickListener.triviaView.cardData._id.equalsIgnoreCase("0"))) {
			return;
		}

		Util.playYouTubeVideo(((Activity) this.clickListener.triviaView.context), this.clickListener.triviaView.cardData._id);

		BusProvider.getInstance().post(new PlayBackPauseEvent());
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
