/*
 * Fills CardDetailFragment's two RelativeLayout fields from a view source through ButterKnife's
 * Finder, and reset sets both back to null so the views are released.
 */
package com.ellavik.android.ui.fragment;

import android.widget.RelativeLayout;

import butterknife.ButterKnife.Finder;

import com.myplexetisalat.aptv.R;

public class CardDetailFragment$$ViewInjector {
  public static void inject(Finder finder, final CardDetailFragment target, Object source) {
    target.mDetailCard = (RelativeLayout) finder.findRequiredView(source, R.id.detailsCard, "field 'mDetailCard'");
    target.mListsLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_lists, "field 'mListsLayout'");
  }

  public static void reset(CardDetailFragment target) {
    target.mDetailCard = null;
    target.mListsLayout = null;
  }
}
