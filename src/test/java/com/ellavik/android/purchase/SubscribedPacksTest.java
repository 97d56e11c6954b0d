/*
 * Robolectric tests of the packages screen reached from the home menu. The helper packs grants two
 * packs to a user on the StandIn server and brings up home through Purchase. It then runs an
 * account enquiry so the packs are stored, opens the packages screen from the menu and waits for
 * its two rows. Each test taps an Unsubscribe button on a row reached through list and row, and
 * checks the dialog, toast or list that follows. The operator type is set only after the screen is
 * built, so every test sees the same list.
 */
package com.ellavik.android.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ellavik.android.AppRun;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.ellavik.android.StandIn;
import com.ellavik.android.engine.aidl.AptvSubscriptionListener$AccountEnquiryListener;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.PackagesActivity;
import com.myplexetisalat.aptv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the menu's packages screen lists the subscribed packs from the database; unsubscribing acts on the row tapped. */
@RunWith(RobolectricTestRunner.class)
public class SubscribedPacksTest {

    /**
     * Runs after every test, pass or fail, so the user set up through Purchase is not kept for the
     * next test.
     */
    @After
    public void forgetTheUser() {
        Purchase.forget();
    }

    /** ETISALAT: the subscribed packs (combo first), and the SMS instructions for unsubscribing. */
    @Test
    public void theSubscribedPacksAreListedAndEtisalatExplainsTheSms() throws Exception {
        PackagesActivity packs = packs("tpack-list");
        // The expected string is every text in the list joined in order: News is row 0 and Sports
        // row 1, each with its title, description and button text.
        assertEquals(" | News Pack | News Pack for month | Unsubscribe | Sports Pack | Sports Pack for month | Unsubscribe",
                AppRun.texts(list(packs)));
        // With the operator left as packs() found it, the tap shows instructions in an AlertDialog
        // instead of calling the purchase server.
        row(packs, 1).findViewById(R.id.unsub_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Send the SMS to Unsubscribe.", shadowOf(dialog).getTitle().toString());
        // Only part of the message is checked, through contains.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Monthly Pack SMS CPLM to 1111"));
    }

    /** Other builds unsubscribe through the purchase server: 0 removes the pack tapped (even on a recycled row), 131 is "in progress". */
    @Test
    public void unsubscribingActsOnTheRowTappedAndReadsTheResultCode() throws Exception {
        PackagesActivity packs = packs("tpack-unsub");
        // Switching the operator after the screen is built keeps the list as it was, but sends the
        // unsubscribe tap to the purchase server.
        AppApplication.operatorType = AppApplication.OPERATOR_TYPES.IDEA;
        ListView list = list(packs);
        // getView is handed row 0 as its convertView, so the adapter must rebind that view to
        // position 1. Tapping its button must then remove Sports, not News, as the list checked
        // below shows.
        View recycled = list.getAdapter().getView(1, row(packs, 0), list);
        recycled.findViewById(R.id.unsub_button).performClick();
        // dialog_left_btn confirms in the dialog the tap opened; only then is the request sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        // The server's answer comes back asynchronously, so Purchase.await polls until the toast
        // shows the expected text.
        Purchase.await(() -> "Package Unsubscribed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(" | News Pack | News Pack for month | Unsubscribe", AppRun.texts(list));
        assertEquals("[[PI_NEWS, PI_NEWS_MONTH]]", SubscribeTest.subscriptions(packs));

        // A one-element array lets the lambda set a flag, since a local captured by a lambda must
        // be effectively final.
        final boolean[] cancelledElsewhere = new boolean[1];
        // Unsubscribes News directly, outside the screen, so the screen's own request for the same
        // pack that follows gets a different answer; the test expects the in-progress toast for
        // it.
        new AptvSubscriptionImpl(packs).unsubscribe("PI_NEWS", result -> cancelledElsewhere[0] = true);
        Purchase.await(() -> cancelledElsewhere[0]);
        row(packs, 0).findViewById(R.id.unsub_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        Purchase.await(() -> " Thank you for your Request. It is InProgress.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An unsubscription that comes back with no result (no pack id given) still takes the processing dialog away. */
    @Test
    public void anUnsubscriptionWithNoResultHidesTheProcessingDialog() throws Exception {
        PackagesActivity packs = packs("tpack-noresult");
        // The processing dialog is shown by hand first, so there is a showing dialog whose hiding
        // can be observed.
        packs.showProcessingDialog();
        Dialog processing = ShadowDialog.getLatestDialog();
        // A null pack id is sent, and the screen's own handleUnsubscriptionResult is the listener,
        // so it receives whatever comes back.
        new AptvSubscriptionImpl(packs).unsubscribe(null, packs::handleUnsubscriptionResult);
        Purchase.await(() -> !processing.isShowing());
    }

    /** Home for a user with News and Sports packs; the account enquiry stores them; the menu opens the packages screen. */
    static PackagesActivity packs(String userId) throws Exception {
        // Both grants are made on the server before home starts, so the account enquiry below
        // finds them.
        StandIn.server().grantSubscription(userId, "PI_NEWS");
        StandIn.server().grantSubscription(userId, "PI_SPORTS");
        MainActivity main = Purchase.home(userId);
        final boolean[] stored = new boolean[1];
        // The listener only flags that an answer came; the packages screen reads the stored packs
        // itself when it opens.
        new AptvSubscriptionImpl(main).enquireAccount(new AptvSubscriptionListener$AccountEnquiryListener() {
            @Override
            public void accountEnquiryResponse(AptvAccountEnquiryResult result) {
                stored[0] = true;
            }
        });
        Purchase.await(() -> stored[0]);
        shadowOf(main).clickMenuItem(R.id.menu_packages);
        // Purchase.next(main) takes the intent the menu click started, and AppRun.start launches
        // it as a real activity.
        PackagesActivity packs = (PackagesActivity) AppRun.start(Purchase.next(main));
        // The rows appear after loading, so the helper waits for exactly two list children before
        // any test taps one.
        Purchase.await(() -> list(packs).getChildCount() == 2);
        return packs;
    }

    private static ListView list(PackagesActivity packs) {
        return (ListView) packs.findViewById(R.id.packages_listView);
    }

    static View row(PackagesActivity packs, int position) {
        // getChildAt counts visible children, so a position matches the pack's position only while
        // all rows fit on screen.
        return list(packs).getChildAt(position);
    }
}
