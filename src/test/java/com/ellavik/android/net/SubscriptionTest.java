/*
 * Robolectric tests of billing through AptvSubscriptionImpl: account enquiry, subscribe and
 * unsubscribe, each checked against the reply codes and against the local SUBSCRIPTION_DETAILS
 * table. The static helpers turn each callback call into a blocking one: they store the result in
 * an AtomicReference and wait until it is set, so each test reads as straight-line steps.
 * ServiceGuideSyncTest reuses localSubscription. A user id must be in sessionData before the
 * billing calls, and a grant made through StandIn.server() decides whether a subscribe is
 * accepted.
 */
package com.ellavik.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ellavik.android.StandIn;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.result.AptvSubscriptionEnquiryResult;
import com.ellavik.android.engine.data.result.AptvUnsubscriptionEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /**
     * The callback's setter fills the reference. The wait ends only once a non-null result has
     * arrived, and that result is returned.
     */
    static AptvAccountEnquiryResult enquire(AptvSubscriptionImpl billing) throws Exception {
        AtomicReference<AptvAccountEnquiryResult> result = new AtomicReference<>();
        billing.enquireAccount(result::set);
        Net.await(() -> result.get() != null);
        return result.get();
    }

    static AptvSubscriptionEnquiryResult subscribe(AptvSubscriptionImpl billing, String pack, String period) throws Exception {
        AtomicReference<AptvSubscriptionEnquiryResult> result = new AtomicReference<>();
        billing.subscribe(pack, period, result::set);
        Net.await(() -> result.get() != null);
        return result.get();
    }

    static AptvUnsubscriptionEnquiryResult unsubscribe(AptvSubscriptionImpl billing, String pack) throws Exception {
        AtomicReference<AptvUnsubscriptionEnquiryResult> result = new AtomicReference<>();
        billing.unsubscribe(pack, result::set);
        Net.await(() -> result.get() != null);
        return result.get();
    }

    /** The packs a screen finds subscribed in the local table, as PackagesActivity asks for them. */
    static List<HashMap<String, String>> localSubscription(Activity app, String pack) {
        // Selects the SUBSCRIPTION_DETAILS rows whose PITEM_REF_NAME equals the pack and returns
        // each row as a map from column name to value for the two listed columns. Callers treat
        // null or empty as no subscription.
        return new AptvEngineImpl(app).getCustomData("SUBSCRIPTION_DETAILS", pack, "PITEM_REF_NAME",
                Arrays.asList("PITEM_REF_NAME", "PDATA_REF_NAME"));
    }

    @Test
    public void billingAnswersUnpaidByDefault() throws Exception {
        Activity app = Net.launch();
        // This user id has no grant on the server, so every billing call below answers as it would
        // for an unpaid user.
        sessionData.getInstance().userId = "net-unpaid";
        AptvSubscriptionImpl billing = new AptvSubscriptionImpl(app);

        AptvAccountEnquiryResult account = enquire(billing);
        assertEquals(200, account.httpResponseCode);
        // The enquiry itself succeeds (HTTP 200, global status 0) but lists no packs.
        assertEquals(0, account.globalStatusCode);
        assertTrue(account.items == null || account.items.isEmpty());

        AptvSubscriptionEnquiryResult refused = subscribe(billing, "PI_NEWS", "PI_NEWS_MONTH");
        assertEquals(200, refused.httpResponseCode);
        // A refused subscribe still arrives as HTTP 200. The refusal shows only as global status
        // 134, and no row is written to the local table.
        assertEquals(134, refused.globalStatusCode);
        assertTrue(localSubscription(app, "PI_NEWS") == null || localSubscription(app, "PI_NEWS").isEmpty());
    }

    @Test
    public void aGrantedPackShowsInTheAccountAndTheLocalTableUntilUnsubscribed() throws Exception {
        Activity app = Net.launch();
        sessionData.getInstance().userId = "net-granted";
        // Granting the pack first is what turns the subscribe's status from 134 into 0.
        StandIn.server().grantSubscription("net-granted", "PI_NEWS");
        AptvSubscriptionImpl billing = new AptvSubscriptionImpl(app);

        assertEquals(0, subscribe(billing, "PI_NEWS", "PI_NEWS_MONTH").globalStatusCode);
        AptvAccountEnquiryResult account = enquire(billing);
        assertEquals(1, account.items.size());
        assertEquals("PI_NEWS", account.items.get(0).globalIdRef);
        assertEquals("PI_NEWS_MONTH", account.items.get(0).purchaseDataIdRef);
        // The accepted subscribe writes one row, carrying the period PI_NEWS_MONTH, into the local
        // table.
        List<HashMap<String, String>> rows = localSubscription(app, "PI_NEWS");
        assertEquals(1, rows.size());
        assertEquals("PI_NEWS_MONTH", rows.get(0).get("PDATA_REF_NAME"));

        AptvUnsubscriptionEnquiryResult gone = unsubscribe(billing, "PI_NEWS");
        assertEquals(0, gone.globalStatusCode);
        assertEquals("PI_NEWS", gone.globalIdRef);
        // Unsubscribing clears both the local row and the account's items. Each enquire call on
        // the next line is a full round trip of its own.
        assertTrue(localSubscription(app, "PI_NEWS").isEmpty());
        assertTrue(enquire(billing).items == null || enquire(billing).items.isEmpty());
    }
}
