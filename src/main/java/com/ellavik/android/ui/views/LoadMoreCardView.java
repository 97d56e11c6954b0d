/*
 * Card built from the loadmore_card layout resource, with no behaviour of its own.
 */
package com.ellavik.android.ui.views;

import android.content.Context;

import com.myplexetisalat.aptv.R;

import it.gmariotti.cardslib.library.internal.Card;

public class LoadMoreCardView extends Card {
    public LoadMoreCardView(Context context) {
        super(context, R.layout.loadmore_card);
    }
}
