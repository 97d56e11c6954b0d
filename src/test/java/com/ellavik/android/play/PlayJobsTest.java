/*
 * End-to-end Robolectric tests of what a user does after the home screen. They cover opening a
 * channel's details, using the weekly schedule and its reminders, following a reminder
 * notification back into the app, playing a paid channel in the mini player, keeping favourites,
 * and seeing what is on air. Most tests start with Play.home(), click views and wait through
 * Play.await. They read results from view texts, from Robolectric shadows (alarms, notifications,
 * dialogs, toasts, web views) and from what StandIn.server() recorded. The session's userId is
 * saved before each test and put back after it, because Play.subscribe overwrites it in the shared
 * sessionData singleton.
 */
package com.ellavik.android.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ellavik.android.AppRun;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellavik.android.StandIn;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.model.EpgContent;
import com.ellavik.android.model.LiveCardData;
import com.ellavik.android.receivers.ReminderReceiver;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.fragment.CardDetailFragment;
import com.ellavik.android.ui.views.CardVideoPlayerView;
import com.ellavik.android.ui.views.CardViewFactory;
import com.ellavik.android.ui.views.CardViewFactory$ViewType;
import com.ellavik.android.util.ReminderUtil;
import com.myplexetisalat.aptv.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {
    /**
     * The session user id found before the test, restored once the test ends.
     */
    private String userId;

    @Before
    public void keepUser() {
        userId = sessionData.getInstance().userId;
    }

    @After
    public void restoreUser() {
        AppRun.close();
        sessionData.getInstance().userId = userId;
    }

    static View details(MainActivity home) {
        // The container the card detail fragment goes into. Tests read its texts and look up the
        // details pager, tabs and buttons inside it.
        return home.findViewById(R.id.content_card_detail);
    }

    /** The list comes to rest after its smooth scroll (Robolectric moves it at once and reports no scroll state). */
    static void settle(ListView list, int position) throws Exception {
        // First waits until the list's first visible row is the target, then tells the list's own
        // scroll listener that scrolling has stopped. The callers then wait for that date's
        // programmes to appear.
        Play.await(() -> list.getFirstVisiblePosition() == position);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Home -> tap a channel card: its details show the player card, the schedule, its packs and related videos; back returns home; a WAP service shows its page; a video service lists its VOD. */
    @Test
    public void tappingAChannelCardOpensItsDetails() throws Exception {
        MainActivity home = Play.home();
        Play.card(home, "News 24").performClick();
        // Waits for text from both the related list and the schedule, so the single read below
        // sees every tab filled in.
        Play.await(() -> AppRun.texts(details(home)).contains("Markets explained") && AppRun.texts(details(home)).contains("Night Desk"));
        String shown = AppRun.texts(details(home));
        assertTrue(shown, shown.startsWith(" | News 24 | "));
        assertTrue(shown, shown.contains(" | Schedule | Packs | Related | News 24 packs | News Pack | 2 News 24 and Al Akhbar | 1 AED | 5 AED | 15 AED"));
        assertTrue(shown, shown.contains("| Night Desk | 00:00 - 06:00  Headlines through the night | Morning Briefing |"));
        assertTrue(shown, shown.contains("| Top stories of the week | 1 day ago | Markets explained | 2 days ago"));
        // Page 1 of the details pager is Packs (the tabs read Schedule, Packs, Related), so an
        // unsubscribed channel opens there rather than on Schedule.
        assertEquals("an unpaid channel opens on its packs", 1, ((ViewPager) details(home).findViewById(R.id.pager)).getCurrentItem());

        home.onBackPressed();
        // Waiting until the detail fragment is gone keeps the next card tap from reaching a screen
        // that is still closing.
        Play.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_card_detail) == null);

        Play.card(home, "Sports Max").performClick();
        Play.await(() -> !AppRun.views(details(home), WebView.class).isEmpty());
        // A WAP service loads its page in a WebView instead of tabs, so its details hold no pager.
        assertEquals("http://127.0.0.1:18080/wap/srv_sportsmax.jsp", shadowOf(AppRun.views(details(home), WebView.class).get(0)).getLastLoadedUrl());
        assertNull(details(home).findViewById(R.id.pager));

        home.onBackPressed();
        Play.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_card_detail) == null);
        // Navigation item 2 switches the home pager to the tab that lists Movie Vault. A video
        // service's tabs put Related before Packs, unlike a channel's.
        home.getActionBar().setSelectedNavigationItem(2);
        Play.await(() -> AppRun.texts(home.findViewById(R.id.content_viewpager)).contains("Movie Vault"));
        Play.card(home, "Movie Vault").performClick();
        Play.await(() -> AppRun.texts(details(home)).contains("| Related | Packs | The Long Road |"));
    }

    /** Details -> Schedule: a week of dates; the next date loads its programmes; a future one asks for a reminder and sets an alarm; the one on air plays. */
    @Test
    public void theScheduleListsAWeekSetsRemindersAndPlaysWhatIsOnAir() throws Exception {
        MainActivity home = Play.home();
        Play.card(home, "News 24").performClick();
        Play.await(() -> AppRun.texts(details(home)).contains("Schedule"));
        for (TextView tab : AppRun.views(details(home), TextView.class))
            if (tab.getText().toString().equals("Schedule"))
                tab.performClick();
        final ListView programmes = (ListView) details(home).findViewById(R.id.programmList);
        // Waits for a row with a non-empty StartTime, since rows can exist before their programme
        // data has arrived.
        Play.await(() -> programmes.getCount() > 0 && ((EpgContent) programmes.getItemAtPosition(0)).StartTime.length() > 0);
        ListView dates = (ListView) details(home).findViewById(R.id.dateList);
        // The date list covers a week, starting with today's label and then tomorrow's, in d MMM
        // form.
        assertEquals(7, dates.getCount());
        SimpleDateFormat label = new SimpleDateFormat("d MMM"), day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(label.format(new Date()), dates.getItemAtPosition(0));
        assertEquals(label.format(tomorrow.getTime()), dates.getItemAtPosition(1));

        // The right arrow moves the date list on by one. settle then reports the scroll as
        // stopped, and tomorrow's programmes load.
        details(home).findViewById(R.id.right_button).performClick();
        settle(dates, 1);
        final String next = day.format(tomorrow.getTime());
        Play.await(() -> ((EpgContent) programmes.getItemAtPosition(0)).StartTime.startsWith(next));
        EpgContent first = (EpgContent) programmes.getItemAtPosition(0);
        // Tomorrow's first programme, Night Desk at midnight, lies in the future and so offers a
        // reminder when tapped.
        assertEquals("Night Desk " + next + " 00:00:00", first.Name + " " + first.StartTime);

        programmes.performItemClick(programmes.getChildAt(0), 0, 0);
        // Tapping a future programme asks in a dialog before any alarm is set.
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Set reminder for Night Desk starting at 0:00"));
        Play.answer("yes");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) home.getSystemService("alarm")).peekNextScheduledAlarm();
        // The alarm fires at the programme's start, which is tomorrow's midnight in the default
        // time zone, as parsed from the yyyy-MM-dd date.
        assertEquals(day.parse(next).getTime(), alarm.getTriggerAtMs());
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ReminderReceiver.class.getName(), reminder.getComponent().getClassName());
        // The saved intent targets ReminderReceiver and carries the title, note, service id and
        // type epg_reminder as extras.
        assertEquals("Night Desk/Starting at 0:00 on News 24/SRV_NEWS24/epg_reminder", reminder.getStringExtra("title") + "/"
                + reminder.getStringExtra("note") + "/" + reminder.getStringExtra("_id") + "/" + reminder.getStringExtra("type"));
        programmes.performItemClick(programmes.getChildAt(1), 1, 0);
        Play.answer("yes");
        List<Long> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm each : shadowOf((AlarmManager) home.getSystemService("alarm")).getScheduledAlarms())
            alarms.add(each.getTriggerAtMs());
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A second reminder must not replace the first: both trigger times are among the scheduled
        // alarms, and the second equals row 1's StartTime.
        assertTrue("both reminders stay set", alarms.contains(alarm.getTriggerAtMs())
                && alarms.contains(time.parse(((EpgContent) programmes.getItemAtPosition(1)).StartTime).getTime()));
        // Reporting idle again without moving makes the list load the same date again. A tap
        // during that load opens no new dialog, so the latest dialog is still the one from before.
        shadowOf(dates).getOnScrollListener().onScrollStateChanged(dates, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Dialog asked = ShadowDialog.getLatestDialog();
        programmes.performItemClick(programmes.getChildAt(0), 0, 0);
        assertSame("a row still loading is no programme", asked, ShadowDialog.getLatestDialog());
        Play.await(() -> ((EpgContent) programmes.getItemAtPosition(0)).StartTime.startsWith(next));

        details(home).findViewById(R.id.left_button).performClick();
        settle(dates, 0);
        final String today = day.format(new Date());
        Play.await(() -> ((EpgContent) programmes.getItemAtPosition(0)).StartTime.startsWith(today));
        int onAir = 0;
        String now = time.format(new Date());
        // Skips each row whose EndTime is not after now, comparing yyyy-MM-dd HH:mm:ss strings,
        // which sort in time order. For example, at 10:15 the rows ending at 06:00 and 09:00 are
        // skipped, and onAir becomes 2 (Markets Live).
        while (((EpgContent) programmes.getItemAtPosition(onAir)).EndTime.compareTo(now) <= 0)
            onAir++;
        // Resets the day's free sample so that the unpaid channel can still play.
        Play.sampleUnspent(home);
        programmes.performItemClick(programmes.getChildAt(onAir), onAir, 0);
        Play.await(() -> Play.playing(Play.player(home)));
        assertEquals("News 24", Play.player(home).cardData.title);
        // Without a pack, the stream request names pi=trial and pd=trial.
        assertTrue("an unpaid channel plays as the day's sample", Play.lastStream().matches("/stream/SRV_NEWS24_50.m3u8\\?.*&pi=trial&pd=trial&.*"));
    }

    /** The schedule page the details pager asks the factory for can be put into the pager's layout. */
    @Test
    public void theSchedulePageGoesIntoTheLayoutThatAsksForIt() {
        Activity screen = AppRun.start(Activity.class, null);
        LiveCardData channel = new LiveCardData();
        channel.title = "News 24";
        // The test passes if addView accepts the view, which it does only when the view has no
        // parent yet.
        new FrameLayout(screen).addView(new CardViewFactory(screen).createView(channel, CardViewFactory$ViewType.VIEW_EPG_LIST));
    }

    /** A channel card with no title still gets its schedule, packs and related tabs. */
    @Test
    public void aCardWithNoTitleStillGetsItsTabs() {
        Activity screen = AppRun.start(Activity.class, null);
        // No title is set on this card before the tabs are built, yet the pager still gets three
        // pages.
        View tabs = new CardViewFactory(screen).createRelatedPager(new LiveCardData(), 0);
        assertEquals(3, ((ViewPager) tabs.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /** The alarm's broadcast -> ReminderReceiver's notification -> opening it starts the app, which shows the message and the channel's details. */
    @Test
    public void aReminderNotificationOpensTheChannel() throws Exception {
        MainActivity home = Play.home();
        ReminderUtil.reminderEnabled = true;
        ReminderUtil.scheduleReminderNextDay(home, new Date(), "News 24", "Starting now: News 24", "SRV_NEWS24");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) home.getSystemService("alarm")).peekNextScheduledAlarm();
        // The alarm is a day ahead: 86,400,000 ms is 24 h, with up to 60,000 ms (one minute)
        // allowed for the time between scheduling and this check.
        assertEquals(86400000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 60000);

        // Firing the alarm delivers its broadcast, and the wait below runs until the receiver has
        // posted a notification.
        shadowOf((AlarmManager) home.getSystemService("alarm")).fireAlarm(alarm);
        NotificationManager notifications = (NotificationManager) home.getSystemService("notification");
        Play.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // Checks the notification's title and text, and that it is posted on the reminders
        // channel.
        assertEquals("News 24/Starting now: News 24/reminders", shadowOf(notification).getContentTitle() + "/" + shadowOf(notification).getContentText()
                + "/" + notification.getChannelId());

        // The notification's content intent is followed through the launch chain until a
        // MainActivity shows cards.
        MainActivity opened = (MainActivity) Play.follow(shadowOf(notification.contentIntent).getSavedIntent());
        // The detail fragment and the message dialog must both be present before their texts are
        // read.
        Play.await(() -> opened.getSupportFragmentManager().findFragmentById(R.id.content_card_detail) instanceof CardDetailFragment
                && ShadowDialog.getLatestDialog() != null);
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Starting now: News 24"));
        assertTrue(AppRun.texts(details(opened)).startsWith(" | News 24 | "));
    }

    /** Mini player: the preferred channels; a paid channel's play tab plays its signed stream; pause, full screen and back; the play is remembered and fed back. */
    @Test
    public void theMiniPlayerPlaysAPaidChannel() throws Exception {
        MainActivity home = Play.home();
        // Three preferred channels fill the mini player, with News 24 on its current page.
        Play.await(() -> Play.overlay(home).getCount() == 3);
        assertEquals("News 24", Play.player(home).cardData.title);
        // Granting PI_NEWS to play-mini makes the play below request the paid stream instead of
        // the trial one.
        Play.subscribe(home, "play-mini", "PI_NEWS");
        ReminderUtil.reminderEnabled = true;
        Play.card(home, "News 24").performClick();
        Play.await(() -> AppRun.views(details(home), ViewPager.class).size() == 1);
        details(home).findViewById(R.id.play_button).performClick();
        Play.await(() -> Play.playing(Play.player(home)));
        CardVideoPlayerView player = Play.player(home);
        assertEquals("News 24", player.cardData.title);
        // The paid stream names pack PI_NEWS with period PI_NEWS_DAY and ends with a sign
        // parameter of 32 hex digits.
        assertTrue(Play.lastStream(), Play.lastStream().matches("/stream/SRV_NEWS24_50.m3u8\\?sn=News24&.*&pi=PI_NEWS&pd=PI_NEWS_DAY&.*&sign=[0-9a-f]{32}"));
        Play.await(() -> Play.lastFeedback().contains("\"content_id\":\"SRV_NEWS24\""));
        Play.await(() -> Play.playedCount(home, "SRV_NEWS24") == 2);
        // With reminders switched on, playing the channel has also scheduled an alarm whose note
        // names the channel.
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf((AlarmManager) home.getSystemService("alarm")).peekNextScheduledAlarm();
        assertEquals("Starting now: News 24", shadowOf(reminder.operation).getSavedIntent().getStringExtra("note"));

        // Tapping the video frame pauses the player, the play button resumes it, and the
        // full-screen button enters full screen.
        player.findViewById(R.id.card_media_video_frame).performClick();
        assertEquals(CardVideoPlayerView.STATE_PAUSED, player.state);
        player.findViewById(R.id.card_media_play_button).performClick();
        assertTrue(Play.playing(player));
        player.findViewById(R.id.card_media_fullscreen).performClick();
        assertTrue(player.isFullScreen);
        // The first back press only leaves full screen and keeps playing; the second stops the
        // player (STATE_IDLE) and closes the details.
        home.onBackPressed();
        assertFalse(player.isFullScreen);
        assertTrue(Play.playing(player));
        home.onBackPressed();
        assertEquals(CardVideoPlayerView.STATE_IDLE, player.state);
        Play.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_card_detail) == null);
    }

    /** A card's favourite control stores the channel, the favourites screen (reached through the menu's handler) lists it, a second tap removes it (TIGO's build, the one whose menu shows favourites). */
    @Test
    public void favouritesAreStoredListedAndRemoved() throws Exception {
        // operatorType is a static that other tests also see, so it is saved and put back in
        // finally. Only the TIGO build's menu offers favourites.
        AppApplication.OPERATOR_TYPES operator = AppApplication.operatorType;
        AppApplication.operatorType = AppApplication.OPERATOR_TYPES.TIGO;
        try {
            favourites();
        } finally {
            AppApplication.operatorType = operator;
        }
    }

    private void favourites() throws Exception {
        MainActivity home = Play.home();
        // The same control toggles: the first tap stores the channel and the second removes it,
        // each confirmed by a toast.
        Play.card(home, "Al Akhbar").findViewById(R.id.favourite_image1).performClick();
        assertEquals("Favourite Set", ShadowToast.getTextOfLatestToast());
        // Calls the menu handler directly with a RoboMenuItem instead of opening the options menu.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_favourites));
        final View favourites = home.findViewById(R.id.content_card_favourite);
        Play.await(() -> AppRun.texts(favourites).contains("Al Akhbar"));
        home.onBackPressed();
        Play.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_card_favourite) == null);

        Play.card(home, "Al Akhbar").findViewById(R.id.favourite_image1).performClick();
        assertEquals("Favourite Removed", ShadowToast.getTextOfLatestToast());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_favourites));
        // With no favourites left, the screen shows its favouritesstatus view, and the channel is
        // no longer listed.
        Play.await(() -> favourites.findViewById(R.id.favouritesstatus) != null && favourites.findViewById(R.id.favouritesstatus).isShown());
        assertFalse(AppRun.texts(favourites).contains("Al Akhbar"));
    }

    /** MainActivity's refresh fetches what is on air; the mini player and the channel's details show it. */
    @Test
    public void theNowPlayingRefreshShowsWhatIsOnAir() throws Exception {
        MainActivity home = Play.home();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Start hours and titles alternate, ending with 24 as the day's end. A title at index slot
        // starts at slot-1 and ends at slot+1.
        String[] slots = {"00", "Night Desk", "06", "Morning Briefing", "09", "Markets Live", "13", "World Report", "18", "Evening News", "21", "Newsline", "24"};
        int slot = 1;
        // Steps two at a time until the next start is after the current hour. At hour 14, the
        // starts 06, 09 and 13 are all <= 14, so slot moves 1, 3, 5, 7 and stops at World Report,
        // 13:00 - 18:00.
        while (Integer.parseInt(slots[slot + 1]) <= hour)
            slot += 2;
        // The end hour 24 is written as 00, so the last slot reads Newsline | 21:00 - 00:00.
        final String onAir = slots[slot] + " | " + slots[slot - 1] + ":00 - " + slots[slot + 1].replace("24", "00") + ":00";
        // The mini player's texts must be exactly the channel followed by the programme on air
        // now.
        Play.await(() -> AppRun.texts(Play.player(home)).equals(" | News 24 | " + onAir));
        Play.card(home, "News 24").performClick();
        Play.await(() -> AppRun.texts(details(home)).startsWith(" | News 24 | " + onAir + " | Schedule"));
    }
}
