/*
 * Robolectric tests of OTPWebView and WebViewActivity. Each test starts a screen from an intent
 * (one built by a menu click, one by hand, one by an unsubscribe tap) and reads the last URL
 * loaded into its WebView through the shadow. It then calls the WebViewClient the screen installed
 * directly, through onReceivedError or shouldOverrideUrlLoading, as the WebView would. The helpers
 * web and client choose the WebView id by the screen's class, since the two layouts differ.
 */
package com.ellavik.android.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ellavik.android.AppRun;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.PackagesActivity;
import com.ellavik.android.ui.SplashActivty;
import com.ellavik.android.ui.WebViewActivity;
import com.ellavik.android.ui.views.OTPWebView;
import com.myplexetisalat.aptv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: OTPWebView and WebViewActivity load the page they are given and hand back their result. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @After
    public void forgetTheUser() {
        Purchase.forget();
    }

    /** The menu's privacy policy opens in OTPWebView; leaving it (back or a load error) answers "Subscription cancelled". */
    @Test
    public void thePrivacyPolicyLoadsAndLeavingItAnswersCancelled() throws Exception {
        MainActivity main = Purchase.home("tpack-privacy");
        shadowOf(main).clickMenuItem(R.id.menu_privacypolicy);
        // The intent is kept so a second OTPWebView can be started from the same one below.
        Intent intent = Purchase.next(main);
        OTPWebView page = (OTPWebView) AppRun.start(intent);
        assertEquals("Privacy Policy", page.getTitle().toString());
        assertEquals("http://127.0.0.1:18080/PortalB/pages/privacyPolicy.jsp", shadowOf(web(page)).getLastLoadedUrl());
        // Leaving by back still sets RESULT_OK, with the cancelled reply carried under
        // OTPWebView.replyKey.
        page.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("Subscription cancelled", shadowOf(page).getResultIntent().getStringExtra(OTPWebView.replyKey));

        OTPWebView failing = (OTPWebView) AppRun.start(intent);
        // The client's error callback is called as the WebView would call it on a failed host
        // lookup; the screen must finish with the same reply as back.
        client(failing).onReceivedError(web(failing), WebViewClient.ERROR_HOST_LOOKUP, "unreachable", "http://127.0.0.1:18080/x");
        assertTrue(failing.isFinishing());
        assertEquals("Subscription cancelled", shadowOf(failing).getResultIntent().getStringExtra(OTPWebView.replyKey));
    }

    /** VODAFONEQATAR's sign-in page ends on a "success" address carrying the MSISDN: it is saved and the app restarts. */
    @Test
    public void aSignInPageEndingInSuccessSavesTheNumberAndRestarts() throws Exception {
        MainActivity main = Purchase.home("tpack-vqsignin");
        AppApplication.operatorType = AppApplication.OPERATOR_TYPES.VODAFONEQATAR;
        // The page to load is given in the SERVICE_ID_NAME extra, not by a menu.
        OTPWebView page = (OTPWebView) AppRun.start(new Intent(main, OTPWebView.class)
                .putExtra("SERVICE_ID_NAME", "http://127.0.0.1:18080/HE1/MsisdnIdentification.jsp"));
        // true means the screen takes the success address itself instead of loading it; the number
        // is read from its msisdn parameter.
        assertTrue(client(page).shouldOverrideUrlLoading(web(page), "http://127.0.0.1:18080/HE1/success?msisdn=97450100006"));
        // The restart is seen as the next activity started: SplashActivty.
        assertEquals(SplashActivty.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("97450100006", sessionData.getInstance().msisdn);
        // BuyPackTest.savedMsisdn reads the stored number as a long, so it must be kept as digits
        // only.
        assertEquals(97450100006L, BuyPackTest.savedMsisdn());
    }

    /** MYPLEXMALAYSIA unsubscribes in WebViewActivity, on the consent page of the pack tapped; an sms: link goes to the SMS app. */
    @Test
    public void theUnsubscribePageOpensForThePackTappedAndHandsSmsLinksOn() throws Exception {
        // Reuses the packages-screen set-up; the operator is switched afterwards so only the
        // unsubscribe path changes.
        PackagesActivity packs = SubscribedPacksTest.packs("tpack-webunsub");
        AppApplication.operatorType = AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA;
        SubscribedPacksTest.row(packs, 1).findViewById(R.id.unsub_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        WebViewActivity page = (WebViewActivity) AppRun.start(Purchase.next(packs));
        // Only the start is fixed: pitem must name the tapped row's pack, Sports at position 1,
        // and later parameters may vary.
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().startsWith("http://127.0.0.1:18080/ChargingConsent/ConsentDeActivation.action?pitem=PI_SPORTS&"));
        // An sms: link is handled rather than loaded: the screen starts an activity with the
        // number as address and the body decoded, %20 becoming a space, and then finishes.
        assertTrue(client(page).shouldOverrideUrlLoading(web(page), "sms:63839?body=STOP%20SPORTS"));
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals("63839", sms.getStringExtra("address"));
        assertEquals("STOP SPORTS", sms.getStringExtra("sms_body"));
        assertTrue(page.isFinishing());
    }

    private static WebView web(Activity page) {
        // WebViewActivity's layout holds unsub_webView; any other screen passed here is taken to
        // be OTPWebView, with webView1.
        return (WebView) page.findViewById(page instanceof WebViewActivity ? R.id.unsub_webView : R.id.webView1);
    }

    private static WebViewClient client(Activity page) {
        // The client is the one the screen set on its WebView, as recorded by Robolectric's
        // shadow.
        return shadowOf(web(page)).getWebViewClient();
    }
}
