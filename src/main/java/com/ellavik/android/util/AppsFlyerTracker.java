/*
 * Builds analytics events from app data and forwards them to the AppsFlyer SDK. Each public track
 * method checks its own inputs, packs values into a map of attribute names to values, and passes
 * an event name plus that map to sendEvent. sendEvent is the single place that calls
 * AppsFlyerLib.trackEvent, and it drops the event when the SDK, the context or the global enable
 * flag is missing. The SDK instance and context are read once when the class loads. The card
 * position stored by setCardMaxPosition is shared state that trackGenreBrowsed reports later.
 */
package com.ellavik.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.AppApplication;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerTracker {

    private static final String TAG = AppsFlyerTracker.class.getSimpleName();
    /**
     * Event names are mutable public statics, so a write anywhere changes what later events are
     * reported as; each is sent verbatim as the event name or, for browsedEvent, used as a prefix.
     */
    public static String paidForContentEvent = "paid for content";
    public static String usersEvent = "users";
    public static String notificationEvent = "notification";
    public static String autoplayVideoEvent = "autoplay video";
    public static String browsedRelatedVideosEvent = "browsed related videos";
    public static String unsubscribeEvent = "unsubscribe";
    public static String playedTriviaEvent = "played triva";
    public static String shareEvent = "share";
    /**
     * Screen names go to trackBrowsedScreen, which appends them directly to "Browsed Screen", so
     * splashScreenName yields the event "Browsed ScreenSplash Screen".
     */
    public static String splashScreenName = "Splash Screen";
    public static String channelDetailsScreenName = "Channel Details Screen";
    public static String settingsScreenName = "Settings Screen";
    public static String contactUsScreenName = "ContactUs Screen";
    public static String subscribedPacksScreenName = "Subscribed packs Screen";
    public static String aboutUsScreenName = "About us Screen";
    public static String privacyPolicyScreenName = "Privacy policy";
    public static String balanceEnquiryScreenName = "Balance enquirey Screen";
    public static String favouritesScreenName = "Favourites Screen";
    public static String searchScreenName = "Search Screen";
    public static String otpScreenName = "OTP Screen";
    public static String otpConfirmScreenName = "OTP Confirm Screen";
    public static String filterEvent = "filter";
    public static String browsedHomeEvent = "browsed home";
    public static String playedRecommendationEvent = "played Recommendation";
    public static String recommendationReminderEvent = "Recommendation reminder";
    public static String playedEvent = "played";
    public static String errorInPlayingEvent = "Error in playing";
    public static String browsedEvent = "browsed";
    public static String reminderEvent = "Reminder";
    public static String autoReminderEvent = "Auto-Reminder";
    public static String actionEvent = "action";
    public static String localisationSettingsEvent = "Localisation display settings";
    public static String paymentFailedEvent = "payment failed";
    public static String fetchedUpdatesEvent = "fetched updates";
    private static String channelDetailsScreenTitle = "Channel Details Screen";
    private static String browsedMiniplayerEvent = "browsed miniplayer";
    /**
     * Largest card position browsed, kept between calls; it starts at 1, is changed only through
     * setCardMaxPosition and is read only by trackGenreBrowsed.
     */
    private static int cardMaxPosition = 1;
    /**
     * Both values are captured once at class initialisation; if AppApplication returns null at
     * that moment, sendEvent drops every event for the life of the process, because these final
     * fields are never read again.
     */
    private static final AppsFlyerLib appsFlyerLib = AppApplication.getAppsFlyer();
    private static final Context appContext = AppApplication.getAppContext();

    public static void setCardMaxPosition(int position) {
        cardMaxPosition = position;
    }

    /**
     * Passes the caller's map through as-is with no checks, like the other three map-taking
     * methods that follow.
     */
    public static void trackFilter(HashMap<String, Object> attributeMap) {
        sendEvent(filterEvent, attributeMap, 3);
    }

    public static void trackBrowsedHome(HashMap<String, Object> attributeMap) {
        sendEvent(browsedHomeEvent, attributeMap, 3);
    }

    public static void trackPlayedRecommendation(HashMap<String, Object> attributeMap) {
        sendEvent(playedRecommendationEvent, attributeMap, 3);
    }

    public static void trackRecommendationReminder(HashMap<String, Object> attributeMap) {
        sendEvent(recommendationReminderEvent, attributeMap, 3);
    }

    /**
     * A negative start second skips the event entirely. The type comes from generalInfo.type when
     * both generalInfo and title are present, checking "live" before "vod", so a type such as
     * "live_vod" counts as live. Otherwise it falls back to getContentType(), but only when the
     * title is non-null.
     */
    public static void trackPlayed(BaseCardData cardObj, int videoStartSecond) {
        BaseCardData.ContentType type = null;
        if (videoStartSecond >= 0) {
            if (cardObj.generalInfo == null || cardObj.title == null) {
                // Reached when generalInfo or title is null; the title check means a card without
                // a title is never reported, even when it has a content type.
                if (cardObj.getContentType() != null && cardObj.title != null) {
                    type = cardObj.getContentType();
                }
            } else {
                if (cardObj.generalInfo.type != null && cardObj.generalInfo.type.contains("live")) {
                    type = BaseCardData.ContentType.LIVETV;
                } else if (cardObj.generalInfo.type != null && cardObj.generalInfo.type.contains("vod")) {
                    type = BaseCardData.ContentType.VOD;
                }
            }
            // The resolved type decides whether to send and is the reported "Played" value.
            if (type != null) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("Played", type.toString().toLowerCase());
                map.put("title", cardObj.title);
                map.put("Time", videoStartSecond);
                sendEvent(playedEvent, map, 3);
            }
        }
    }

    /**
     * Same type resolution as trackPlayed, without the start-second guard or the "Time" attribute,
     * sent under the play-error event name.
     */
    public static void trackPlayError(BaseCardData cardObj) {
        BaseCardData.ContentType type = null;
        if (cardObj.generalInfo == null || cardObj.title == null) {
            if (cardObj.getContentType() != null && cardObj.title != null) {
                type = cardObj.getContentType();
            }
        } else {
            if (cardObj.generalInfo.type != null && cardObj.generalInfo.type.contains("live")) {
                type = BaseCardData.ContentType.LIVETV;
            } else if (cardObj.generalInfo.type != null && cardObj.generalInfo.type.contains("vod")) {
                type = BaseCardData.ContentType.VOD;
            }
        }
        if (type != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("Played", type.toString().toLowerCase());
            map.put("title", cardObj.title);
            sendEvent(errorInPlayingEvent, map, 3);
        }
    }

    /**
     * The label is appended to browsedEvent with no separator, so label "Movies" produces the
     * event "browsedMovies"; empty or null labels send nothing.
     */
    public static void trackBrowsed(String label) {
        if (!TextUtils.isEmpty(label)) {
            HashMap<String, Object> hashmap = new HashMap<>();
            hashmap.put("label", label);
            sendEvent(browsedEvent + label, hashmap, 3);
        }
    }

    /**
     * isAuto picks between the two reminder event names; the label goes under the "title" key.
     */
    public static void trackReminder(String label, boolean isAuto) {
        if (!TextUtils.isEmpty(label)) {
            HashMap<String, Object> hashmap = new HashMap<>();
            hashmap.put("title", label);
            sendEvent(isAuto ? autoReminderEvent : reminderEvent, hashmap, 3);
        }
    }

    /**
     * Sends category, action and label, with the numeric value under the "bandwidth" key.
     */
    public static void trackAction(String category, String action, String label, int value) {
        // Negative values are dropped. So is everything when Util.isPgaEnabled() returns false.
        if (value >= 0) {
            if (Util.isPgaEnabled()) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("category", category);
                map.put("action", action);
                map.put("label", label);
                map.put("bandwidth", value);
                sendEvent(actionEvent, map, 3);
            }
        }
    }

    public static void trackLocalisationSettings(String language) {
        if (!TextUtils.isEmpty(language)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("language", language);
            sendEvent(localisationSettingsEvent, map, 3);
        }
    }

    /**
     * trackBrowsedScreen itself accepts null or empty names and would then send "Browsed Screen"
     * or "Browsed Screennull".
     */
    public static void trackBrowsedScreenIfNotEmpty(String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            trackBrowsedScreen(pageName);
        }
    }

    /**
     * Sends an empty attribute map; all the information is in the event name, built by direct
     * concatenation.
     */
    public static void trackBrowsedScreen(final String pageName) {
        HashMap<String, Object> map = new HashMap<>();
        sendEvent("Browsed Screen" + pageName, map, 3);
    }

    /**
     * Unlike trackBrowsed, this inserts a space, so screen "Home" gives "browsed Home"; the
     * attributes are the genre and the current cardMaxPosition.
     */
    public static void trackGenreBrowsed(final String screenName, final String genreName) {
        if (TextUtils.isEmpty(screenName) || TextUtils.isEmpty(genreName)) {
            return;
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("genreName", genreName);
            map.put("cardMaxPositionbrowsed", cardMaxPosition);
            sendEvent(browsedEvent + " " + screenName, map, 3);
        }
    }

    /**
     * A null package name sends nothing; otherwise the boolean selects the success or failure
     * event, and both carry the status and the package name.
     */
    public static void trackSubscriptionStatus(boolean subscriptionStatus, String packageName) {
        if(packageName != null) {
            HashMap<String, Object> hashmap = new HashMap<>();
            hashmap.put("Subscription Status", subscriptionStatus);
            hashmap.put("packageName", packageName);
            if (subscriptionStatus) {
                sendEvent(paidForContentEvent, hashmap, 3);
            } else {
                sendEvent(paymentFailedEvent, hashmap, 3);
            }
        }
    }

    /**
     * Uses the same event name as a failed subscription, but with a fixed category, the played
     * event name and the title instead of a package; a null title goes into the map as is.
     */
    public static void trackPaymentFailed(String title) {
            HashMap<String, Object> hashmap = new HashMap<>();
            hashmap.put("Category", "youtube");
            hashmap.put("event", playedEvent);
            hashmap.put("title", title);
            sendEvent(paymentFailedEvent, hashmap, 3);
    }

    public static void trackSearchScreen() {
        trackBrowsedScreen(searchScreenName);
    }

    public static void trackScreen(String screenName) {
        trackBrowsedScreen(screenName);
    }

    public static void trackSettingsScreen() {
        trackBrowsedScreen(settingsScreenName);
    }

    public static void trackSplashScreen() {
        trackBrowsedScreen(splashScreenName);
    }

    public static void trackFetchedUpdates() {
        HashMap<String, Object> map = new HashMap<>();
        sendEvent(fetchedUpdatesEvent, map, 3);
    }

    public static void trackShare(String network, String action, String label) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("network", network);
        map.put("action", action);
        map.put("label", label);
        sendEvent(shareEvent, map, 3);
    }

    public static void trackRelatedVideos(String serid) {
        if (!TextUtils.isEmpty(serid)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("serId", serid);
            sendEvent(browsedRelatedVideosEvent, map, 3);
        }
    }

    /**
     * Events are dropped unless the context, the SDK instance and AppApplication.appsFlyerEnabled
     * are all present and adsTrackingLevel is positive. Every caller in this class passes 3 or 1,
     * so the level check never drops an event here.
     */
    private static void sendEvent(String eventName, Map<String, Object> eventValue, int adsTrackingLevel) {
        if (appContext != null && appsFlyerLib != null && adsTrackingLevel > 0 && AppApplication.appsFlyerEnabled) {
            appsFlyerLib.trackEvent(appContext, eventName, eventValue);
        }
    }

    public static void trackFirstTimeAppOpen(final Map<String, Object> eventValue) {
        sendEvent("first_time_app_open", eventValue, 3);
    }

    public static void trackChannelDetailsScreen(HashMap<String, Object> eventValue) {
        sendEvent(channelDetailsScreenTitle, eventValue, 3);
    }

    public static void trackMiniplayerBrowsed(HashMap<String, Object> eventValue) {
        sendEvent(browsedMiniplayerEvent, eventValue, 3);
    }

    public static void trackNotificationOpened(final Map<String, Object> eventValue) {
        sendEvent("notification opened", eventValue, 3);
    }

    /**
     * Reported under the same "notification opened" name as opened notifications; "state" is ON or
     * OFF from the first flag, and the second flag names which setting changed, notification or
     * autoplay video.
     */
    public static void trackNotificationSettings(boolean isNotificationModel, boolean isSetting) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("state", isNotificationModel ? "ON" : "OFF");
        map.put("Setings Changed", isSetting ? notificationEvent :autoplayVideoEvent);
        sendEvent("notification opened", map, 3);
    }

    /**
     * Also uses the "notification opened" name, with the service id and action as attributes.
     */
    public static void trackNotificationOpenedService(String serviceid, String action) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("Serviceid", serviceid);
        map.put("action", action);
        sendEvent("notification opened", map, 3);
    }

    /**
     * Unlike most methods here, an empty or null keyword still sends the event, just with an empty
     * map; the keyword is lower-cased and the event name is the enum constant name "search".
     */
    public static void trackSearch(String name) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(name)) {
            map.put("keyword", name.toLowerCase());
        }
        sendEvent(ACTION_TYPES.search.name(), map, 1);
    }

    /**
     * Only search is referenced in this class; its name() string becomes the event name.
     */
    public enum ACTION_TYPES {
        play, pause, stop, browse, download, search, played, error
    }
}
