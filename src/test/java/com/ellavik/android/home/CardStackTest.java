/*
 * Opens the HOME category, which puts a CardStackFragment in content_card_detail, and checks its
 * card stack, its collection spinner, its trivia pager and the hand-off of played cards to the
 * mini player. The helpers read the stack as a user sees it: card() walks the stack view's
 * children from the top down, cards() turns each card into a title/action string, and page() finds
 * a trivia page by its title. Several tests edit stack.collections in place and then select a
 * collection, so the fragment rebuilds its cards from the edited data. answer() gives the package
 * manager targets for the intents the trivia starts, and swipe() sends the touch events of a drag.
 */
package com.ellavik.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ellavik.android.AppRun;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellavik.android.adapter.CardPlayerPagerAdapter;
import com.ellavik.android.data.CardData;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.fragment.CardStackFragment;
import com.myplexetisalat.aptv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardStackTest {

    @After
    public void close() {
        AppRun.close();
    }

    /** Job: HOME shows the stand-in's collections as a card stack; play hands the top card to the mini player, a swipe drops a card. */
    @Test
    public void homeCategoryStacksTheRecommendationsOfEachCollection() throws Exception {
        MainActivity main = Home.home();
        CardStackFragment stack = openStack(main);
        View root = stack.getView();
        assertEquals(Arrays.asList("Top Picks", "News Now", "Family Time"), HomeScreenTest.items((Spinner) root.findViewById(R.id.spinnercontent)));
        // The loaded stack holds every entry of the first collection, and the expected list below
        // spells those entries out in order, each one tagged play.
        Home.await(() -> cards(root).size() == 4);
        List<String> expected = new ArrayList<>();
        for (CardData content : stack.collections.get(0).contents)
            expected.add(content.generalInfo.title + "/play");
        assertEquals(expected, cards(root));

        // Play on the top card takes it off the stack and hands it to the mini player.
        card(root, 0).findViewById(R.id.play_button_image).performClick();
        // Gives the removal time to run before the stack is read again.
        AppRun.idle(1500);
        assertEquals(expected.subList(1, 4), cards(root));
        CardPlayerPagerAdapter players = (CardPlayerPagerAdapter) ((ViewPager) main.getSupportFragmentManager()
                .findFragmentById(R.id.content_card_overlay).getView().findViewById(R.id.pager)).getAdapter();
        // The mini player's first item becomes the played card, matched here by its serviceID.
        Home.await(() -> "SRV_NEWS24".equals(players.items.get(0).serviceID));
        assertEquals(expected.get(0), players.items.get(0).title + "/play");

        AppRun.idle(1500);
        // Dragging the picture 200 px to the left drops the new top card, which leaves the last
        // two.
        swipe(card(root, 0), -200);
        assertEquals(expected.subList(2, 4), cards(root));

        ((Spinner) root.findViewById(R.id.spinnercontent)).setSelection(1);
        // Choosing the second collection replaces the stack with that collection's two entries,
        // topped by its first one.
        Home.await(() -> cards(root).size() == 2 && cards(root).get(0).equals(stack.collections.get(1).contents.get(0).generalInfo.title + "/play"));
    }

    /** The trivia pager shows the top card's channel videos; share goes to WhatsApp, a tap plays the video in YouTube. */
    @Test
    public void triviaSharesAndPlaysTheChannelsVideos() throws Exception {
        MainActivity main = Home.home();
        View root = openStack(main).getView();
        ViewPager trivia = (ViewPager) root.findViewById(R.id.pager_trivia);
        // The trivia pages arrive after the stack, and waiting for this title also makes sure its
        // page is attached to the pager.
        Home.await(() -> page(trivia, "Top stories of the week") != null);
        // Registers package-manager targets for the share intent and for the player intent, so
        // lookups of both resolve.
        answer(main, new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.whatsapp"));
        answer(main, new Intent("com.google.android.youtube.api.StandalonePlayerActivity.START"));

        page(trivia, "Top stories of the week").findViewById(R.id.imageView_watsapp_icon).performClick();
        // The share button's intent is read back from the shadow's record of started activities.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Watch live tv on your mobile"));

        // A tap on the page itself starts the video player after a looper run, passing the page's
        // video id as an extra.
        page(trivia, "Top stories of the week").performClick();
        AppRun.idle(1000);
        assertEquals("vN24a01", shadowOf(main).getNextStartedActivity().getStringExtra("video_id"));
    }

    /** A collection entry without generalInfo is stacked under its own title, and the entries after it too, also without images. */
    @Test
    public void anEntryWithoutGeneralInfoIsStackedWithTheRest() throws Exception {
        MainActivity main = Home.home();
        CardStackFragment stack = openStack(main);
        View root = stack.getView();
        // The entries are edited in place before the collection is selected, so the rebuilt cards
        // see the null generalInfo and the null images.
        stack.collections.get(1).contents.get(0).generalInfo = null;
        stack.collections.get(1).contents.get(1).images = null;
        ((Spinner) root.findViewById(R.id.spinnercontent)).setSelection(1);
        Home.await(() -> cards(root).size() == 2);
        // The first card still reads News 24 without generalInfo, so its title comes from another
        // field, and the second card shows even though it has no images.
        assertEquals(Arrays.asList("News 24/play", stack.collections.get(1).contents.get(1).generalInfo.title + "/play"), cards(root));
    }

    /** Play on a card without generalInfo hands it to the mini player like any other. */
    @Test
    public void playOnACardWithoutGeneralInfoHandsItToTheMiniPlayer() throws Exception {
        MainActivity main = Home.home();
        CardStackFragment stack = openStack(main);
        View root = stack.getView();
        stack.collections.get(1).contents.get(0).generalInfo = null;
        ((Spinner) root.findViewById(R.id.spinnercontent)).setSelection(1);
        Home.await(() -> cards(root).size() == 2);

        card(root, 0).findViewById(R.id.play_button_image).performClick();
        AppRun.idle(1500);
        // Only one card remains, because the played card without generalInfo has left the stack.
        assertEquals(1, cards(root).size());
        CardPlayerPagerAdapter players = (CardPlayerPagerAdapter) ((ViewPager) main.getSupportFragmentManager()
                .findFragmentById(R.id.content_card_overlay).getView().findViewById(R.id.pager)).getAdapter();
        // The mini player receives that same entry, with its title still News 24 and its
        // generalInfo still null.
        Home.await(() -> "News 24".equals(players.items.get(0).title) && players.items.get(0).generalInfo == null);
    }

    /** Collections listed again from a response whose first collection carries no global ids: every collection keeps its label. */
    @Test
    public void aCollectionWithoutGlobalIdsIsListedWithTheOthers() throws Exception {
        MainActivity main = Home.home();
        CardStackFragment stack = openStack(main);
        Spinner spinner = (Spinner) stack.getView().findViewById(R.id.spinnercontent);
        // Nulls every global service id in the first collection, which is the case the rebuild
        // must handle.
        for (CardData content : stack.collections.get(0).contents)
            content.globalServiceId = null;
        ((ArrayAdapter<?>) spinner.getAdapter()).clear();
        stack.buildContentIdLists();
        assertEquals(Arrays.asList("Top Picks", "News Now", "Family Time"), HomeScreenTest.items(spinner));
    }

    /** Leaving the loaded stack for Live TV stops its 20 s card rotation. */
    @Test
    public void leavingTheStackStopsItsCardRotation() throws Exception {
        MainActivity main = Home.home();
        CardStackFragment stack = openStack(main);
        Home.await(() -> cards(stack.getView()).size() == 4);
        // Index 1 of the navigation is Live TV, which takes the stack off screen.
        main.getActionBar().setSelectedNavigationItem(1);
        AppRun.idle(25000);
        // If the rotation had kept running, currentCardIndex would have moved on from 0 during the
        // idle.
        assertEquals(0, stack.currentCardIndex);
    }

    /**
     * Selects HOME, position 0 of the first spinner in the window, and returns only once the stack
     * is in content_card_detail and its collections have loaded, so callers can read
     * stack.collections right away.
     */
    static CardStackFragment openStack(MainActivity main) throws Exception {
        HomeScreenTest.find(main.getWindow().getDecorView(), Spinner.class).setSelection(0);
        Home.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_card_detail) instanceof CardStackFragment);
        CardStackFragment stack = (CardStackFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_card_detail);
        Home.await(() -> !stack.collections.isEmpty());
        return stack;
    }

    /** The recommendation cards, top first, as title/action tag. */
    static List<String> cards(View root) {
        List<String> cards = new ArrayList<>();
        // Stops at the first index card() cannot find, so the list has no gaps; each entry reads
        // like News 24/play, with the play button's tag stored under R.string.IsPlayAction.
        for (int i = 0; card(root, i) != null; i++)
            cards.add(((TextView) card(root, i).findViewById(R.id.textView_title)).getText() + "/"
                    + card(root, i).findViewById(R.id.play_button_image).getTag(R.string.IsPlayAction));
        return cards;
    }

    static View card(View root, int index) {
        ViewGroup stackView = (ViewGroup) root.findViewById(R.id.cardstackview);
        // Counts from the last child because later children are drawn over earlier ones, so index
        // 0 is the top card.
        for (int i = stackView.getChildCount() - 1; i >= 0; i--)
            if (stackView.getChildAt(i).findViewById(R.id.play_button_image) != null && index-- == 0)
                return stackView.getChildAt(i);
        return null;
    }

    static View page(ViewPager pager, String title) {
        // Only the pages the ViewPager currently holds as children are searched, so a page not yet
        // created gives null and the caller's await tries again.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView text = (TextView) pager.getChildAt(i).findViewById(R.id.textView_title_trivia);
            // contentEquals compares the characters themselves, whatever CharSequence type the
            // TextView returns.
            if (text != null && title.contentEquals(text.getText()))
                return pager.getChildAt(i);
        }
        return null;
    }

    /** A drag of the card's picture by dx: the first-time splash over the stack is dragged away first, as a user does. */
    static void swipe(View card, float dx) {
        ViewGroup stackView = (ViewGroup) card.getParent();
        // The last child is the topmost view in the stack.
        View top = stackView.getChildAt(stackView.getChildCount() - 1);
        // A TextView on top is the splash, and a single move event sent to it clears it before the
        // card is dragged.
        if (top instanceof TextView)
            top.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, 10, 0));
        View picture = card.findViewById(R.id.card_image_view_slide);
        float x = 150, y = 100;
        // Down at x, then two moves and the up at x + dx, all on the row y = 100: with dx = -200
        // the picture goes from 150 to -50.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}})
            picture.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), step[0], x + step[1] * dx, y, 0));
    }

    static void answer(MainActivity main, Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // An intent that carries no package, such as the player intent here, gets a fixed player
        // package as its answering package.
        info.activityInfo.packageName = intent.getPackage() == null ? "com.google.android.youtube" : intent.getPackage();
        info.activityInfo.name = "Player";
        // From here on, the shadow package manager resolves this intent to the entry built above.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
