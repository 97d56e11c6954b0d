/*
 * Robolectric tests of the playback rules the app keeps. They cover which EPG programme counts as
 * on air for a card, and the once-a-day sample for an unpaid channel. They also cover the
 * next-card offer after a failed play, the play counts that order the preferred channels, and when
 * reminders are scheduled or posted. Every test shares the sessionData singleton, so its user id
 * is saved before each test and put back after it. The EPG map is swapped only inside a try block
 * and restored in its finally block.
 */
package com.ellavik.android.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ellavik.android.AppRun;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import com.ellavik.android.StandIn;
import com.ellavik.android.database.PreferredServiceHelper;
import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.LiveCardData;
import com.ellavik.android.model.VideoCardData;
import com.ellavik.android.receivers.ReminderReceiver;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.views.CardVideoPlayerView;
import com.ellavik.android.util.ReminderUtil;
import com.myplexetisalat.aptv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {
    /**
     * The session's user id as it stood before the test; sessionData is one instance for the whole
     * JVM, so a test that changes the user would otherwise leak it into the next.
     */
    private String userId;

    @Before
    public void keepUser() {
        // Read before the test body runs, so this is the value the previous test left in place,
        // not one this test set.
        userId = sessionData.getInstance().userId;
    }

    @After
    public void restoreUser() {
        // AppRun is closed first and the saved user written back after, so the session user is
        // restored even when the test changed it.
        AppRun.close();
        sessionData.getInstance().userId = userId;
    }

    /**
     * Builds a programme whose start and end are now plus the given minute offsets, formatted as
     * "yyyy-MM-dd HH:mm:ss"; for example (-60, 0) starts an hour ago and ends at the current
     * second.
     */
    static ContentFragment programme(String name, long fromMinutes, long toMinutes) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The format has no milliseconds, so now is cut to a whole second (1234567 becomes
        // 1234000) and an offset of 0 gives exactly the current second as text.
        long now = System.currentTimeMillis() / 1000 * 1000;
        ContentFragment programme = new ContentFragment();
        programme.name = name;
        // fromMinutes is a long, so the product is computed in long arithmetic; 90 minutes gives
        // 5,400,000 ms.
        programme.startTime = format.format(new Date(now + fromMinutes * 60000));
        programme.endTime = format.format(new Date(now + toMinutes * 60000));
        return programme;
    }

    /** On air is the programme that started at or before now and ends after now; one ending now is over. */
    @Test
    public void whatIsOnAirIsTheProgrammeRunningNow() {
        // The singleton's current EPG map is kept so the finally block can put it back for later
        // tests.
        HashMap<String, List<ContentFragment>> before = sessionData.getInstance().getEpgMap(), epg = new HashMap<>();
        ContentFragment running = programme("Running", 0, 90);
        // One programme ended exactly now, one runs for the next 90 minutes and one follows it;
        // only "Running" may be reported as on air.
        epg.put("SRV_NEWS24", Arrays.asList(programme("Over", -60, 0), running, programme("Next", 90, 120)));
        // This service's only programme starts in 30 minutes, so nothing is on air for it.
        epg.put("SRV_SPORTSMAX", Arrays.asList(programme("Later", 30, 60)));
        sessionData.getInstance().setNowPlayingData(epg);
        try {
            BaseCardData news = new LiveCardData(), sports = new LiveCardData();
            // The id is lower case while the map key is upper case; the assertion below expects
            // the lookup to find "Running" anyway.
            news.serviceID = "srv_news24";
            sports.serviceID = "SRV_SPORTSMAX";
            assertEquals("Running", news.getFirstLineInfo());
            // Characters 11 to 15 of "yyyy-MM-dd HH:mm:ss" are the HH:mm part, so the second line
            // must read "HH:mm - HH:mm" for the running programme.
            assertEquals(running.startTime.substring(11, 16) + " - " + running.endTime.substring(11, 16), news.getSecondLineInfo());
            // Both lines are joined, so the check passes only if each is the empty string; a null
            // would print as "null" and fail.
            assertEquals("", sports.getFirstLineInfo() + sports.getSecondLineInfo());
        } finally {
            sessionData.getInstance().setNowPlayingData(before);
        }
    }

    /** An unpaid channel plays only as the day's sample, with a trial stream; once the sample is spent it does not play at all. */
    @Test
    public void anUnpaidChannelPlaysOnlyAsTheDaysSample() throws Exception {
        MainActivity home = Play.home();
        CardVideoPlayerView player = Play.player(home);
        assertEquals("News 24", player.cardData.title);
        // The first card is not subscribed, so the only way it can play is as the day's sample.
        assertFalse(player.cardData.getSubscriptionStatus());
        Play.sampleUnspent(home);
        player.findViewById(R.id.card_media_play_button).performClick();
        Play.await(() -> Play.playing(player));
        // The stream request must carry pi=trial and pd=trial, showing the play went through the
        // sample and not through a pack; the "?" is escaped for the regex.
        assertTrue(Play.lastStream().matches("/stream/SRV_NEWS24_50.m3u8\\?.*&pi=trial&pd=trial&.*"));

        player.stopPlayback();
        // Stream requests are counted now so the end of the test can show the second tap asked the
        // server for nothing.
        int streams = StandIn.server().streamRequests.size();
        player.findViewById(R.id.card_media_play_button).performClick();
        // A second tap on the same day is refused with the no_further_entitlement toast.
        Play.await(() -> home.getString(R.string.no_further_entitlement).equals(ShadowToast.getTextOfLatestToast()));
        // A real pause, then one more pass of Play.await, gives the refused tap time to start
        // anything late before the idle state and the request count are checked.
        Thread.sleep(1500);
        Play.await(() -> true);
        assertEquals(CardVideoPlayerView.STATE_IDLE, player.state);
        assertEquals(streams, StandIn.server().streamRequests.size());
    }

    /** A channel with no stream (a WAP service) fails, the mini player offers the next card, and tapping that offer plays it. */
    @Test
    public void aFailedPlayOffersTheNextCard() throws Exception {
        MainActivity home = Play.home();
        Play.subscribe(home, "play-failure", "PI_SPORTS");
        // Waits for three cards in the overlay, so the index 1 used next exists.
        Play.await(() -> Play.overlay(home).getCount() == 3);
        CardVideoPlayerView sports = Play.overlay(home).getPlayerView(1);
        assertEquals("Sports Max", sports.cardData.title);
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.content_card_overlay).findViewById(R.id.pager)).setCurrentItem(1);
        Play.sampleUnspent(home);
        sports.findViewById(R.id.card_media_play_button).performClick();
        // The wait ends only once a suggestion view exists and its texts include
        // play_msg_err_try_another.
        Play.await(() -> sports.suggestionView != null && AppRun.texts(sports.suggestionView).contains(home.getString(R.string.play_msg_err_try_another)));
        assertEquals("No Url to play", ShadowToast.getTextOfLatestToast());
        assertEquals(CardVideoPlayerView.STATE_IDLE, sports.state);
        String offered = ((android.widget.TextView) sports.suggestionView.findViewById(R.id.card_media_next_text)).getText().toString();
        // Either of the other two channels may be offered, so both are accepted; the offered text
        // is the failure message.
        assertTrue(offered, offered.equals("Cine Arabia") || offered.equals("News 24"));

        sports.suggestionView.performClick();
        // After the offer is tapped, the player Play.player finds must be playing, and its card
        // must be the offered one.
        Play.await(() -> Play.playing(Play.player(home)));
        assertEquals(offered, Play.player(home).cardData.title);
    }

    /** The mini player's channels: seeded from mru_list_default at one play each, then most played first; VOD and id-less cards are not counted. */
    @Test
    public void preferredChannelsAreOrderedByPlays() throws Exception {
        MainActivity home = Play.home();
        BaseCardData cine = new LiveCardData(), video = new VideoCardData(), unnamed = new LiveCardData();
        cine.serviceID = "SRV_CINEARABIA";
        video.serviceID = "SRV_MOVIEVAULT";
        // Saved twice: with the one play each channel gets from the seed, Cine Arabia reaches 1 +
        // 2 = 3.
        PreferredServiceHelper.saveAsPreferredService(home, cine);
        PreferredServiceHelper.saveAsPreferredService(home, cine);
        // This card has no serviceID, so the save must count nothing for it.
        PreferredServiceHelper.saveAsPreferredService(home, unnamed);
        PreferredServiceHelper.saveAsPreferredServiceAsync(home, video);
        Play.await(() -> Play.playedCount(home, "SRV_CINEARABIA") == 3);
        List<String> titles = new ArrayList<>();
        for (BaseCardData card : PreferredServiceHelper.getPreferredServices(home))
            titles.add(card.title);
        // Cine Arabia leads with 3 plays; News 24 and Sports Max keep their seeded single play and
        // come in this order.
        assertEquals(Arrays.asList("Cine Arabia", "News 24", "Sports Max"), titles);
        assertEquals(0, Play.playedCount(home, "SRV_MOVIEVAULT"));
    }

    /** Next-day reminders fire a day later and only once per run; a reminder at a programme's time ignores that; a broadcast without a channel posts nothing. */
    @Test
    public void reminderTimes() throws Exception {
        MainActivity home = Play.home();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService("alarm"));
        // The play was an hour ago, so the next-day reminder is due 23 hours from now.
        Date played = new Date(System.currentTimeMillis() - 3600000L);
        ReminderUtil.reminderEnabled = true;
        ReminderUtil.scheduleReminderNextDay(home, played, "News 24", "Starting now: News 24", "SRV_NEWS24");
        // A second next-day call in the same run must schedule nothing, leaving one alarm.
        ReminderUtil.scheduleReminderNextDay(home, new Date(), "Sports Max", "Starting now: Sports Max", "SRV_SPORTSMAX");
        assertEquals(1, alarms.getScheduledAlarms().size());
        // 86,400,000 ms is 24 hours after the play time.
        assertEquals(played.getTime() + 86400000L, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // The alarm's saved intent carries the service id in the "_id" extra.
        assertEquals("SRV_NEWS24", shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra("_id"));

        // Two hours ahead; scheduleReminder uses this time as given, with no day added and no
        // once-per-run limit.
        Date start = new Date(System.currentTimeMillis() + 7200000L);
        ReminderUtil.scheduleReminder(home, start, "Cine Arabia", "Prime Premiere", "SRV_CINEARABIA");
        // The Cine Arabia alarm, due in two hours, is earlier than the News 24 one due in 23
        // hours, and the check expects it to be the alarm peeked.
        assertEquals(start.getTime(), alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals("SRV_CINEARABIA", shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra("_id"));

        // The intent has a title and a note but no "_id", so it names no channel.
        Intent noChannel = new Intent(home, ReminderReceiver.class).putExtra("title", "News 24").putExtra("note", "Starting now");
        new ReminderReceiver().onReceive(RuntimeEnvironment.getApplication(), noChannel);
        // No notification may be posted for a broadcast without a channel.
        assertTrue(shadowOf((NotificationManager) home.getSystemService("notification")).getAllNotifications().isEmpty());
    }
}
