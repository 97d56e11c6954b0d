/*
 * Builds the steps the play tests repeat: bringing the app up to a home screen that shows cards,
 * finding a card or a dialog button and tapping it, reading the mini player's current page, and
 * granting a pack so the app treats the user as subscribed. Every wait goes through await, which
 * hands its condition to AppRun.await. home and follow both end in cards, so callers always get a
 * screen whose content already holds CardViews. The readers at the end turn what StandIn.server()
 * recorded (stream requests, preference posts) and the ORMLite preferred-service table into plain
 * values a test can assert on.
 */
package com.ellavik.android.play;

import static com.ellavik.android.AppRun.texts;
import static com.ellavik.android.AppRun.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ellavik.android.AppRun;
import com.ellavik.android.StandIn;
import com.ellavik.android.adapter.CardPlayerPagerAdapter;
import com.ellavik.android.database.DatabaseHelper;
import com.ellavik.android.database.PreferredService;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.views.CardVideoPlayerView;
import com.ellavik.android.util.SharedPrefUtils;
import com.myplexetisalat.aptv.R;

import it.gmariotti.cardslib.library.view.CardView;

import java.net.URLDecoder;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

/** What the play tests share: the app's start up to the home screen, a user's taps, and waiting on the app's threads and timers. */
final class Play {
    private Play() {
    }

    /** Launcher -> AptvNew -> SplashActivty -> MainActivity, as the system starts each; returns the home screen once it shows cards. */
    static MainActivity home() throws Exception {
        AppRun.freshBus();
        return cards(AppRun.home(50));
    }

    /** Starts the intent's activity and each one it starts in turn, up to MainActivity showing a card. */
    static Activity follow(Intent intent) throws Exception {
        return cards(AppRun.follow(intent, 50));
    }

    private static MainActivity cards(MainActivity main) throws Exception {
        // Searches the whole decor view tree for CardView instances; an empty list means the cards
        // are not built yet.
        await(() -> !views(main.getWindow().getDecorView(), CardView.class).isEmpty());
        return main;
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds (at most 10 s). */
    static void await(Callable<Boolean> condition) throws Exception {
        AppRun.await(50, condition);
    }

    /** A home-screen card, by its title. */
    static CardView card(MainActivity home, String title) {
        // Looks only inside the content view pager and matches a text segment that begins with the
        // title, so "News" would also match a "News 24" card. The first match in view order is
        // returned.
        for (CardView card : views(home.findViewById(R.id.content_viewpager), CardView.class))
            if (texts(card).contains(" | " + title))
                return card;
        throw new AssertionError("no card " + title);
    }

    /** The mini player's pages. */
    static CardPlayerPagerAdapter overlay(MainActivity home) {
        // The adapter of the pager inside the card overlay; tests read its page count and player
        // views.
        return (CardPlayerPagerAdapter) ((ViewPager) home.findViewById(R.id.content_card_overlay).findViewById(R.id.pager)).getAdapter();
    }

    /** The mini player's current page (ViewPager's smooth scroll to it only moves as frames are drawn). */
    static CardVideoPlayerView player(MainActivity home) {
        // The adapter maps the pager's current index to the player view it created for that page.
        return overlay(home).getPlayerView(((ViewPager) home.findViewById(R.id.content_card_overlay).findViewById(R.id.pager)).getCurrentItem());
    }

    /** Its stream plays (not only loads). */
    static boolean playing(CardVideoPlayerView player) {
        return player.state == CardVideoPlayerView.STATE_PLAYING;
    }

    /** Taps the button of that text in the dialog on show. */
    static void answer(String button) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class))
            if (view.getText().toString().equals(button) && view.performClick())
                return;
        throw new AssertionError("no button " + button);
    }

    /**
     * The user holds the pack: the stand-in grants it to the user id the app sends, the app's account enquiry stores it, and the
     * engine prepares the subscribed services again (as MainActivity does after an account reply).
     */
    static void subscribe(MainActivity home, String userId, String pack) throws Exception {
        sessionData.getInstance().userId = userId;
        StandIn.server().grantSubscription(userId, pack);
        final boolean[] done = new boolean[1];
        // The enquiry's reply is what stores the granted pack. The callback only raises the flag,
        // and its result is not checked.
        new AptvSubscriptionImpl(home).enquireAccount(result -> done[0] = true);
        await(() -> done[0]);
        // The prepared marker is cleared before resetStore runs; both steps follow the account
        // reply stored above.
        sessionData.getInstance().dataMap.put("subscribedServicesPrepared", null);
        new AptvEngineImpl(home).resetStore();
    }

    /** A day whose free sample is not yet spent (SharedPrefUtils keeps one store for the whole test JVM). */
    static void sampleUnspent(MainActivity home) {
        // Writing 0 under the entitlement key resets it, whatever earlier tests left there.
        SharedPrefUtils.putLong(home, home.getString(R.string.key_time_entitlement), 0);
    }

    /** The stream URL the player stand-in asked the stand-in server for last. */
    static String lastStream() {
        List<String> streams = StandIn.server().streamRequests;
        // Returns an empty string rather than null when nothing was requested, so callers can call
        // matches or contains on the result directly.
        return streams.isEmpty() ? "" : streams.get(streams.size() - 1);
    }

    /** The JSON of the last preferences post the stand-in received (its form field is Base64). */
    static String lastFeedback() throws Exception {
        List<String> posts = StandIn.server().feedback;
        if (posts.isEmpty())
            return "";
        // Keeps only the value of the preferences= field, up to the next & or the end of the post.
        String field = posts.get(posts.size() - 1).replaceAll(".*preferences=([^&]*).*", "$1");
        // The value is URL-decoded first and then Base64-decoded with the MIME decoder, which
        // skips line breaks inside the encoded text. The bytes are read as UTF-8 JSON.
        return new String(Base64.getMimeDecoder().decode(URLDecoder.decode(field, "UTF-8")), "UTF-8");
    }

    /** How often the preferred-channel table (ORMLite) counts the service as played. */
    static int playedCount(MainActivity home, String serviceId) throws Exception {
        DatabaseHelper helper = OpenHelperManager.getHelper(home, DatabaseHelper.class);
        try {
            Dao<PreferredService, Integer> dao = helper.getDao();
            List<String[]> rows = dao.queryRaw("SELECT playedCount FROM preferredservice WHERE serviceId = ?", serviceId).getResults();
            // A service that was never played has no row and counts as 0; otherwise the count
            // string in the first row is parsed.
            return rows.isEmpty() ? 0 : Integer.parseInt(rows.get(0)[0]);
        } finally {
            // Released in finally so every getHelper is paired with a release, even when the query
            // throws.
            OpenHelperManager.releaseHelper();
        }
    }
}
