/*
 * Builds the card views for the detail screens, one layout per view type, by inflating XML layouts
 * with a shared inflater and attaching listeners. createView dispatches on the type, and several
 * branches schedule data loading 1.5 seconds later, so the returned view starts in a loading state
 * that callbacks later replace. createRelatedPager stores the trimmed card title on the factory,
 * which the page-change listener later reads for analytics, and stores validFrom in a static field
 * shared by every factory. WebClientListner reads the factory's loadingView, so that field must be
 * set before a page loads.
 */
package com.ellavik.android.ui.views;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ellavik.android.adapter.DetailsViewPagerAdapter;
import com.ellavik.android.adapter.RelatedVideosAdapter;
import com.ellavik.android.data.PackageDataHeader;
import com.ellavik.android.events.AddCardToPlayList;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.BaseCardData.ContentType;
import com.ellavik.android.model.VideoCardData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.cards.ExplorerCard;
import com.ellavik.android.ui.cards.ExplorerCard$CardType;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.AppsFlyerTracker;
import com.ellavik.android.util.FontUtil;
import com.ellavik.android.util.IVideoUtil;
import com.ellavik.android.util.UiUtils;
import com.ellavik.android.util.VideoOnDemandUtil;
import com.ellavik.android.util.VideoOnDemandUtil.VODDatafetchListener;
import com.ellavik.android.util.YouTubeVideoUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.myplexetisalat.aptv.R;
import com.viewpagerindicator.TabPageIndicator;

import it.gmariotti.cardslib.library.view.CardView;

import java.util.Calendar;
import java.util.List;

/*
 ** The CardViewFactory creates the View Listed in enum ViewType & inflate view
 ** defined in R.Layout.*
 */

public class CardViewFactory {
    /**
     * Static, so each createRelatedPager call overwrites it for every factory instance; it holds
     * the card's validFrom untrimmed.
     */
    static String validFrom = "";
    /**
     * Trimmed title of the card last passed to createRelatedPager; read by
     * OnCardViewPageChangeListener when the first page is selected, so it reflects the most recent
     * pager this factory built.
     */
    String title = null;
    /*
     * Context Reference
     */
    Context context = null;

    /**
     * Built once from the constructor's context; every layout here is inflated with a null parent,
     * so the caller must attach the returned view.
     */
    public LayoutInflater inflater;

    public CardViewFactory(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Used by both related-list callbacks to remove the loading image whether the fetch succeeded
     * or failed.
     */
    private static void hideLoadingImage(ImageView view) {
        view.setVisibility(View.GONE);
    }

    /*
     ** Creates a View() based on the ViewType
     */

    public final View createView(final BaseCardData cardData, CardViewFactory$ViewType type) {

        View createView = null;
        // Each case inflates its own layout; VIEW_BOTTOM_PAGE, or a type with no matching case,
        // leaves createView null and returns null.
        switch (type) {

            // Related view at Pager
            case VIEW_RELATED_PAGER:
                // Passes position 0; only live TV cards have that position applied explicitly
                // inside createRelatedPager.
                createView = createRelatedPager(cardData, 0);
                break;

            // Bottom Pager for Explorer View
            case VIEW_BOTTOM_PAGE:
                break;

            // View for Player Thumbnail
            case VIEW_PLAYER_THUMBNAIL:
                // The ExplorerCard in Details mode supplies what the library CardView inside
                // details_card renders.
                createView = inflater.inflate(R.layout.details_card, null);
                ExplorerCard card = new ExplorerCard(context, cardData, ExplorerCard$CardType.Details);
                CardView cardView = (CardView) createView.findViewById(R.id.details_card);
                cardView.setCard(card);
                break;

            // List of related videos, loaded after a delay
            case RELATED_LIST_VIEW:
                createView = inflater.inflate(R.layout.view_card_related_list, null);
                final ListView relatedList = (ListView) createView.findViewById(R.id.list_related);
                final LinearLayout relatedButton = (LinearLayout) createView.findViewById(R.id.buttonRelated);
                final CustomTextView relatedText = (CustomTextView) createView.findViewById(R.id.textRelated);
                final ImageView relatedImage = (ImageView) createView.findViewById(R.id.relatedImageView);
                // Starts in the loading state: this text and the button stay visible until a
                // callback replaces them.
                relatedText.setText(context.getString(R.string.trying_to_load_vod));
                relatedButton.setVisibility(View.VISIBLE);
                // Live TV cards fetch related items through YouTubeVideoUtil, any other content
                // type through VideoOnDemandUtil; both are used through IVideoUtil.
                final IVideoUtil videoUtil = cardData.getContentType() == BaseCardData.ContentType.LIVETV
                        ? new YouTubeVideoUtil(cardData, context) : new VideoOnDemandUtil(cardData, context);
                // The fetch is queued on the returned view to run 1500 ms later, and its callbacks
                // update the captured list, button, text and image directly.
                createView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        videoUtil.fetchVodDataWithParam(cardData.globalID, cardData.serviceID,
                                new VideoOnDemandUtil.VODDatafetchListener() {

                                    @Override
                                    public final void onVideosLoaded(List<VideoCardData> list) {
                                        hideLoadingImage(relatedImage);
                                        relatedList.setAdapter(new RelatedVideosAdapter(context, list, cardData));
                                        relatedButton.setVisibility(View.GONE);
                                        // list height grows with the number of items
                                        int height = list.size() * (int) context.getResources()
                                                .getDimension(R.dimen.related_list_view_item_height);
                                        // Sizes the list to hold every row, e.g. 4 videos with a
                                        // 90px item dimension give a 360px list; an empty list
                                        // gives height 0.
                                        relatedList.getLayoutParams().height = height;
                                    }

                                    @Override
                                    public final void onFailure(String message) {
                                        hideLoadingImage(relatedImage);
                                        relatedButton.setVisibility(View.VISIBLE);
                                        // A null or empty failure message keeps the loading text
                                        // set earlier.
                                        if (!TextUtils.isEmpty(message)) {
                                            relatedText.setText(message);
                                        }
                                    }
                                });
                    }
                }, 1500L);
                break;

            case VIEW_MEDIA_NEXT_ITEM:
                createView = createNextItemView(cardData, null);
                break;

            case VIEW_EPG_LIST:
                // The EPG view is wrapped in this LinearLayout, whose LayoutTransition starts
                // change-appearing animations with no delay.
                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.view_epg_layout, null);
                LayoutTransition lt = new LayoutTransition();
                lt.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
                linearLayout.setLayoutTransition(lt);
                // EpgView's root view, text views, date and programme lists and buttons are filled
                // here from card_details_epg_view rather than inside EpgView.
                EpgView epgView = new EpgView(cardData, context);
                epgView.rootView = epgView.inflater.inflate(R.layout.card_details_epg_view, null);
                epgView.epgContainer = (RelativeLayout) epgView.rootView.findViewById(R.id.parent_layout_relative);
                epgView.titleText = (CustomTextView) epgView.rootView.findViewById(R.id.channel_name_txt);
                epgView.timeText = (CustomTextView) epgView.rootView.findViewById(R.id.channel_time_txt);
                epgView.titleText.setText(epgView.cardData.title);
                epgView.dateList = (ListView) epgView.rootView.findViewById(R.id.dateList);
                epgView.epgList = (ListView) epgView.rootView.findViewById(R.id.programmList);
                epgView.previousButton = (ImageButton) epgView.rootView.findViewById(R.id.left_button);
                epgView.nextButton = (ImageButton) epgView.rootView.findViewById(R.id.right_button);
                epgView.previousButton.setOnClickListener(new EpgView$2(epgView));
                epgView.nextButton.setOnClickListener(new EpgView$3(epgView));
                epgView.epgList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                epgView.dateList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // date as year-month-day
                String date = epgView.calendar.get(Calendar.YEAR) + "-" + (epgView.calendar.get(Calendar.MONTH) + 1) + "-"
                        + epgView.calendar.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based, hence the +1, and parts are not zero-padded, so
                // the fifth day of the third month ends in -3-5; EpgView$1 gets this string 1500
                // ms later, while setupDateList and showLoading run at once.
                epgView.rootView.postDelayed(new EpgView$1(epgView, date), 1500L);
                epgView.setupDateList();
                epgView.showLoading();
                // rootView was just inflated, so it is added to the wrapper, which becomes the
                // returned view.
                createView = epgView.rootView;
                linearLayout.setVisibility(View.VISIBLE);
                if (createView != null) {
                    linearLayout.setVisibility(View.VISIBLE);
                    linearLayout.addView(createView);
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
                createView = linearLayout;
                break;

            case VIEW_SUBSCRIPTION_PACKAGE:
                // createView is still null on reaching this case, so the scroll_layout wrapper is
                // inflated and scrollView is assigned before the table is added below.
                ScrollView scrollView = null;
                if(createView == null){
                    linearLayout = (LinearLayout) inflater.inflate(R.layout.scroll_layout,null);
                    createView = linearLayout;
                    scrollView = (ScrollView) createView.findViewById(R.id.scrollView);
                }

                // The service id and card go to the constructor; the context is set again through
                // setContext.
                final PackageView packageView = new PackageView(context,cardData.serviceID,cardData);
                PackageDataHeader header = new PackageDataHeader();
                packageView.setContext(context);
                // fetches the package model after a delay
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Runs 1500 ms after createView returns, on the looper of the thread that
                        // created the Handler; PackageViewDetailsListener receives the fetched
                        // model for packageView.
                        AppApplication.getCacheManager().fetchPackageModel(packageView.mServiceId,
                                packageView.mContext, new PackageViewDetailsListener(packageView));
                    }
                }, 1500L);
                // The table is built at once, so its header and loading row show while the fetch
                // is pending.
                packageView.table = (TableLayout) packageView.mInflater.inflate(R.layout.package_view, null);
                // Opaque grey-beige background, RGB 197, 191, 189.
                int backgroundColor = Color.argb(255, 197, 191, 189);
                packageView.table.setBackgroundColor(backgroundColor);
                ((TextView) packageView.table.findViewById(R.id.textview_topheader))
                        .setText(packageView.mCardData.getLocalTitle() + " "
                                + packageView.mContext.getResources().getString(R.string.subscription_pack_text));
                packageView.loadingRow = (TableRow) packageView.table.findViewById(R.id.subscription_Loading);
                // Only the table goes into the ScrollView, which takes a single child; callers
                // receive the wrapping LinearLayout.
                scrollView.addView(packageView.table);
                break;
        }
        return createView;
    }


    /*
     ** Inflates the related content pager with card_related_pager
     ** layout.
     */
    public final View createRelatedPager(BaseCardData cardData, int initPosition) {
        // Pages come from DetailsViewPagerAdapter for this card; the tab indicator is bound to the
        // pager and receives page changes through OnCardViewPageChangeListener.
        View createView = inflater.inflate(R.layout.card_related_pager, null);
        TabPageIndicator indicator = (TabPageIndicator) createView
                .findViewById(R.id.indicator);
        ViewPager viewPager = (ViewPager) createView.findViewById(R.id.pager);
        DetailsViewPagerAdapter adapter = new DetailsViewPagerAdapter(
                context, cardData);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new OnCardViewPageChangeListener());
        title = cardData.title == null ? null : cardData.title.trim();
        // title is trimmed (a null title stays null) but validFrom is stored as given.
        validFrom = cardData.validFrom;

        // Only live TV cards honour initPosition; other content opens on the pager's default page
        // 0.
        if (cardData.getContentType() == BaseCardData.ContentType.LIVETV) {
            viewPager.setCurrentItem(initPosition);
        }

        // Sets the custom font style for the indicator.
        FontUtil.applyFontsRecursively(context, indicator);

        return createView;
    }

    /**
     * Method to Inflate the next item to prepare the view for the next video/audio
     * node item.
     *
     * @param cardData {@link BaseCardData}
     * @param message  {@link String}
     * @return Card player view
     */
    public final View createNextItemView(final BaseCardData cardData, String message) {
        // Returns null when cardData is null, so callers get no view at all.
        RelativeLayout createView = null;
        if (cardData != null) {
            createView = (RelativeLayout) inflater.inflate(R.layout.view_card_player_next_item,
                    null);

            TextView nextTv = (TextView) createView.findViewById(R.id.card_media_next_text);
            // An empty title or message leaves the layout's default text in place.
            if (!TextUtils.isEmpty(cardData.title)) {
                nextTv.setText(cardData.title);
            }

            TextView nextMessageTv = (TextView) createView.findViewById(R.id.card_media_next_message);
            if (!TextUtils.isEmpty(message)) {
                nextMessageTv.setText(message);
            }

            // A tap plays the click animation and posts an AddCardToPlayList event on the shared
            // bus carrying the card and playNow set to false.
            createView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(context,
                            R.anim.anim_click));
                    final Boolean playNow = false;
                    BusProvider.getInstance().post(new AddCardToPlayList(
                            cardData, playNow));
                }
            });
        }
        return createView;
    }

    /**
     * Shared with WebClientListner, which shows it while resources load and hides it when a page
     * finishes, so it must be assigned before a WebView using that client loads.
     */
    public TextView loadingView;

    /**
     * Custom WebViewClient for handling of WebView Clients Events
     */

    public static class WebClientListner extends WebViewClient {

        /*
         * Factory Reference
         */

        CardViewFactory factory = null;

        /**
         * Keeps the factory only to reach its loadingView.
         */
        public WebClientListner(CardViewFactory factory) {
            this.factory = factory;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            factory.loadingView.setVisibility(View.GONE);

            // Views are looked up from the WebView's root, so detailsCard and parallax_scrollView
            // must be in the same window hierarchy.
            View parentView = view.getRootView();
            int deviceHeight = UiUtils.getDeviceHeight(view.getContext());
            // WebView position align on Top
            // Getting CardView Height
            View card = parentView.findViewById(R.id.detailsCard);
            int detailsCardHeight = card.getHeight();
            // The scroll offset is how much taller the details card is than the screen, e.g. a
            // 2600px card on a 1920px screen scrolls to 680; a card shorter than the screen gives
            // a negative value.
            int absY = detailsCardHeight - deviceHeight; // Setting ScrollY
            View scrollView = parentView.findViewById(R.id.parallax_scrollView);
            scrollView.setScrollY(absY);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Called for each resource, so the indicator reappears on every load until
            // onPageFinished hides it.
            factory.loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inner class, so it reads the enclosing factory's current title when a page is selected.
     */
    class OnCardViewPageChangeListener implements ViewPager.OnPageChangeListener {

        private OnCardViewPageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only the first page reports a browse: the analytics event needs a ready tracker and
            // a non-empty title, while the AppsFlyer call is made even with a null or empty title.
            if (position == 0) {
                Analytics analytics = Analytics.getInstance();
                if (analytics.isTrackerReady() && !TextUtils.isEmpty(title)) {
                    analytics.tracker.send(Analytics.applyCustomDimensions(new HitBuilders.EventBuilder()
                            .setCategory(Analytics.epg).setAction(Analytics.browsed)
                            .setLabel(title).setValue(1)).build());
                }
                AppsFlyerTracker.trackBrowsed(title);
            }
        }
    }

}
