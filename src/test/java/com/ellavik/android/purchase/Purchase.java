package com.ellavik.android.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellavik.android.StandIn;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.cards.ExplorerCard;

import it.gmariotti.cardslib.library.view.CardView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
        StandIn.server();
        sessionData.getInstance().userId = userId;
        sessionData.getInstance().msisdn = msisdn;
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (true) {
            final Activity activity = start(intent);
            if (activity instanceof MainActivity) {
                await(() -> !views(activity, CardView.class).isEmpty());
                return (MainActivity) activity;
            }
            intent = next(activity);
        }
    }

    /** The session outlives the test in this JVM: the next test's user must not inherit this one's packs or number. */
    static void forget() {
        sessionData.getInstance().userId = null;
        sessionData.getInstance().msisdn = null;
        sessionData.getInstance().sessionMap.clear();
    }

    /** Taps the home card of the channel: an unsubscribed one opens its details on the packs tab, which fills in. */
    static void openDetails(MainActivity main, String title) throws Exception {
        for (CardView card : views(main, CardView.class))
            if (card.getCard() instanceof ExplorerCard && texts(card).contains(title)) {
                card.performClick();
                await(() -> main.findViewById(com.myplexetisalat.aptv.R.id.textview_price_1) != null);
                return;
            }
        throw new AssertionError("no card " + title);
    }

    static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    static Intent next(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper, its clock 100 ms a step, until the condition holds (at most 10 s). */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call())
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * An SMS arrives from the sender: each receiver registered for SMS_RECEIVED gets it once (the platform keeps one
     * registration per receiver and filter; the code registers its receiver twice).
     */
    static void sms(String from, String text) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[]{pdu(from, text)});
        intent.putExtra("format", "3gpp");
        List<BroadcastReceiver> done = new ArrayList<>();
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (w.intentFilter.hasAction(intent.getAction()) && !done.contains(w.broadcastReceiver)) {
                done.add(w.broadcastReceiver);
                w.broadcastReceiver.onReceive(w.context, intent);
            }
    }

    /** A GSM SMS-DELIVER PDU from a numeric sender, text in the 7-bit default alphabet. */
    static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(4);
        out.write(from.length());
        out.write(0x81);
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2)
            out.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        out.write(new byte[]{0, 0, 0x52, 0x21, 0x51, 0x21, 0x43, 0, 0}, 0, 9);
        out.write(text.length());
        int bits = 0, acc = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            for (bits += 7; bits >= 8; bits -= 8, acc >>>= 8)
                out.write(acc & 0xff);
        }
        if (bits > 0)
            out.write(acc);
        return out.toByteArray();
    }

    static <T extends View> List<T> views(Activity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (!view.isShown())
            return;
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    /** The shown texts under root, joined by " | ". */
    static String texts(View root) {
        List<TextView> found = new ArrayList<>();
        collect(root, TextView.class, found);
        StringBuilder out = new StringBuilder();
        for (TextView view : found)
            if (view.getText().length() > 0)
                out.append(" | ").append(view.getText());
        return out.toString();
    }
}
