/*
 * Tests the packs tab of a channel's details page. Opening News 24 from home must show its pack
 * line and one price per period in the three price fields. Building the subscription-package view
 * straight from CardViewFactory for a service with no packs must end with
 * subscription_nopacks_text in its loading view.
 */
package com.ellavik.android.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellavik.android.AppRun;
import android.view.View;
import android.widget.TextView;

import com.ellavik.android.model.LiveCardData;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.views.CardViewFactory;
import com.ellavik.android.ui.views.CardViewFactory$ViewType;
import com.myplexetisalat.aptv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the packs tab of a channel's details lists its packs from the database, a column per period. */
@RunWith(RobolectricTestRunner.class)
public class PackagesPageTest {

    @After
    public void forgetTheUser() {
        Purchase.forget();
    }

    @Test
    public void channelDetailsListThePacksWithDayWeekAndMonthPrices() throws Exception {
        MainActivity main = Purchase.home("tpack-page");
        Purchase.openDetails(main, "News 24");
        String shown = AppRun.texts(main.getWindow().getDecorView());
        // The whole page text is passed as the failure message, so a miss prints everything shown.
        assertTrue(shown, shown.contains("News 24 packs | News Pack | 2 News 24 and Al Akhbar"));
        assertEquals("1 AED", text(main.findViewById(R.id.textview_price_1)));
        assertEquals("5 AED", text(main.findViewById(R.id.textview_price_2)));
        assertEquals("15 AED", text(main.findViewById(R.id.textview_price_3)));
    }

    @Test
    public void aChannelWithoutPacksSaysSo() throws Exception {
        MainActivity main = Purchase.home("tpack-nopack");
        LiveCardData card = new LiveCardData();
        card.serviceID = "SRV_UNSOLD";
        card.title = "Unsold";
        // The page is built directly for a service with no packs, without tapping a home card.
        View page = new CardViewFactory(main).createView(card, CardViewFactory$ViewType.VIEW_SUBSCRIPTION_PACKAGE);
        // Waits for the "No packs" prefix, then compares the whole text with the resource string.
        Purchase.await(() -> text(page.findViewById(R.id.loading)).startsWith("No packs"));
        assertEquals(main.getString(R.string.subscription_nopacks_text), text(page.findViewById(R.id.loading)));
    }

    /**
     * Casts the view, so it fails with a ClassCastException on any view that is not a TextView.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
