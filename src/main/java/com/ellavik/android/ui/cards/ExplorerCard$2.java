package com.ellavik.android.ui.cards;

import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import com.myplexetisalat.aptv.R;

/**
 * Opens a popup menu built from the popup_item menu resource, anchored to the card's tapped menu
 * button and created with the card's context.
 */
class ExplorerCard$2 implements View.OnClickListener {

    final ExplorerCard card;

    ExplorerCard$2(ExplorerCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View view) {

        PopupMenu popup = new PopupMenu(card.context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_item, popup.getMenu());
        popup.show();

    }
}
