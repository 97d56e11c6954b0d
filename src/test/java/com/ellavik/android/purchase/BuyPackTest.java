/*
 * Robolectric tests of the sign-in a pack purchase leads through. A pack tap on the packs tab and
 * an OK open OTPVerificationActivity with the pack and its purchase data. There the mobile number
 * is typed and a code arrives by SMS or by hand. The MSISDN is then stored in
 * APPLICATIONCONFIGTABLE and the app restarts through SplashActivty. Further tests cover the
 * number-length check, a second operator, the number read back on a later start, and the start-up
 * PIN flow that runs when CGENABLED is set. requestCode, submit and type drive the screen,
 * savedMsisdn reads the stored number, and Purchase.forget clears the session after every test.
 */
package com.ellavik.android.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ellavik.android.AppRun;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.ellavik.android.StandIn;
import com.ellavik.android.engine.data.bo.ApplicationSettings;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.OTPVerificationActivity;
import com.ellavik.android.ui.SplashActivty;
import com.ellavik.android.util.SharedPrefUtils;
import com.myplexetisalat.aptv.R;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: buying a pack in this build (ETISALAT) goes through the mobile-number check of OTPVerificationActivity. */
@RunWith(RobolectricTestRunner.class)
public class BuyPackTest {

    @After
    public void forgetTheUser() {
        // Clears the session's user, number and map so the next test's user starts with none of
        // them.
        Purchase.forget();
    }

    /** Home -> News 24 -> packs tab -> day pack -> OK; the number, the code by SMS, the MSISDN saved, the restart. */
    @Test
    public void aPackTapLeadsThroughTheSmsCodeToARestartWithTheNumberSaved() throws Exception {
        MainActivity main = Purchase.home("tpack-buy");
        Purchase.openDetails(main, "News 24");
        // The tap, once confirmed with OK, must start a screen for the news pack with its day
        // purchase data, as the extras below check.
        main.findViewById(R.id.linearLayout1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("If you are new user, please subscribe...", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Purchase.next yields the intent of the activity the home screen starts next.
        Intent otp = Purchase.next(main);
        assertEquals("PI_NEWS", otp.getStringExtra("pitemflag"));
        assertEquals("PI_NEWS_DAY", otp.getStringExtra("pdataflag"));

        // The number is typed without the country code; the screen shows it back as
        // "+971501000001".
        OTPVerificationActivity screen = requestCode(otp, "501000001");
        assertTrue(AppRun.texts(screen.getWindow().getDecorView()).contains("+971501000001"));
        // The code is the one StandIn.server() issued for the full number with 971, sent in an SMS
        // from "1111".
        Purchase.sms("1111", "Your code is " + StandIn.server().issuedCode("971501000001"));
        assertEquals(SplashActivty.class.getName(), Purchase.next(screen).getComponent().getClassName());
        assertEquals("OTP verification successfully completed", ShadowToast.getTextOfLatestToast());
        // The stored MSISDN is a long holding all twelve digits.
        assertEquals(971501000001L, savedMsisdn());
    }

    /** The next start (a new process) on the same SIM knows the saved number again, and the sync names it to billing; no number stays none. */
    @Test
    public void theSavedNumberIsTheSessionsAgainOnTheNextStart() throws Exception {
        // A fixed subscriber id makes every start in this test see the same SIM.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSubscriberId("424020000000007");
        Purchase.home("tpack-again");
        Purchase.home("tpack-again");
        // Two starts with nothing stored leave the session without a number.
        assertNull(sessionData.getInstance().msisdn);
        HashMap<String, String> signedIn = new HashMap<>();
        signedIn.put("MSISDN", "971501000007");
        // The MSISDN is written straight to the config table, as a finished sign-in would leave
        // it.
        new AptvEngineImpl(RuntimeEnvironment.getApplication()).saveEntry("APPLICATIONCONFIGTABLE", signedIn);

        Purchase.home("tpack-again");
        // On the next start the stored number becomes both the session's msisdn and its userId.
        assertEquals("971501000007", sessionData.getInstance().msisdn);
        assertEquals("971501000007", sessionData.getInstance().userId);
    }

    /** The number must have mobileno_maxlength digits; otherwise nothing is asked of the server. */
    @Test
    public void numbersOfTheWrongLengthAreRefused() throws Exception {
        Purchase.home("tpack-length");
        OTPVerificationActivity screen = (OTPVerificationActivity) AppRun.start(otpIntent());
        // Eight digits, one fewer than the nine-digit numbers accepted elsewhere in this class.
        type(screen, R.id.otp_mobileno, "50100002");
        screen.findViewById(R.id.otp_mobileno_submit).performClick();
        assertEquals("invalid mobile no", ShadowToast.getTextOfLatestToast());
        // The submit button stays enabled, so a corrected number can be sent.
        assertTrue(screen.findViewById(R.id.otp_mobileno_submit).isEnabled());
        // No code exists for the number with 971 in front, so no request reached the server.
        assertNull(StandIn.server().issuedCode("97150100002"));
    }

    /** No SMS in time: the code is typed by hand; a wrong code fails, the right one signs in. */
    @Test
    public void afterTheWaitTheCodeIsTypedByHand() throws Exception {
        Purchase.home("tpack-manual");
        OTPVerificationActivity screen = requestCode(otpIntent(), "501000003");
        // The message sent to the screen's handler is what brings up the manual-entry option, as
        // the next wait shows.
        screen.handler.sendEmptyMessage(1);
        Purchase.await(() -> screen.findViewById(R.id.otp_enter_manual).isShown());
        screen.findViewById(R.id.otp_enter_manual).performClick();
        String code = StandIn.server().issuedCode("971501000003");
        // A code sure to be wrong: "1111" if the issued code happens to be "0000", otherwise
        // "0000".
        submit(screen, code.equals("0000") ? "1111" : "0000");
        Purchase.await(() -> "OTP verification failed".equals(ShadowToast.getTextOfLatestToast()));
        // The failed check must start no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
        submit(screen, code);
        assertEquals(SplashActivty.class.getName(), Purchase.next(screen).getComponent().getClassName());
        assertEquals(971501000003L, savedMsisdn());
    }

    /** Other operators' builds: the SMS code is checked for the number it was sent to. */
    @Test
    public void otherOperatorsCheckTheCodeForTheNumberGiven() throws Exception {
        Purchase.home("tpack-other");
        // The operator type is switched before the screen starts, so the screen runs the other
        // operators' check.
        AppApplication.operatorType = AppApplication.OPERATOR_TYPES.IDEA;
        OTPVerificationActivity screen = (OTPVerificationActivity) AppRun.start(otpIntent());
        type(screen, R.id.otp_mobileno, "501000008");
        screen.findViewById(R.id.otp_mobileno_submit).performClick();
        // The code is issued asynchronously, so the SMS is built only once it exists.
        Purchase.await(() -> StandIn.server().issuedCode("971501000008") != null);
        Purchase.sms("1111", "Your code is " + StandIn.server().issuedCode("971501000008"));
        assertEquals(SplashActivty.class.getName(), Purchase.next(screen).getComponent().getClassName());
        assertEquals(971501000008L, savedMsisdn());
    }

    /**
     * The start-up PIN flow MainActivity runs when the pref CGENABLED is set (nothing in the code sets it: the test does):
     * the PIN for the known number arrives by SMS "PIN:xxxx." from 1111, is checked, and the number is saved.
     */
    @Test
    public void theStartUpPinFlowSignsInTheKnownNumber() throws Exception {
        // Set before the start, since MainActivity runs this flow while starting up.
        cgEnabled();
        // The session already knows this number, so the flow sends a PIN for it without asking.
        MainActivity main = Purchase.home("tpack-pin", "971501000004");
        Purchase.await(() -> StandIn.server().issuedCode("971501000004") != null);
        // Purchase.sms delivers only to receivers that are already registered, so the test waits
        // for one before sending.
        Purchase.await(() -> !shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
        Purchase.sms("1111", "Your PIN:" + StandIn.server().issuedCode("971501000004") + ". Thank you");
        assertEquals(SplashActivty.class.getName(), Purchase.next(main).getComponent().getClassName());
        // MainActivity finishes itself as SplashActivty starts.
        assertTrue(main.isFinishing());
        assertEquals(971501000004L, savedMsisdn());
    }

    /** With the unknown number 971000000000 the flow asks for it: 9 digits, or 12 starting 971; anything else is asked again. */
    @Test
    public void theStartUpPinFlowAsksForAValidNumber() throws Exception {
        cgEnabled();
        Purchase.home("tpack-pinask", "971000000000");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("5010005");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Purchase.await(() -> "Please enter a valid mobile number".equals(ShadowToast.getTextOfLatestToast()));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog must be showing, not the first one.
        assertTrue(again != ask && again.isShowing());
        ((EditText) shadowOf(again).getView()).setText("501000005");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Purchase.await(() -> StandIn.server().issuedCode("971501000005") != null);
        assertEquals("971501000005", sessionData.getInstance().msisdn);
    }

    /** The start-up flag, on a phone with a SIM. */
    private static void cgEnabled() {
        // A subscriber id is set so the phone is seen as having a SIM.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSubscriberId("424020000000001");
        SharedPrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "CGENABLED", true);
    }

    private static Intent otpIntent() {
        // The promotion flag is passed as the string "false", not as a boolean.
        return new Intent(RuntimeEnvironment.getApplication(), OTPVerificationActivity.class).putExtra("promotionflag", "false");
    }

    /**
     * Starts the screen, submits the number and returns only after the "The pin code has been
     * sent" toast, so a code exists on the server by then.
     */
    private static OTPVerificationActivity requestCode(Intent intent, String number) throws Exception {
        OTPVerificationActivity screen = (OTPVerificationActivity) AppRun.start(intent);
        type(screen, R.id.otp_mobileno, number);
        screen.findViewById(R.id.otp_mobileno_submit).performClick();
        Purchase.await(() -> "The pin code has been sent".equals(ShadowToast.getTextOfLatestToast()));
        return screen;
    }

    private static void submit(OTPVerificationActivity screen, String code) throws Exception {
        type(screen, R.id.otp_text, code);
        View button = screen.findViewById(R.id.otp_submit);
        // The wait is needed because a tap disables the button, as the assertion after the click
        // shows; a second submit has to wait until the button is enabled again.
        Purchase.await(button::isEnabled);
        button.performClick();
        assertFalse(button.isEnabled());
    }

    private static void type(OTPVerificationActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads only the MSISDN column back through AptvEngineImpl; the result is cast to
     * ApplicationSettings, whose msisdn is compared as a long.
     */
    static long savedMsisdn() {
        return ((ApplicationSettings) new AptvEngineImpl(RuntimeEnvironment.getApplication())
                .getDetail("APPLICATIONCONFIGTABLE", Arrays.asList("MSISDN"))).msisdn;
    }
}
