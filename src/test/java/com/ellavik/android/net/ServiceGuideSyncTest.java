/*
 * Robolectric tests that run the app's launch chain through the splash screen and check what the
 * guide sync leaves behind. They check three results: the channel cards read back through
 * CacheManager, the session's user id and stored packs for a number set before launch, and a saved
 * timestamp that the next start sends as modified_since. Each test starts from Net.launch(),
 * starts the splash activity that the launcher hands on to, and waits for the splash to hand on to
 * MainActivity before reading any results. sessionData is a process-wide singleton, so the @After
 * hook clears the number and user id that a test may have set.
 */
package com.ellavik.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellavik.android.AppRun;
import android.app.Activity;
import android.content.Intent;

import com.ellavik.android.StandIn;
import com.ellavik.android.data.CacheManager;
import com.ellavik.android.engine.data.bo.ApplicationSettings;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.SplashActivty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceGuideSyncTest {

    /**
     * Runs after every test because sessionData outlives a single test. A leftover msisdn or
     * userId would carry one test's account into the next sync.
     */
    @After
    public void forgetTheUser() {
        sessionData.getInstance().msisdn = null;
        sessionData.getInstance().userId = null;
    }

    /** Launcher -> AptvNew -> SplashActivty: the sync stores the stand-in's guide, then the engine lists its channels. */
    @Test
    public void splashSyncsTheGuideAndTheEngineListsTheStandInsChannels() throws Exception {
        Intent splashIntent = Net.nextStarted(Net.launch());
        assertEquals(SplashActivty.class.getName(), splashIntent.getComponent().getClassName());
        Activity splash = AppRun.start(splashIntent);
        // The test waits for the splash to start MainActivity before it queries the cache below,
        // which reads what the sync stored.
        assertEquals(MainActivity.class.getName(), Net.nextStarted(splash).getComponent().getClassName());

        final List<String> titles = new ArrayList<>();
        // The flag is a one-element array so the anonymous listener can set it from its callbacks.
        // Both callbacks set it, so a failed fetch ends the wait with titles empty, and the
        // assertion then reports the mismatch.
        final boolean[] done = new boolean[1];
        // Asks for service type "1" in genre "News". Each card is flattened to
        // title/serviceID/imgUri so the whole result compares, in order, as one list.
        new CacheManager().fetchServices_By_ServiceType_And_Genre("1", "News", splash, new CacheManager.OnCacheResultFetchListener() {
            @Override
            public void onCacheResultFetchSuccess(List<BaseCardData> cards) {
                for (BaseCardData card : cards)
                    titles.add(card.title + "/" + card.serviceID + "/" + card.imgUri);
                done[0] = true;
            }

            @Override
            public void onCacheResultFetchFailed(String message) {
                done[0] = true;
            }
        });
        Net.await(() -> done[0]);
        assertEquals(Arrays.asList("News 24/SRV_NEWS24/http://127.0.0.1:18080/images/SRV_NEWS24.png",
                "Al Akhbar/SRV_ALAKHBAR/http://127.0.0.1:18080/images/SRV_ALAKHBAR.png"), titles);
    }

    /** A sync that names a number (the msisdn header) brings its account: the session's user id, which billing sends, and its packs. */
    @Test
    public void theSyncHandsTheAccountOfTheNamedNumberToTheSession() throws Exception {
        // The grant is made on the server before the app starts, so the first sync already finds
        // the pack held by that number.
        StandIn.server().grantSubscription("971502000001", "PI_NEWS");
        // Setting msisdn before launch makes the sync name this number. The test then expects the
        // session's userId to equal the number and SUBSCRIPTION_DETAILS to hold the monthly pack.
        sessionData.getInstance().msisdn = "971502000001";
        Activity splash = AppRun.start(Net.nextStarted(Net.launch()));
        Net.nextStarted(splash);
        assertEquals("971502000001", sessionData.getInstance().userId);
        assertEquals("PI_NEWS_MONTH", SubscriptionTest.localSubscription(splash, "PI_NEWS").get(0).get("PDATA_REF_NAME"));
    }

    /** The reply's timestamp is kept; the next start (a new process) sends it, so only what changed since comes again. */
    @Test
    public void theNextStartAsksOnlyForWhatChangedSinceTheLastSync() throws Exception {
        Activity splash = AppRun.start(Net.nextStarted(Net.launch()));
        Net.nextStarted(splash);
        // Reads back the TIMESTAMP column of APPLICATIONCONFIGTABLE, where the first sync stored
        // its reply's timestamp. A positive value shows that it was saved.
        long saved = ((ApplicationSettings) new AptvEngineImpl(splash).getDetail("APPLICATIONCONFIGTABLE", Arrays.asList("TIMESTAMP"))).timestamp;
        assertTrue(saved > 0);

        // Zeroing the in-memory timestamp acts like a new process, so the second start can only
        // send the value kept in the table.
        sessionData.getInstance().timestamp = 0;
        Net.nextStarted(AppRun.start(Net.nextStarted(Net.launch())));
        List<String> syncs = StandIn.server().syncRequests;
        // The last recorded sync request must begin with the modified_since line carrying exactly
        // the saved value, followed by a newline.
        assertTrue(syncs.get(syncs.size() - 1).startsWith("modified_since=" + saved + "\n"));
    }

    /** Before the promo data is stored there are no tabs to read the service types from. */
    @Test
    public void serviceTypesBeforeThePromoDataIsStored() {
        // Removes promoData so that fetchServiceTypes runs with no tabs; the test passes if the
        // call returns without throwing. The finally block puts any earlier value back so that
        // later tests still see it.
        Object promo = sessionData.getInstance().hashTable.remove("promoData");
        try {
            new CacheManager().fetchServiceTypes();
        } finally {
            if (promo != null)
                sessionData.getInstance().hashTable.put("promoData", promo);
        }
    }
}
