/*
 * Binds an ExplorerCard's image view and menu button through ButterKnife's Finder, and nulls them
 * in reset. ExplorerCard's setupInnerViewElements also looks up the same two views itself with
 * findViewById.
 */
package com.ellavik.android.ui.cards;

import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.myplexetisalat.aptv.R;

public class ExplorerCard$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final ExplorerCard target, Object source)
  {
    target.mCardNetworkImageView = ((NetworkImageView)finder.findRequiredView(source, R.id.card_image_view, "field 'mCardNetworkImageView'"));
    target.mMenuButton = ((ImageButton)finder.findRequiredView(source, R.id.card_menu, "field 'mMenuButton'"));
  }

  public static void reset(ExplorerCard target)
  {
    target.mCardNetworkImageView = null;
    target.mMenuButton = null;
  }
}
