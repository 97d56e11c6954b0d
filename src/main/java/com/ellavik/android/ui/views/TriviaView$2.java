/*
 * Card tap handler: shakes the tapped view and attaches TriviaView$2$1, which plays the card's
 * video when the shake finishes, so playback waits for the animation to end.
 */
package com.ellavik.android.ui.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.myplexetisalat.aptv.R;

public class TriviaView$2 implements View.OnClickListener {
	final TriviaView triviaView;

	public TriviaView$2(TriviaView triviaView) {
		this.triviaView = triviaView;
	}

	public void onClick(View view) {
		Animation animation = AnimationUtils.loadAnimation(this.triviaView.context, R.anim.shake);
		view.startAnimation(animation);
		animation.setAnimationListener(new TriviaView$2$1(this));
	}
}
