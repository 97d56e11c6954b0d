/*
 * Robolectric tests of DebugActivity's EPG and analytics pages. debugScreen starts the activity
 * with FLAG_ACTIVITY_CLEAR_TOP. Settings.page finds a page's view by its fragment class, and
 * Settings.texts joins the view's texts with "|", so a whole page is compared as one string. The
 * first test fills sessionData by starting home and waiting for the EPG map; the second puts an
 * empty now-playing map in place of any data. restoreStatics hands back the settings' statics and
 * clears the MSISDN the tests set.
 */
package com.ellavik.android.settings;

import static com.ellavik.android.AppRun.app;
import static com.ellavik.android.settings.Settings.page;
import static com.ellavik.android.settings.Settings.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellavik.android.AppRun;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ellavik.android.debug.DebugActivity;
import com.ellavik.android.debug.DebugAnalyticsFragment;
import com.ellavik.android.debug.DebugEPGFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.SharedPrefUtils;
import com.myplexetisalat.aptv.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebugScreenTest {

    @After
    public void restoreStatics() throws Exception {
        Settings.restore();
        // The MSISDN set by the first test is cleared so later tests do not see it.
        sessionData.getInstance().msisdn = null;
    }

    static Activity debugScreen() throws Exception {
        return AppRun.start(new Intent(app(), DebugActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /** Job 4: EPG count of the home's now-playing data, last played, MSISDN; clear history; browse event; video switch. */
    @Test
    public void debugScreenShowsTheSessionAndSendsItsEvents() throws Exception {
        Settings.home();
        // Idles 200 ms at a time until the EPG map has entries, then returns its size; returning
        // null keeps waitFor waiting. The count goes into the expected status text.
        int channels = Settings.waitFor(() -> {
            AppRun.idle(200);
            return sessionData.getInstance().getEpgMap().isEmpty() ? null : sessionData.getInstance().getEpgMap().size();
        });
        sessionData.getInstance().msisdn = "971500000009";
        Activity debug = debugScreen();
        View epg = page(debug, DebugEPGFragment.class);
        assertEquals("|EPG available :" + channels + "\n last played :null|MSISDN OFF|971500000009|Refresh|Clean playback history", texts(epg));

        // Cleaning the history turns last played from null into NA.
        epg.findViewById(R.id.clean_playback_history).performClick();
        assertTrue(texts(epg).contains("last played :NA|"));
        sessionData.getInstance().msisdn = "971500000010";
        // The new MSISDN shows only after Refresh, which rebuilds the status from sessionData.
        epg.findViewById(R.id.status_refresh).performClick();
        assertTrue(texts(epg).contains("|971500000010|"));

        View analytics = page(debug, DebugAnalyticsFragment.class);
        analytics.findViewById(R.id.debug_event_sendbrowse).performClick();
        assertEquals("send browse event", ShadowToast.getTextOfLatestToast());
        Map<String, String> hit = Settings.lastHit();
        // &ec, &ea and &el are the event's category, action and label in the last analytics hit.
        assertEquals("browse/browsed/browsed home", hit.get("&ec") + "/" + hit.get("&ea") + "/" + hit.get("&el"));

        analytics.findViewById(R.id.video_switch).performClick();
        // The switch's state is read under the videoView_on_off key with default false, so the
        // assertion fails if nothing was stored.
        assertTrue(SharedPrefUtils.getBooleanWithDefault(app(), app().getString(R.string.videoView_on_off), false));
    }

    /** With no EPG the status says so (and the MSISDN lines are left as they were). */
    @Test
    public void debugScreenWithoutEpgSaysSo() throws Exception {
        // Only the now-playing data is set, and home is never started, so the page has no EPG to
        // count.
        sessionData.getInstance().setNowPlayingData(new HashMap<>());
        assertEquals("|EPG not available|Refresh|Clean playback history", texts(page(debugScreen(), DebugEPGFragment.class)));
    }
}
