/*
 * Builds Google Analytics hits from the static texts and sends them through one Tracker held by a
 * lazily created shared instance. Event and social hits pass through applyCustomDimensions, which
 * stamps dimensions for connectivity, AppApplication.savedString and the video player kind.
 * trackScreen stamps the same three on screen views. Most tracking methods send only when
 * isTrackerReady() holds and their text inputs are present; trackEvent checks the tracker and
 * Util.isPgaEnabled() instead, and trackPayment checks only its reason. getDeviceId is a separate
 * helper that does not use the tracker.
 */
package com.ellavik.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.ellavik.android.receivers.ConnectivityReceiver;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.fragment.CardOverlayFragment.VIDEO_PLAYER_TYPE;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.HitBuilders.AppViewBuilder;
import com.google.android.gms.analytics.Tracker;

import java.util.Random;

public class Analytics {
    public static int trackingLevel = 1;
    /**
     * Texts used as the categories, actions, labels and keys of hits; some pairs, such as
     * paymentFailed and paymentFailedAction, hold the same text but are separate fields.
     */
    public static String browsedAction = "browsed";
    public static String unableToPlay = "unable to play";
    public static String browsedSettings = "browsed settings";
    public static String paidForContent = "paid for content";
    public static String searchCategory = "search";
    public static String paymentFailed = "payment failed";
    public static String unsubscribeAction = "unsubscribe";
    public static String played = "played";

    public static String space = " ";
    public static String categoryKey = "catogory";
    public static String contentIdKey = "content id";
    public static String contentNameKey = "content name";
    public static String purchaseIdKey = "purchase id";
    public static String failureReasonKey = "reason for failure";
    public static String tvStreamedFor = "tv streamed for (m)";
    public static String moviesStreamedFor = "movies streamed for (m)";
    public static String moviesPurchasedFor = "movies purchased for";
    public static String liveTvPurchasedFor = "live tv purchased for";
    public static String liveTvShowPurchasedFor = "live tv show purchased for";
    public static String totalPurchases = "total purchases";
    public static String sharedAboutMyplex = "shared about myplex";
    public static String joiningDate = "joining date";
    public static String joinedOn = "joined on";
    public static String playedEvent = "played";
    public static String playedLiveTv = "played live tv";
    public static String playedMovies = "played movies";
    public static String playedVideos = "played videos";
    public static String playedStarSports = "played star sports";
    public static String playedFtv = "played ftv";
    public static String unsubscribeEvent = "unsubscribe";
    public static String playedTrivia = "played triva";

    // Screens
    public static String splashScreen = "Splash Screen";
    public static String channelDetailsScreen = "Channel Details Screen";
    public static String settingsScreen = "Settings Screen";
    public static String searchScreen = "Search Screen";
    public static String otpScreen = "OTP Screen";
    public static String otpConfirmScreen = "OTP Confirm Screen";

    public static String mou = "mou";
    public static String youtube = "youtube";
    public static String playedCategory = "played";
    /**
     * The payments category and the two payment actions are what trackPayment sends.
     */
    public static String payments = "payments";
    public static String paymentFailedAction = "payment failed";
    public static String paidForContentAction = "paid for content";

    public static String playError = "Play_Error";
    public static String unableToPlayAction = "unable to play";
    public static String updates = "updates";
    public static String fetchedUpdates = "fetched updates";

    public static String CATEGORY_COLLECTION = "collection";
    public static String ACTION_COLLECTION_SELECTED = "collection selected";

    public static String recommendation = "recommendation";
    public static String play = "play";
    public static String reminder = "reminder";
    /**
     * Category used by trackNotification.
     */
    public static String notification = "notification";
    public static String opens = "opens";
    public static String opensAutoReminder = "opens-auto-reminder";
    public static String opensEpgReminder = "opens-epg-reminder";

    public static String localisation = "Localisation";
    public static String displaySettings = "display settings";
    /**
     * Social and share are the category and action of the event TriviaView$1 sends after a share.
     */
    public static String social = "Social";
    public static String share = "share";

    /**
     * trackReminder sends category EPG with one of the two reminder actions.
     */
    public static String epg = "EPG";
    public static String reminderLabel = "Reminder";
    public static String autoReminder = "Auto-Reminder";
    /**
     * browse, browsed and browsedHome make up the hit sendBrowseEvent sends; trackRelatedVideos
     * pairs browse with browsedRelatedVideos.
     */
    public static String browse = "browse";
    public static String browsed = "browsed";
    public static String browsedRelatedVideos = "browsed related videos";
    public static String browsedHome = "browsed home";
    public static String browsedMiniPlayer = "browsed mini player";
    /**
     * trackAutoplay sends category users with one of these two actions.
     */
    public static String users = "users";
    public static String notificationAction = "notification";
    public static String autoplayVideo = "autoplay video";

    /**
     * trackSearch sends category search with action inlineSearch or filter.
     */
    public static String searchLabel = "search";
    public static String inlineSearch = "inline search";
    public static String filter = "filter";

    public static String currencyInr = "INR";

    /**
     * Created on the first getInstance call and then shared by all callers.
     */
    private static Analytics instance = null;

    /**
     * While null, the methods gated on isTrackerReady send nothing; trackPayment needs it set.
     */
    public Tracker tracker;

    public boolean dispatchEnabled = false;
    public boolean trackingEnabled = true;
    public Context appContext = null;

    public static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * Returns the telephony device id. When that is null, it returns 32 random bytes Base64
     * encoded without wrapping or padding, which gives 43 characters. The random value is not
     * stored, so each such call returns a different id.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String uid = tManager.getDeviceId();
        if (uid == null) {
            Random r = new Random();
            byte[] b = new byte[32];
            r.nextBytes(b);
            uid = Base64.encodeToString(b, Base64.NO_WRAP | Base64.NO_PADDING);
        }
        return uid;
    }

    /**
     * Needs both a tracker and Util.isGaEnabled(). trackEvent uses Util.isPgaEnabled() instead.
     */
    public final boolean isTrackerReady() {
        return (tracker != null && Util.isGaEnabled());
    }

    /**
     * Sets the screen name on the tracker, which keeps it for later hits, then sends a screen view
     * carrying the same three custom dimensions that applyCustomDimensions adds to events.
     */
    public final void trackScreen(String screenName) {
        if (isTrackerReady()) {
            // Set screen name
            tracker.setScreenName(screenName);

            // Send a screen view.
            AppViewBuilder appViewbuilder = new AppViewBuilder();
            appViewbuilder.setCustomDimension(1, ConnectivityReceiver.connectivityType.toString());
            appViewbuilder.setCustomDimension(2, AppApplication.savedString);
            // Dimension 3 is Custom only for the EXOVIDEOVIEW player type; every other type
            // reports Native.
            if (Util.getVideoPlayerType().equals(VIDEO_PLAYER_TYPE.EXOVIDEOVIEW)) {
                appViewbuilder.setCustomDimension(3, "Custom");
            } else {
                appViewbuilder.setCustomDimension(3, "Native");
            }
            tracker.send(appViewbuilder.build());
        }
    }

    public final void trackReminder(String assetName, boolean auto) {
        // Null or empty asset names send nothing; auto true sends action Auto-Reminder, false
        // sends Reminder, each with value 1.
        if (!isTrackerReady() || TextUtils.isEmpty(assetName)) {
            return;
        }
        tracker.send(applyCustomDimensions(new HitBuilders.EventBuilder().setCategory(epg)
                .setAction(auto ? autoReminder : reminderLabel)
                .setLabel(assetName)
                .setValue(1L)).build());
    }

    public final void trackEvent(String category, String action, String label, int value) {
        // Negative values are dropped, and the gate is the tracker plus Util.isPgaEnabled() rather
        // than isTrackerReady(), so this method follows a different flag from the others.
        if ((tracker != null) && (value >= 0)) {
            if (Util.isPgaEnabled()) {
                tracker.send(applyCustomDimensions(new HitBuilders.EventBuilder().setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .setValue(value)).build());
            }
        }
    }

    public final void trackNotification(String assetName, String trigger) {
        // The asset name becomes the label and trigger the action; trackLongEvent repeats the
        // readiness check and drops a null trigger.
        if (!isTrackerReady() || TextUtils.isEmpty(assetName)) {
            return;
        }
        trackLongEvent(notification, trigger, assetName, 1L);
    }

    // Adds the connectivity, build and video player custom dimensions.
    public static HitBuilders.EventBuilder applyCustomDimensions(HitBuilders.EventBuilder customTrackingEvent) {
        // Dimension 1 is the connectivity type's text and 2 is AppApplication.savedString; these
        // indices must match the ones trackScreen uses.
        customTrackingEvent.setCustomDimension(1, ConnectivityReceiver.connectivityType.toString());
        customTrackingEvent.setCustomDimension(2, AppApplication.savedString);
        if (Util.getVideoPlayerType().equals(VIDEO_PLAYER_TYPE.EXOVIDEOVIEW)) {
            customTrackingEvent.setCustomDimension(3, "Custom");
        } else {
            customTrackingEvent.setCustomDimension(3, "Native");
        }
        return customTrackingEvent;
    }

    // Adds the connectivity, build and video player custom dimensions.
    public static HitBuilders.SocialBuilder applyCustomDimensions(HitBuilders.SocialBuilder customTrackingEvent) {
        customTrackingEvent.setCustomDimension(1, ConnectivityReceiver.connectivityType.toString());
        customTrackingEvent.setCustomDimension(2, AppApplication.savedString);
        if (Util.getVideoPlayerType().equals(VIDEO_PLAYER_TYPE.EXOVIDEOVIEW)) {
            customTrackingEvent.setCustomDimension(3, "Custom");
        } else {
            customTrackingEvent.setCustomDimension(3, "Native");
        }
        return customTrackingEvent;
    }

    public final void trackRelatedVideos(final String label) {
        // Skips null or empty labels; otherwise sends browse / browsed related videos with the
        // label and value 1.
        if (!isTrackerReady() || TextUtils.isEmpty(label)) {
            return;
        }
        tracker.send(applyCustomDimensions(new HitBuilders.EventBuilder().setCategory(browse)
                .setAction(browsedRelatedVideos)
                .setLabel(label)
                .setValue(1L)).build());
    }

    public final void trackSearch(final String label, final boolean inline) {
        // inline true gives action inline search, false gives filter; a null or empty label sends
        // nothing.
        if (!isTrackerReady() || TextUtils.isEmpty(label)) {
            return;
        }
        tracker.send(applyCustomDimensions(new HitBuilders.EventBuilder().setCategory(searchLabel)
                .setAction(inline ? inlineSearch : filter)
                .setLabel(label)
                .setValue(1L)).build());
    }

    // Reports the autoplay or notification setting as ON or OFF.
    public final void trackAutoplay(final boolean on, final boolean fromNotification) {
        // Example: on true and fromNotification false sends users, autoplay video, ON, 1.
        if (!isTrackerReady()) {
            return;
        }
        tracker.send(applyCustomDimensions(new HitBuilders.EventBuilder().setCategory(users)
                .setAction(fromNotification ? notificationAction : autoplayVideo)
                .setLabel(on ? "ON" : "OFF")
                .setValue(1L)).build());
    }

    public final void trackLongEvent(String category, String action, String label, Long value) {
        // Any null category, action or label drops the hit; value is unboxed for setValue, so it
        // must not be null.
        if (isTrackerReady() && category != null && action != null && label != null) {
            tracker.send(applyCustomDimensions(new HitBuilders.EventBuilder().setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(value)).build());
        }
    }

    public final void trackPayment(final boolean paid, final String reason) {
        // A null reason sends nothing; paid picks paid for content, otherwise payment failed, both
        // with the reason as label. No readiness check is made, so the tracker must be set before
        // calling.
        if (reason != null) {
            if (paid) {
                tracker.send(applyCustomDimensions(new HitBuilders.EventBuilder().setCategory(payments)
                        .setAction(paidForContentAction)
                        .setLabel(reason)
                        .setValue(1L)).build());
            } else {
                tracker.send(applyCustomDimensions(new HitBuilders.EventBuilder().setCategory(payments)
                        .setAction(paymentFailedAction)
                        .setLabel(reason)
                        .setValue(1L)).build());
            }
        }
    }

    /**
     * The debug screen's test hit: a browse event sent through the shared instance.
     */
    public static void sendBrowseEvent() {
        getInstance().trackLongEvent(browse, browsed, browsedHome, 1L);
    }

    public static void setTrackingLevel(int trackingLevel) {
        // Only stores the level; the static field is shared by all users of Analytics.
        Analytics.trackingLevel = trackingLevel;
    }
}
