package com.ellavik.android.ui.cards;

import android.animation.Animator;

import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.DetailsFragmentEvent;

/**
 * Waits for the top-left fade animation started by ExplorerCard$5 to end, then posts a
 * DetailsFragmentEvent with the true flag for the card's data. The cancel, repeat and start
 * callbacks do nothing.
 */
class ExplorerCard$5$1 implements Animator.AnimatorListener
{
	final ExplorerCard$5 outer;

  ExplorerCard$5$1(ExplorerCard$5 outer)
  {
    this.outer = outer;
  }

  @Override
  public void onAnimationCancel(Animator animator)
  {
  }

  @Override
  public void onAnimationEnd(Animator animator)
  {
    BusProvider.getInstance().post(new DetailsFragmentEvent(outer.card.data, true));
  }

  @Override
  public void onAnimationRepeat(Animator animator)
  {
  }

  @Override
  public void onAnimationStart(Animator animator)
  {
  }
}
