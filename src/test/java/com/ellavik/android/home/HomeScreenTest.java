/*
 * Starts the home and checks what it shows: the category spinner, the genre tabs of the chosen
 * category, each tab's channel cards, and the details screen a card opens. The static helpers read
 * all of this from views and fragments rather than from data, and BusTest and CardStackTest reuse
 * them. They return null or an empty list while a view or adapter is missing, so Home.await can
 * poll them until the asynchronous loads finish.
 */
package com.ellavik.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellavik.android.AppRun;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.ellavik.android.engine.data.result.AptvRecommendationData;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.fragment.CardDetailFragment;
import com.ellavik.android.ui.fragment.CardOverlayFragment;
import com.ellavik.android.ui.fragment.CardsExplorerFragment;
import com.myplexetisalat.aptv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @After
    public void close() {
        AppRun.close();
    }

    /** Job: the home opens on Live TV with its genre tabs and channel cards from the synced guide; a card opens its details. */
    @Test
    public void homeShowsCategoriesGenreTabsAndChannelCards() throws Exception {
        MainActivity main = Home.home();
        // find() returns the first Spinner in depth-first order, which is the category list.
        Spinner categories = find(main.getWindow().getDecorView(), Spinner.class);
        assertEquals(Arrays.asList("HOME", "Live TV", "Videos"), items(categories));
        assertEquals("Live TV", categories.getSelectedItem());
        // Live TV's genre pager shows one tab for each genre in the synced guide.
        assertEquals(Arrays.asList("News", "Sports", "Movies", "Music", "Kids", "Entertainment"), tabs(main));
        // Cards load after the tabs, so this polls until the News explorer holds some.
        Home.await(() -> !cards(main, "News").isEmpty());
        assertEquals(Arrays.asList("News 24", "Al Akhbar"), cards(main, "News"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_card_overlay) instanceof CardOverlayFragment);

        // Index 2 is Videos, whose pager holds only the Movies tab.
        main.getActionBar().setSelectedNavigationItem(2);
        AppRun.idle(100);
        assertEquals(Arrays.asList("Movies"), tabs(main));
        Home.await(() -> !cards(main, "Movies").isEmpty());
        assertEquals(Arrays.asList("Movie Vault"), cards(main, "Movies"));

        // Clicks the first card in the Movies list, which has to put a CardDetailFragment in
        // content_card_detail.
        explorer(main, "Movies").getView().findViewById(R.id.cards_explorer_list).findViewById(R.id.details_card).performClick();
        Home.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_card_detail) instanceof CardDetailFragment);
    }

    /** The home recreated from its saved state while a card's details are open (the system ended the process) comes back on Live TV. */
    @Test
    public void homeRecreatedWithDetailsOpenComesBack() throws Exception {
        MainActivity main = Home.home();
        Home.await(() -> !cards(main, "News").isEmpty());
        explorer(main, "News").getView().findViewById(R.id.cards_explorer_list).findViewById(R.id.details_card).performClick();
        Home.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_card_detail) instanceof CardDetailFragment);

        MainActivity again = AppRun.recreate(main);
        AppRun.idle(100);
        // Whatever screen was open before, the new activity's category is Live TV.
        assertEquals("Live TV", find(again.getWindow().getDecorView(), Spinner.class).getSelectedItem());
    }

    /** A category the guide gives no name is left out of the list; the ones after it still open their own genre tabs. */
    @Test
    public void aNamelessCategoryIsLeftOutAndTheNextKeepsItsTabs() throws Exception {
        // Steps through the start-up chain by hand, starting each activity that the previous one
        // started, and stops before MainActivity so the guide's data can be changed before the
        // home reads it.
        Intent next = Home.nextStarted(AppRun.start(Home.launcherIntent()));
        while (!next.getComponent().getClassName().equals(MainActivity.class.getName()))
            next = Home.nextStarted(AppRun.start(next));
        // The synced promo data sits in the session singleton under promoData, and the nameless
        // tab is added to its homeScreenTabs.
        AptvRecommendationData promo = (AptvRecommendationData) sessionData.getInstance().hashTable.get("promoData");
        // tabItem is an inner class, so creating one needs the outer promo object.
        AptvRecommendationData.tabItem nameless = promo.new tabItem();
        nameless.name = "";
        nameless.type = 4;
        // Inserted at index 1, so there are categories both before it and after it.
        promo.homeScreenTabs.add(1, nameless);
        // The session data outlives the test, so the finally block removes the extra tab even when
        // an assertion fails.
        try {
            MainActivity main = (MainActivity) AppRun.start(next);
            AppRun.idle(100);
            Spinner categories = find(main.getWindow().getDecorView(), Spinner.class);
            // These are the same lists an unchanged guide gives: nothing of the nameless tab
            // shows, and the tabs after it keep their genres.
            assertEquals(Arrays.asList("HOME", "Live TV", "Videos"), items(categories));
            assertEquals("Live TV", categories.getSelectedItem());
            assertEquals(Arrays.asList("News", "Sports", "Movies", "Music", "Kids", "Entertainment"), tabs(main));
        } finally {
            promo.homeScreenTabs.remove(nameless);
        }
    }

    static List<String> tabs(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        // Titles come from the adapter, so pages that have not been created yet are counted too.
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        return titles;
    }

    static CardsExplorerFragment explorer(MainActivity main, String genre) {
        // Several explorers can be held at once; the first one with this sectionTitle and a
        // created view is returned, and null until one exists.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof CardsExplorerFragment && genre.equals(((CardsExplorerFragment) f).sectionTitle) && f.getView() != null)
                return (CardsExplorerFragment) f;
        return null;
    }

    static List<String> cards(MainActivity main, String genre) {
        List<String> titles = new ArrayList<>();
        CardsExplorerFragment tab = explorer(main, genre);
        // A missing explorer or adapter gives an empty list instead of an exception, so awaits can
        // keep polling.
        ListAdapter adapter = tab == null ? null : ((ListView) tab.getView().findViewById(R.id.cards_explorer_list)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            titles.add(((BaseCardData) adapter.getItem(i)).title);
        return titles;
    }

    /** The title of the card that the details screen shows. */
    static String detailsTitle(MainActivity main) {
        Fragment details = main.getSupportFragmentManager().findFragmentById(R.id.content_card_detail);
        // Scans the details fragment's arguments for the first BaseCardData value, whatever its
        // key, and returns null if there is none.
        for (String key : details.getArguments().keySet())
            if (details.getArguments().get(key) instanceof BaseCardData)
                return ((BaseCardData) details.getArguments().get(key)).title;
        return null;
    }

    static List<Object> items(Spinner spinner) {
        // The items stay typed as Object, and a list of them still equals a list of Strings when
        // the items are equal Strings.
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            items.add(spinner.getAdapter().getItem(i));
        return items;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search: the view itself is checked first, then each child's subtree in child
        // order, so the earliest match wins.
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }
}
