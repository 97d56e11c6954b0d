/* Stand-in for cardslib (not served by any package registry): own code with only the members this app calls. The view shows its card's inner layout and passes clicks to the card's listener. */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import it.gmariotti.cardslib.library.internal.Card;

public class CardView extends FrameLayout {
    private Card card;

    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCard(final Card card) {
        this.card = card;
        // Only the inner layout is shown; cardslib's CardView also builds the card's header and
        // thumbnail areas.
        removeAllViews();
        View inner = card.getInnerView(getContext(), this);
        card.setupInnerViewElements(this, inner);
        if (card.getOnClickListener() != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (card.getOnClickListener() != null) {
                        card.getOnClickListener().onClick(card, v);
                    }
                }
            });
        } else {
            setOnClickListener(null);
            setClickable(false);
        }
    }

    public Card getCard() {
        return card;
    }
}
