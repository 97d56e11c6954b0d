/*
 * Renders one content item from BaseCardData as a cardslib card and wires its controls to listener
 * classes that post events on the shared bus. The constructor stores the context, data and type,
 * then setUpCard adds a thumbnail and the whole-card tap listener. setupInnerViewElements runs
 * later, when the card's view is built. It looks up the layout views, fills in text and image, and
 * sets visibility by operator type, content type, subscription status and card type. Details cards
 * hide the overlay controls that explorer cards show.
 */
package com.ellavik.android.ui.cards;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.InjectView;

import com.android.volley.toolbox.NetworkImageView;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.BaseCardData.ContentType;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.AppApplication.OPERATOR_TYPES;
import com.ellavik.android.util.UiUtils;
import com.myplexetisalat.aptv.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardThumbnail;

public class ExplorerCard extends Card {

    RelativeLayout favouriteLayout;
    ImageView favouriteButton;

    private ViewFlipper viewFlipper;


    RelativeLayout playButton;
    LinearLayout topLeftLayout;
    LinearLayout bottomShaderLayout;
    @InjectView(R.id.card_image_view)
    NetworkImageView mCardNetworkImageView;
    @InjectView(R.id.card_menu)
    ImageButton mMenuButton;
    TextView channelView;
    private TextView timeView;
    TextView titleView;
    TextView infoView;

    /**
     * The item shown. Its getSubscriptionStatus result drives the play button, the overlays and
     * the listener routing.
     */
    BaseCardData data;
    /**
     * Created anew on each setupInnerViewElements call and used here only to check favourite
     * state.
     */
    public AptvEngineImpl engine = null;
    Context context;
    /**
     * Never null after construction, because a null type becomes Explorer.
     */
    ExplorerCard$CardType type;

    /**
     * The byte argument only gives this private constructor a distinct signature, and the public
     * constructor passes 0.
     */
    private ExplorerCard(Context context, BaseCardData data, ExplorerCard$CardType type, byte ignored) {
        super(context, R.layout.card_explorer);
        this.context = context;
        this.data = data;
        if (type == null)
            this.type = ExplorerCard$CardType.Explorer;
        else
            this.type = type;
        // setUpCard is final, so calling it from the constructor cannot reach a subclass override.
        setUpCard();
    }

    public ExplorerCard(Context context, BaseCardData data, ExplorerCard$CardType type) {
        this(context, data, type, (byte) 0);
    }

    public final void setUpCard() {
        CardThumbnail thumb = new CardThumbnail(context);
        addCardThumbnail(thumb);
        setSwipeable(false);
        // Explorer cards get the tap listener that opens details. Details cards have it cleared
        // explicitly, so tapping the card body does nothing.
        if (type == ExplorerCard$CardType.Explorer) {
            this.setOnClickListener(new ExplorerCard$1(this));
        }

        if (type == ExplorerCard$CardType.Details) {
            this.setOnClickListener(null);
        }
    }

    public final String getLanguage() {
        // Returns an empty string when the data has no language, so callers need no null check.
        String ret_val = "";
        if (data.language != null) {
            ret_val = data.language;
        }
        return ret_val;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // Views are looked up in the parent on each call, and every listener and text is set
        // again, so a reused card view shows this card's content.
        mMenuButton = (ImageButton) parent.findViewById(R.id.card_menu);

        mMenuButton.setOnClickListener(new ExplorerCard$2(this));

        bottomShaderLayout = (LinearLayout) parent.findViewById(R.id.bottom_shader);
        mCardNetworkImageView = (NetworkImageView) parent.findViewById(R.id.card_image_view);
        mCardNetworkImageView.setDefaultImageResId(R.drawable.card_default_placeholder);
        // The placeholder is set before loading so that Volley shows it until the image arrives.
        UiUtils.loadImage(mCardNetworkImageView, data.imgUri, context);

        channelView = (TextView) parent.findViewById(R.id.textView_channel);
        timeView = (TextView) parent.findViewById(R.id.textView_time);
        titleView = (TextView) parent.findViewById(R.id.textView_title);
        viewFlipper = (ViewFlipper) parent.findViewById(R.id.viewflipper);

        titleView.setText(data.title);

        //No Title for Vodafone
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE) {
            titleView.setVisibility(View.GONE);
        }

        infoView = (TextView) parent.findViewById(R.id.textView_info);
        infoView.setText(data.info);
        // The info line starts hidden. Its text is set again below, falling back to the
        // channel_top_header string when data.info is empty, and Details cards remove the line
        // entirely.
        infoView.setVisibility(View.INVISIBLE);

        // Each empty info line is set to GONE so its space collapses. getFirstLineInfo and
        // getSecondLineInfo must return non-null, since length is called on their results
        // directly.
        if (data.getFirstLineInfo().length() > 0) {
            channelView.setText(data.getFirstLineInfo());
            channelView.setVisibility(View.VISIBLE);
        } else {
            channelView.setText("");
            channelView.setVisibility(View.GONE);
        }
        if (data.getSecondLineInfo().length() > 0) {
            timeView.setText(data.getSecondLineInfo());
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.info)) {
            infoView.setText(data.info);
        } else
            infoView.setText(context.getResources().getString(R.string.channel_top_header));

        playButton = (RelativeLayout) parent.findViewById(R.id.play_button);
        engine = new AptvEngineImpl(context);
        favouriteLayout = (RelativeLayout) parent.findViewById(R.id.favourite_image1);

        favouriteButton = (ImageView) favouriteLayout.findViewById(R.id.favourite_button);
        // Only one operator type shows the favourite icon, filled or outlined according to the
        // engine's favourite record for data.serviceID. The tap listener on the favourite layout
        // is still attached for every operator type.
        if (AppApplication.operatorType != AppApplication.OPERATOR_TYPES.TIGO) {
            favouriteButton.setVisibility(View.GONE);
        } else {
            if (engine.isFavorite(data.serviceID)) {
                favouriteButton.setImageResource(R.drawable.icon_favourited);
            } else {
                favouriteButton.setImageResource(R.drawable.icon_favourite);
            }
            favouriteLayout.findViewById(R.id.favourite_button).setVisibility(View.VISIBLE);
        }
        topLeftLayout = (LinearLayout) parent.findViewById(R.id.topLeftCorner);
        // Read once and captured by the play button listener, so that listener's subscribed branch
        // does not see a later status change.
        final boolean isSubscribed = data.getSubscriptionStatus();
        playButton.setOnClickListener(new ExplorerCard$3(this, isSubscribed));
        favouriteLayout.setOnClickListener(new ExplorerCard$4(this, parent));

        topLeftLayout.setOnClickListener(new ExplorerCard$5(this));

        // Live TV cards auto-start the flipper and keep the play button. Its image is a play tab
        // when subscribed and a subscribe tab otherwise, and the top-left area shows only when
        // subscribed. Other content hides both controls.
        if (data.getContentType() == BaseCardData.ContentType.LIVETV) {
            viewFlipper.setAutoStart(true);

            if(isSubscribed)
            {
                ((ImageView) parent.findViewById(R.id.play_button_image)).setImageResource(R.drawable.card_play_tab);
                topLeftLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                ((ImageView) parent.findViewById(R.id.play_button_image)).setImageResource(R.drawable.card_subscribe_tab);
                topLeftLayout.setVisibility(View.GONE);
            }

        } else {

            // Non-live content writes the shared session flag as each card binds, so the last
            // non-live card bound decides its value.
            if(isSubscribed == true)
            {
                sessionData.getInstance().unsubscribedContent 		= false;

            }
            else
            {
                sessionData.getInstance().unsubscribedContent       = true;
            }
            playButton.setVisibility(View.GONE);
            topLeftLayout.setVisibility(View.GONE);
        }

        if (type == ExplorerCard$CardType.Details) {
            // View.setBackground needs API 16, and this check is strictly greater than JELLY_BEAN,
            // so on API 16 itself the shader background is kept.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
                bottomShaderLayout.setBackground(null);
            }
            topLeftLayout.setVisibility(View.GONE);
            favouriteLayout.setVisibility(View.GONE);
            infoView.setVisibility(View.GONE);
            mMenuButton.setVisibility(View.GONE);
            // Clearing the parent's click listener keeps a details card's body from reacting to
            // taps.
            parent.setOnClickListener(null);
        }
    }


    @Override
    public View getInnerView(Context context, ViewGroup parent) {
        return super.getInnerView(context, parent);
    }
}
