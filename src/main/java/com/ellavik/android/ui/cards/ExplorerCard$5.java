package com.ellavik.android.ui.cards;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.ellavik.android.util.UiUtils;

/**
 * Handles taps on the card's top-left area. After the shared click feedback it fades the view's
 * alpha from 0.5 to 1 over 300 ms. The attached ExplorerCard$5$1 opens details once that animation
 * ends.
 */
class ExplorerCard$5 implements View.OnClickListener
{
	final ExplorerCard card;
	ExplorerCard$5 (ExplorerCard card)
	{
		this.card = card;
	}
  @Override
  public void onClick(View view)
  {
    UiUtils.performClickFeedback(view);
    ValueAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[] { 0.5F, 1.0F });
    animator.setDuration(300L);
    animator.start();
    animator.addListener(new ExplorerCard$5$1(this));
  }
}
