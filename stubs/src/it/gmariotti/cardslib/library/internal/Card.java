/* Stand-in for cardslib (not served by any package registry): own code with only the members this app calls. A card inflates its inner layout into its CardView. */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Card {
    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    protected final Context mContext;
    protected final int mInnerLayout;
    private CardThumbnail thumbnail;
    private boolean swipeable;
    private OnCardClickListener onClickListener;

    public Card(Context context, int innerLayout) {
        mContext = context;
        mInnerLayout = innerLayout;
    }

    /**
     * The thumbnail is only stored; cardslib's CardView shows it beside the card's content.
     */
    public void addCardThumbnail(CardThumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    public void setOnClickListener(OnCardClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public OnCardClickListener getOnClickListener() {
        return onClickListener;
    }

    /** Inflates the inner layout into parent and returns it. */
    public View getInnerView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(mInnerLayout, parent, false);
        parent.addView(view);
        return view;
    }

    public void setupInnerViewElements(ViewGroup parent, View view) {
    }
}
