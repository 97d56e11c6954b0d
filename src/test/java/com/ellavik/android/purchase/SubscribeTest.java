/*
 * Robolectric tests of how MainActivity treats the result of SubscriptionWebView. subscribe runs
 * the real screen and returns its result, and answer hands a chosen result to MainActivity for
 * PackageView's request code. The tests then check toasts, the SUBSCRIPTION_DETAILS rows, the
 * sample counter in SharedPrefUtils, and play events. Each test registers on the Otto bus first,
 * so onPlay collects AddCardToPlayList events in played, and unregisters afterwards before
 * Purchase.forget clears the session. One further test checks how Util.parseQueryParams splits a
 * forward URL.
 */
package com.ellavik.android.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ellavik.android.AppRun;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ellavik.android.StandIn;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.dbstore.dataStore$CustomCursor;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.events.AddCardToPlayList;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.views.PackageView;
import com.ellavik.android.ui.views.SubscriptionWebView;
import com.ellavik.android.util.SharedPrefUtils;
import com.ellavik.android.util.Util;
import com.myplexetisalat.aptv.R;
import com.squareup.otto.Subscribe;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: SubscriptionWebView's result goes to MainActivity.onActivityResult, which believes only the account enquiry. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    @Before
    public void listen() {
        // Registering this instance lets onPlay record the play events; the matching unregister in
        // the After method keeps the bus from holding an old test instance.
        BusProvider.getInstance().register(this);
    }

    @After
    public void forgetTheUser() {
        BusProvider.getInstance().unregister(this);
        Purchase.forget();
    }

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time and holds the
     * events in the order they arrived.
     */
    private final List<AddCardToPlayList> played = new ArrayList<>();

    @Subscribe
    public void onPlay(AddCardToPlayList event) {
        played.add(event);
    }

    /** A pack the stand-in has granted: the direct subscribe answers 0, the enquiry lists it, the details refresh. */
    @Test
    public void aGrantedPackIsSubscribedAndTheDetailsRefresh() throws Exception {
        // The pack is granted for this user before the app starts.
        StandIn.server().grantSubscription("tpack-paid", "PI_NEWS");
        MainActivity main = Purchase.home("tpack-paid");
        Purchase.openDetails(main, "News 24");
        Intent result = subscribe(main);
        assertEquals("Subscribed", result.getStringExtra(SubscriptionWebView.SUBSCRIPTION_KEY));
        // Toasts are reset so the wait below can match only a toast shown after the answer.
        ShadowToast.reset();
        answer(main, result);
        Purchase.await(() -> main.getString(R.string.SuccesfullySubscribed).equals(ShadowToast.getTextOfLatestToast()));
        // Each row is printed as a list of pack and purchase data, so one granted month pack reads
        // "[[PI_NEWS, PI_NEWS_MONTH]]".
        assertEquals("[[PI_NEWS, PI_NEWS_MONTH]]", subscriptions(main));
        // The play event carries the card of the channel just subscribed.
        assertEquals("News 24", played.get(0).cardData.title);
    }

    /** Unpaid: the stand-in refuses (134), the screen says why and returns "cancelled"; the day's sample is offered. */
    @Test
    public void anUnpaidPackIsRefusedAndASampleIsOffered() throws Exception {
        MainActivity main = Purchase.home("tpack-unpaid");
        Purchase.openDetails(main, "News 24");
        // A day-reset time of 0 lies more than a day back, so a fresh day's count applies; the
        // check after the answer expects it to read 1.
        SharedPrefUtils.putLong(main, main.getString(R.string.time_for_update_one_day), 0);
        Intent result = subscribe(main);
        assertEquals(main.getString(R.string.RequestResponseMsg134), ShadowToast.getTextOfLatestToast());
        assertEquals("Subscription cancelled", result.getStringExtra(SubscriptionWebView.REPLY_KEY));
        answer(main, result);
        Purchase.await(() -> "Subscription cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, SharedPrefUtils.getLong(main, main.getString(R.string.key_time_entitlement)));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Do You want to Sample this content", ((TextView) offer.findViewById(R.id.dialog_msg)).getText().toString());
        offer.findViewById(R.id.dialog_right_btn).performClick();
        // Confirming the offer must post a play event with startDelay set.
        assertTrue(played.get(0).startDelay);
    }

    /** With the purchase server out of reach the screen says so and, once confirmed, returns "cancelled". */
    @Test
    public void anUnreachablePurchaseServerIsANetworkError() throws Exception {
        MainActivity main = Purchase.home("tpack-offline");
        String url = sessionData.getInstance().subscriptionUrl;
        // A free port is taken and released when the try block ends, so the URL points at a local
        // port that nothing is then listening on.
        try (ServerSocket closed = new ServerSocket(0)) {
            sessionData.getInstance().subscriptionUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/subscription/subscribe";
        }
        main.startActivityForResult(subscription(main), PackageView.requestCode);
        Activity screen = AppRun.start(shadowOf(main).getNextStartedActivityForResult().intent);
        // Only a dialog that has a dialog_msg view ends the wait, so a dialog without one does not
        // count.
        Purchase.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg) != null);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.couldnotconnect), ((TextView) error.findViewById(R.id.dialog_msg)).getText().toString());
        // The neutral button confirms the error, after which the screen sets its result.
        error.findViewById(R.id.dialog_right_btn_neutral).performClick();
        assertEquals("Subscription cancelled", shadowOf(screen).getResultIntent().getStringExtra(SubscriptionWebView.REPLY_KEY));
        // The session's URL is put back for the tests that follow.
        sessionData.getInstance().subscriptionUrl = url;
    }

    /** A consent page may report success, but with no pack in the enquiry nothing is shown as subscribed. */
    @Test
    public void aReportedSuccessThatTheEnquiryDoesNotListIsNotBelieved() throws Exception {
        MainActivity main = Purchase.home("tpack-claim");
        Purchase.openDetails(main, "News 24");
        // The extras claim success for PI_NEWS, although the server never granted it to this user.
        answer(main, new Intent().putExtra(SubscriptionWebView.SUBSCRIPTION_KEY, "Subscribed")
                .putExtra(SubscriptionWebView.PURCHASE_ITEM_ID_KEY, "PI_NEWS"));
        // The checks wait until the latest dialog has closed.
        Purchase.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNotEquals(main.getString(R.string.SuccesfullySubscribed), ShadowToast.getTextOfLatestToast());
        assertEquals("[]", subscriptions(main));
    }

    /** The day's samples are used up (counter below 0, reset less than a day ago): no offer, a notice instead. */
    @Test
    public void withNoSampleLeftTodayNoneIsOffered() throws Exception {
        MainActivity main = Purchase.home("tpack-nosample");
        Purchase.openDetails(main, "News 24");
        // The last reset was an hour ago, so the day is not over, and a counter of -1 means no
        // sample is left.
        SharedPrefUtils.putLong(main, main.getString(R.string.time_for_update_one_day), System.currentTimeMillis() - 3600000L);
        SharedPrefUtils.putLong(main, main.getString(R.string.key_time_entitlement), -1);
        answer(main, new Intent().putExtra(SubscriptionWebView.REPLY_KEY, "Subscription cancelled"));
        Purchase.await(() -> main.getString(R.string.no_further_entitlement).equals(ShadowToast.getTextOfLatestToast()));
        // The counter stays at -1: no sample is given out.
        assertEquals(-1, SharedPrefUtils.getLong(main, main.getString(R.string.key_time_entitlement)));
    }

    /** The forward URL's parameters: an empty value keeps the ones after it, and a value may hold "=". */
    @Test
    public void theForwardUrlsParametersAreReadWhole() {
        // "ref=" has an empty value, and "sig=a=b" must split only at its first "=".
        Map<String, String> query = Util.parseQueryParams("http://127.0.0.1:18080/AppForwardUrl?ref=&msg=Subscribed&sig=a=b");
        assertEquals("", query.get("ref"));
        assertEquals("Subscribed", query.get("msg"));
        assertEquals("a=b", query.get("sig"));
    }

    /** Opens SubscriptionWebView for the News month pack as PackageView does (direct subscribe) and returns its result. */
    private static Intent subscribe(MainActivity main) throws Exception {
        // The request is made with PackageView.requestCode, and the intent MainActivity recorded
        // is then started through AppRun.
        main.startActivityForResult(subscription(main), PackageView.requestCode);
        Activity screen = AppRun.start(shadowOf(main).getNextStartedActivityForResult().intent);
        // The screen finishes itself once its result is set, so finishing marks the point where
        // the result can be read.
        Purchase.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    private static Intent subscription(MainActivity main) {
        return new Intent(main, SubscriptionWebView.class).putExtra("SERVICE_ID_NAME", "")
                .putExtra("PURCHASEITEM_ID", "PI_NEWS").putExtra("PURCHASEITEM_ID_NAME", "News Pack")
                .putExtra("SUBSCRIPTION_TYPE", "0").putExtra("PURCHASEDATA_ID", "PI_NEWS_MONTH");
    }

    /** The SUBSCRIPTION_DETAILS rows (pack, purchase data) the enquiry stored. */
    static String subscriptions(Context context) {
        List<String> rows = new ArrayList<>();
        // An empty table prints as "[]"; each row prints its values list.
        for (dataStore$CustomCursor row : new dataStore(context).queryCustomCursors("SELECT PITEM_REF_NAME, PDATA_REF_NAME FROM SUBSCRIPTION_DETAILS"))
            rows.add(row.values.toString());
        return rows.toString();
    }

    /** The screen's result arrives for PackageView's request code. */
    private static void answer(MainActivity main, Intent result) {
        // A request with the same request code is started first, because Robolectric's
        // receiveResult finds the request code from that started intent.
        Intent request = new Intent(main, SubscriptionWebView.class);
        main.startActivityForResult(request, PackageView.requestCode);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
    }
}
