package com.ellavik.android.ui.cards;

import android.view.View;
import android.view.ViewGroup;

import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.FavouriteEvent;

/**
 * Forwards a tap on the favourite area to the bus as a FavouriteEvent that carries the card data,
 * the card's parent view group and the tapped view.
 */
class ExplorerCard$4 implements View.OnClickListener {
    final ExplorerCard card;
    final ViewGroup group;

    ExplorerCard$4(ExplorerCard card, ViewGroup group) {
        this.card = card;
        this.group = group;
    }

    @Override
    public void onClick(View view) {
        BusProvider.getInstance().post(new FavouriteEvent(this.card.data, this.group, view));
    }
}
