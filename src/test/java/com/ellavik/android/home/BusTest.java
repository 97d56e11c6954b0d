/*
 * Starts the home through Home.home(), then sets off each handler either by posting straight to
 * BusProvider's bus or by the user action that posts. Each test checks the result on the action
 * bar, the requested orientation, the mini player's views, the latest toast or the fragment in a
 * known container. The mini player is always reached the same way: the fragment in
 * content_card_overlay holds a ViewPager whose CardPlayerPagerAdapter hands out the player view of
 * the current page. AppApplication.operatorType is static and two tests switch it, so close() puts
 * it back after every test.
 */
package com.ellavik.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ellavik.android.AppRun;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.ellavik.android.adapter.CardPlayerPagerAdapter;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.ListViewDownScrolledEvent;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.fragment.CardDetailFragment;
import com.ellavik.android.ui.fragment.CardFavouritesFragment;
import com.ellavik.android.ui.views.CardVideoPlayerView;
import com.myplexetisalat.aptv.R;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home screens' bus handlers, reached from the code that posts their events. */
@RunWith(RobolectricTestRunner.class)
public class BusTest {

    @After
    public void close() {
        AppRun.close();
        // The operator type is a static field that outlives the test, and restoring it here keeps
        // a switched type from leaking into the next test in the same process.
        AppApplication.operatorType = AppApplication.OPERATOR_TYPES.ETISALAT;
    }

    /** A list scrolled down hides the action bar; a genre page change shows it again. */
    @Test
    public void scrollingHidesAndPagingShowsTheActionBar() throws Exception {
        MainActivity main = Home.home();
        // Posting the event directly, instead of scrolling a list, puts only the subscriber's
        // handling under test.
        BusProvider.getInstance().post(new ListViewDownScrolledEvent());
        AppRun.idle(600);
        assertFalse(main.getActionBar().isShowing());
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1, true);
        AppRun.idle(600);
        assertTrue(main.getActionBar().isShowing());
    }

    /** The mini player's full screen locks the home's orientation; back leaves full screen before anything else. */
    @Test
    public void fullScreenLocksTheOrientationAndBackLeavesIt() throws Exception {
        MainActivity main = Home.home();
        ViewPager players = (ViewPager) main.getSupportFragmentManager().findFragmentById(R.id.content_card_overlay).getView().findViewById(R.id.pager);
        // The player pages are filled asynchronously, and waiting for a non-empty adapter makes
        // sure getPlayerView below finds a page.
        Home.await(() -> players.getAdapter().getCount() > 0);
        CardVideoPlayerView player = ((CardPlayerPagerAdapter) players.getAdapter()).getPlayerView(players.getCurrentItem());
        player.findViewById(R.id.card_media_fullscreen).performClick();
        // The full-screen click is expected to lock the home's requested orientation to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertTrue(player.isFullScreen);

        // The first back press only leaves full screen: the player drops its flag and the activity
        // does not start finishing.
        main.onBackPressed();
        assertFalse(player.isFullScreen);
        assertFalse(main.isFinishing());
    }

    /** The now-playing refresh a second after the home opens posts EPGUpdateEvent: the mini player shows the programme on air. */
    @Test
    public void nowPlayingRefreshShowsTheProgrammeOnAirInTheMiniPlayer() throws Exception {
        // An empty now-playing map makes the mini player start with no promo text, which the first
        // assertion relies on; the later refresh then has to fill it.
        sessionData.getInstance().setNowPlayingData(new HashMap<>());
        MainActivity main = Home.home();
        ViewPager players = (ViewPager) main.getSupportFragmentManager().findFragmentById(R.id.content_card_overlay).getView().findViewById(R.id.pager);
        Home.await(() -> players.getAdapter().getCount() > 0);
        CardVideoPlayerView player = ((CardPlayerPagerAdapter) players.getAdapter()).getPlayerView(players.getCurrentItem());
        assertEquals("", player.mPromoText.getText().toString());
        // Polls until the refresh that runs after the home opens has written the on-air programme.
        Home.await(() -> player.mPromoText.getText().length() > 0);
        assertEquals(player.cardData.getFirstLineInfo(), player.mPromoText.getText().toString());
    }

    /** TIGO: a card's favourite icon stores the channel; the favourites list opens its details; a second tap removes it. */
    @Test
    public void favouriteIconStoresTheChannelAndTheFavouritesListOpensIt() throws Exception {
        // Set before home() so that the home is built under this operator type; close() resets it
        // afterwards.
        AppApplication.operatorType = AppApplication.OPERATOR_TYPES.TIGO;
        MainActivity main = Home.home();
        // Waits until the News explorer has a view and its list holds cards, so the details_card
        // lookup below finds one.
        Home.await(() -> HomeScreenTest.explorer(main, "News") != null && !HomeScreenTest.cards(main, "News").isEmpty());
        View card = HomeScreenTest.explorer(main, "News").getView().findViewById(R.id.details_card);
        card.findViewById(R.id.favourite_image1).performClick();
        assertEquals("Favourite Set", ShadowToast.getTextOfLatestToast());

        shadowOf(main).clickMenuItem(R.id.menu_favourites);
        Home.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_card_favourite) instanceof CardFavouritesFragment);
        ListView favourites = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.content_card_favourite).getView()
                .findViewById(R.id.favourites_listView);
        Home.await(() -> favourites.getAdapter() != null && favourites.getAdapter().getCount() == 1);
        // Builds a fresh row for the only favourite and clicks that row directly, so the row
        // itself has to carry the click that opens the details.
        favourites.getAdapter().getView(0, null, favourites).performClick();
        Home.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_card_detail) instanceof CardDetailFragment);
        // The stored favourite was the first News card, whose title is News 24.
        assertEquals("News 24", HomeScreenTest.detailsTitle(main));

        // Tapping the same card's icon a second time toggles the favourite off.
        card.findViewById(R.id.favourite_image1).performClick();
        assertEquals("Favourite Removed", ShadowToast.getTextOfLatestToast());
    }

    /** TIGO: the home recreated from its saved state while the favourites are open (the system ended the process) comes back on Live TV. */
    @Test
    public void homeRecreatedWithTheFavouritesOpenComesBack() throws Exception {
        AppApplication.operatorType = AppApplication.OPERATOR_TYPES.TIGO;
        MainActivity main = Home.home();
        shadowOf(main).clickMenuItem(R.id.menu_favourites);
        Home.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_card_favourite) instanceof CardFavouritesFragment);

        MainActivity again = AppRun.recreate(main);
        AppRun.idle(100);
        // The first Spinner under the decor view is the category list, and after recreation its
        // selection is Live TV.
        assertEquals("Live TV", HomeScreenTest.find(again.getWindow().getDecorView(), Spinner.class).getSelectedItem());
    }
}
