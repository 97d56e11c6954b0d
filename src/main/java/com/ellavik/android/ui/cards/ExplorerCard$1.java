/*
 * Handles a tap on an explorer card by posting events on the shared bus. For two operator types,
 * an unsubscribed card posts a ValidateUserInput event and stops there. Otherwise the view is made
 * unclickable for two seconds and the card title is stored as the current service name. A
 * DetailsFragmentEvent is then posted, carrying the extra true flag when the content is not
 * subscribed.
 */
package com.ellavik.android.ui.cards;

import android.view.View;

import com.ellavik.android.data.VodServiceName;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.DetailsFragmentEvent;
import com.ellavik.android.events.ValidateUserInput;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.AppApplication.OPERATOR_TYPES;

import it.gmariotti.cardslib.library.internal.Card;

class ExplorerCard$1 implements Card.OnCardClickListener {
    final ExplorerCard card;

    ExplorerCard$1(ExplorerCard card) {
        this.card = card;
    }

    @Override
    public void onClick(Card clickedCard, View view) {
        if (((AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT)
                || (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR))
                && (!this.card.data.getSubscriptionStatus())) {
            BusProvider.getInstance().post(new ValidateUserInput(view, false, this.card.data, this.card.type));
            return;
        }
        view.setClickable(false);
        view.postDelayed(new ExplorerCard$1$1(this, view), 2000L);
        VodServiceName.GetInstance().setServiceName(this.card.data.title);
        if (this.card.data.getSubscriptionStatus()) {
            BusProvider.getInstance().post(new DetailsFragmentEvent(this.card.data));
            return;
        }
        BusProvider.getInstance().post(new DetailsFragmentEvent(this.card.data, true));
    }
}
