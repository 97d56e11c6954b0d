/*
 * Drives MainActivity's SearchView and the SearchSuggestions fragment that it puts into
 * content_frame. Opening the search switches the action bar to standard navigation. Typed text
 * filters the guide's channels by title, and titles reads the shown list back through its adapter
 * so that await conditions can compare whole ordered lists. A tap on a suggestion opens
 * CardDetailFragment and collapses the search. Clearing the text only hides the fragment, while
 * closing the search removes it and brings list navigation back.
 */
package com.ellavik.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ellavik.android.AppRun;
import android.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.fragment.CardDetailFragment;
import com.ellavik.android.ui.fragment.SearchSuggestions;
import com.myplexetisalat.aptv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @After
    public void close() {
        AppRun.close();
    }

    /** Job: typed text lists the guide's channels whose names hold it (spaces ignored); a tap opens the channel's details. */
    @Test
    public void typingListsMatchingChannelsAndATapOpensTheirDetails() throws Exception {
        MainActivity main = Home.home();
        SearchView search = (SearchView) main.findViewById(R.id.customsearchview);
        search.setIconified(false);
        // Idling lets the expand listener run and the fragment transaction commit before
        // content_frame is looked up.
        AppRun.idle(100);
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, main.getActionBar().getNavigationMode());
        SearchSuggestions suggestions = (SearchSuggestions) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ListView list = (ListView) suggestions.getView().findViewById(R.id.suggestionlist);

        // "news 24" matches only "News 24", so matching ignores case and spaces.
        search.setQuery("news 24", false);
        Home.await(() -> titles(list).equals(Arrays.asList("News 24")));
        // "a" keeps the six titles that contain an a in either case, in guide order. News 24 and
        // Kids Zone contain none and drop out.
        search.setQuery("a", false);
        Home.await(() -> titles(list).equals(Arrays.asList("Sports Max", "Cine Arabia", "Bolly Beats", "Al Akhbar", "Tamil Drama", "Movie Vault")));
        search.setQuery("sport", false);
        Home.await(() -> titles(list).equals(Arrays.asList("Sports Max")));

        // Clicks position 0, which is "Sports Max" after the "sport" query, using the row view the
        // adapter builds for it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Home.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_card_detail) instanceof CardDetailFragment);
        assertTrue(search.isIconified());
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /** Clearing the text hides the list, new text shows it again; closing the search takes the list away and brings the categories back. */
    @Test
    public void clearingHidesAndClosingRemovesTheSuggestions() throws Exception {
        MainActivity main = Home.home();
        SearchView search = (SearchView) main.findViewById(R.id.customsearchview);
        search.setIconified(false);
        search.setQuery("kids", false);
        AppRun.idle(100);
        SearchSuggestions suggestions = (SearchSuggestions) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // An empty query hides the fragment rather than removing it, so the same instance and list
        // come back with the next text.
        search.setQuery("", false);
        AppRun.idle(100);
        assertTrue(suggestions.isHidden());
        ListView list = (ListView) suggestions.getView().findViewById(R.id.suggestionlist);
        search.setQuery("akhbar", false);
        Home.await(() -> titles(list).equals(Arrays.asList("Al Akhbar")));
        assertTrue(suggestions.isVisible());

        search.setQuery("", false);
        // The text is cleared before the search is collapsed. Collapsing then removes the
        // suggestions fragment and restores list navigation.
        search.setIconified(true);
        AppRun.idle(100);
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, main.getActionBar().getNavigationMode());
    }

    /**
     * Returns an empty list while the adapter is still null, so an await keeps polling instead of
     * failing. Each item is cast to BaseCardData to read its title.
     */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            titles.add(((BaseCardData) adapter.getItem(i)).title);
        return titles;
    }
}
