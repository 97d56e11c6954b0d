package com.ellavik.android.ui.cards;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.events.AddCardToPlayList;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.DetailsFragmentEvent;
import com.ellavik.android.events.DetailsRupeeClick;
import com.ellavik.android.events.ValidateUserInput;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.AppApplication.OPERATOR_TYPES;
import com.myplexetisalat.aptv.R;

/**
 * Handles the card's play button. For two operator types, unsubscribed content goes to
 * ValidateUserInput first. Otherwise the button plays a click animation, then queues subscribed
 * content for playback or routes unsubscribed content by card type. The subscription flag is
 * captured when setupInnerViewElements builds the listener, while the early check reads the card
 * data's current status.
 */
class ExplorerCard$3 implements View.OnClickListener {
    final ExplorerCard card;
    final boolean isSubscribed;

    ExplorerCard$3(ExplorerCard card, boolean isSubscribed) {
        this.card = card;
        this.isSubscribed = isSubscribed;
    }

    @Override
    public void onClick(View view) {
        if (((AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) || (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR)) && (!this.card.data.getSubscriptionStatus())) {
            BusProvider.getInstance().post(new ValidateUserInput(view, true, this.card.data, this.card.type));
            return;
        }
        view.startAnimation(AnimationUtils.loadAnimation(this.card.context, R.anim.anim_click));
        // Unsubscribed explorer cards open details with the true flag, and unsubscribed details
        // cards post DetailsRupeeClick.
        if (!this.isSubscribed) {
            // Only this operator type also queues unsubscribed content, setting the shared session
            // flag to true before posting the playlist event.
            if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO) {
                sessionData.getInstance().unsubscribedContent = true;
                BusProvider.getInstance().post(new AddCardToPlayList(this.card.data, false));
            }
            if (this.card.type == ExplorerCard$CardType.Explorer) {
                BusProvider.getInstance().post(new DetailsFragmentEvent(this.card.data, true));
                return;
            }
            if (this.card.type == ExplorerCard$CardType.Details) {
                BusProvider.getInstance().post(new DetailsRupeeClick());
                return;
            }
        } else {
            // The shared session flag is cleared before the playlist event is posted.
            sessionData.getInstance().unsubscribedContent = false;
            BusProvider.getInstance().post(new AddCardToPlayList(this.card.data, false));
            return;
        }
    }
}
