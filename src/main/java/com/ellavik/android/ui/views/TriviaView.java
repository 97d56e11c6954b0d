/*
 * A View that holds one trivia card's data and context for its two click handlers. shareOnWhatsApp
 * runs TriviaView$1 and onClick runs TriviaView$2; each handler is created fresh per call and
 * reads context and cardData from this view.
 */
package com.ellavik.android.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.InjectView;

import com.android.volley.toolbox.NetworkImageView;
import com.ellavik.android.model.BaseCardData;
import com.myplexetisalat.aptv.R;

public class TriviaView extends View {
    /**
     * getTag returns this field, not the value stored by View.setTag(Object).
     */
    private String tag = "";
    public Context context;
    public BaseCardData cardData;
    public LayoutInflater inflater = null;
    /**
     * Filled by TriviaView$$ViewInjector.inject and cleared again by its reset.
     */
    @InjectView(R.id.card_image_view) public NetworkImageView mCardNetworkImageView;
    public CustomTextView captionView, titleView, subtitleView;

    public TriviaView(Context context, BaseCardData data) {
        super(context);
        this.context = context;
        this.cardData = data;
        inflater = LayoutInflater.from(this.context);
    }

    @Override public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** Share button: TriviaView$1 shares the app link on WhatsApp. */
    public void shareOnWhatsApp() {
        // Passes this view as the clicked view, so the click animation plays on the card itself.
        new TriviaView$1(this).onClick(this);
    }

    /** Card tap: TriviaView$2 shakes the tapped view, then plays the trivia video. */
    public void onClick(View view) {
        new TriviaView$2(this).onClick(view);
    }
}
