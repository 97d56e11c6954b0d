/*
 * Helpers shared by the purchase tests. home writes the user and optional MSISDN into the
 * sessionData singleton, starts the app and waits for the home cards. forget clears those fields
 * afterwards, so tests call it after each run. openDetails finds a channel card by its text and
 * waits for the packs tab. sms builds a GSM SMS-DELIVER PDU with pdu and hands it to each matching
 * receiver once.
 */
package com.ellavik.android.purchase;

import static com.ellavik.android.AppRun.texts;
import static com.ellavik.android.AppRun.views;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.ellavik.android.AppRun;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.cards.ExplorerCard;

import it.gmariotti.cardslib.library.view.CardView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** What the purchase tests share: the start up to the home screen, a channel's details page, SMS and waiting on the app's threads. */
final class Purchase {
    private Purchase() {
    }

    /** Launcher -> AptvNew -> SplashActivty -> MainActivity, as the system starts each, for the user the billing stand-in knows as userId. */
    static MainActivity home(String userId) throws Exception {
        return home(userId, null);
    }

    /** The same, in a process that already knows the user's MSISDN (as after a sign-in and the restart through SplashActivty). */
    static MainActivity home(String userId, String msisdn) throws Exception {
        // Written before the app starts, so the start-up reads this user and number.
        sessionData.getInstance().userId = userId;
        sessionData.getInstance().msisdn = msisdn;
        MainActivity main = AppRun.home(100);
        // The wait holds until the view tree has at least one CardView, meaning the home cards are
        // laid out.
        await(() -> !views(main.getWindow().getDecorView(), CardView.class).isEmpty());
        return main;
    }

    /** The session outlives the test in this JVM: the next test's user must not inherit this one's packs or number. */
    static void forget() {
        sessionData.getInstance().userId = null;
        sessionData.getInstance().msisdn = null;
        // The session map is emptied as well, so a later user sees none of this user's stored
        // data.
        sessionData.getInstance().sessionMap.clear();
    }

    /** Taps the home card of the channel: an unsubscribed one opens its details on the packs tab, which fills in. */
    static void openDetails(MainActivity main, String title) throws Exception {
        // The first ExplorerCard whose texts contain the title is taken; "contains" means a title
        // found inside another card's text would also match.
        for (CardView card : views(main.getWindow().getDecorView(), CardView.class))
            if (card.getCard() instanceof ExplorerCard && texts(card).contains(title)) {
                card.performClick();
                // The first price field existing shows the packs tab has filled in.
                await(() -> main.findViewById(com.myplexetisalat.aptv.R.id.textview_price_1) != null);
                return;
            }
        // Reached only when no card matched.
        throw new AssertionError("no card " + title);
    }

    static Intent next(Activity activity) throws Exception {
        return AppRun.nextStarted(activity, 100);
    }

    /** Runs the main looper, its clock 100 ms a step, until the condition holds (at most 10 s). */
    static void await(Callable<Boolean> condition) throws Exception {
        AppRun.await(100, condition);
    }

    /**
     * An SMS arrives from the sender: each receiver registered for SMS_RECEIVED gets it once (the platform keeps one
     * registration per receiver and filter; the code registers its receiver twice).
     */
    static void sms(String from, String text) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[]{pdu(from, text)});
        intent.putExtra("format", "3gpp");
        // Receivers already served are kept, so a receiver registered with two matching filters
        // still gets the SMS once.
        List<BroadcastReceiver> done = new ArrayList<>();
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (w.intentFilter.hasAction(intent.getAction()) && !done.contains(w.broadcastReceiver)) {
                done.add(w.broadcastReceiver);
                // Called directly on the test thread with the context the receiver was registered
                // with.
                w.broadcastReceiver.onReceive(w.context, intent);
            }
    }

    /** A GSM SMS-DELIVER PDU from a numeric sender, text in the 7-bit default alphabet. */
    static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(4);
        // The sender length counts digits, not bytes: 4 for "1111", although the digits are packed
        // two to a byte below.
        out.write(from.length());
        out.write(0x81);
        // An odd count is padded with "F" so the digits pair up; "123" becomes "123F".
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2)
            out.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        out.write(new byte[]{0, 0, 0x52, 0x21, 0x51, 0x21, 0x43, 0, 0}, 0, 9);
        // The length is the count of characters (7-bit units), not of bytes written.
        out.write(text.length());
        // acc holds the bits still to be written, and bits says how many there are.
        int bits = 0, acc = 0;
        for (char c : text.toCharArray()) {
            // The character's low 7 bits are placed above the bits still pending.
            acc |= (c & 0x7f) << bits;
            // While 8 or more bits are pending, the low byte is written; for "Yo", 'Y' (0x59)
            // waits, then 'o' makes 0x37D9, so 0xD9 is written and 6 bits stay.
            for (bits += 7; bits >= 8; bits -= 8, acc >>>= 8)
                out.write(acc & 0xff);
        }
        // Leftover bits form the last byte, so "Yo" ends with 0x37: two bytes for two characters.
        if (bits > 0)
            out.write(acc);
        return out.toByteArray();
    }
}
