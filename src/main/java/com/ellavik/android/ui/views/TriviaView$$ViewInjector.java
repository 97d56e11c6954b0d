/*
 * Binds TriviaView's image field: inject looks up the required card_image_view under source and
 * casts it to NetworkImageView, and reset clears the field so the view is no longer held.
 */
package com.ellavik.android.ui.views;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.android.volley.toolbox.NetworkImageView;
import com.myplexetisalat.aptv.R;

public class TriviaView$$ViewInjector {
  public static void inject(Finder finder, final TriviaView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_image_view, "field \'mCardNetworkImageView\'");
    target.mCardNetworkImageView = (NetworkImageView) view;
  }

  public static void reset(TriviaView target) {
    target.mCardNetworkImageView = null;
  }
}
