/*
 * Runs AptvEpgImpl.startNowPlaying the way MainActivity's timer does and checks what it leaves in
 * sessionData: the EPG map keyed by service id and the now-playing pending value. The listener is
 * called from the engine's thread, so the tests poll with Net.await, and nowPlaying turns the
 * callback into the string "success" or "failure". The other two tests steer the worker by
 * changing session fields before the run, pointing it at the guide-sync URL or removing the
 * operator name.
 */
package com.ellavik.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ellavik.android.engine.aidl.OnNowPlayingFetchListener;
import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvepgimpl.AptvEpgImpl;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {

    /** As MainActivity's timer does: startNowPlaying fills the session's now-playing guide from the stand-in. */
    @Test
    public void startNowPlayingFillsTheSessionWithWhatIsOnAir() throws Exception {
        Activity app = Net.launch();
        // Resets the session's now-playing data before the run, so the keys checked below come
        // from this fetch.
        sessionData.getInstance().setNowPlayingData(new HashMap<String, List<ContentFragment>>());
        // A one-element array lets the anonymous listener set a flag that the await condition
        // reads.
        final boolean[] done = new boolean[1];
        new AptvEpgImpl(app).startNowPlaying(new OnNowPlayingFetchListener() {
            @Override
            public void nowPlayingFetchSuccess(String serviceId, String containerFormat, String duration, String productId) {
                done[0] = true;
            }

            @Override
            public void nowPlayingFetchFailure() {
            }

            @Override
            public void connectivityNotAvailable() {
            }
        });
        Net.await(() -> done[0]);

        HashMap<String, List<ContentFragment>> guide = sessionData.getInstance().getEpgMap();
        // Comparing TreeSets checks the map's keys while ignoring their order.
        assertEquals(new TreeSet<>(Arrays.asList("SRV_NEWS24", "SRV_SPORTSMAX", "SRV_CINEARABIA", "SRV_BOLLYBEATS",
                "SRV_KIDSZONE", "SRV_ALAKHBAR", "SRV_TAMILDRAMA")), new TreeSet<>(guide.keySet()));
        List<ContentFragment> news = guide.get("SRV_NEWS24");
        assertEquals(4, news.size());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // The first SRV_NEWS24 fragment, parsed with the same pattern, starts at or before now and
        // ends after it, so the fetched guide is built around the current time.
        assertTrue(format.parse(news.get(0).startTime).getTime() <= now && now < format.parse(news.get(0).endTime).getTime());
        // After a successful run the pending value reads "0".
        assertEquals("0", sessionData.getInstance().getNowPlayingPending());
    }

    /** Starts the worker as MainActivity's timer does and waits for its answer: "success" or "failure". */
    private static String nowPlaying(Activity app) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        new AptvEpgImpl(app).startNowPlaying(new OnNowPlayingFetchListener() {
            @Override
            public void nowPlayingFetchSuccess(String serviceId, String containerFormat, String duration, String productId) {
                answer.set("success");
            }

            @Override
            public void nowPlayingFetchFailure() {
                answer.set("failure");
            }

            @Override
            public void connectivityNotAvailable() {
            }
        });
        Net.await(() -> answer.get() != null);
        return answer.get();
    }

    /** A reply whose last fragment is no programme (the guide sync's, which ends with other fragments) keeps its last channel. */
    @Test
    public void theLastChannelIsKeptWhenTheReplyEndsWithAnotherFragment() throws Exception {
        Activity app = Net.launch();
        // Pointing nowPlayingUrl at the guide-sync URL makes the worker parse a reply that ends
        // with non-programme fragments. SRV_MOVIEVAULT still being present shows that the last
        // channel before them is kept.
        sessionData.getInstance().nowPlayingUrl = sessionData.getInstance().newTimeStampUrl;
        assertEquals("success", nowPlaying(app));
        assertTrue(sessionData.getInstance().getEpgMap().containsKey("SRV_MOVIEVAULT"));
    }

    @Test
    public void aRunThatFailsTellsTheListener() throws Exception {
        Activity app = Net.launch();
        // With no operator name in the session the run fails, and the listener hears
        // nowPlayingFetchFailure.
        sessionData.getInstance().operatorName = null;
        assertEquals("failure", nowPlaying(app));
    }
}
