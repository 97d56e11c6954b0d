/*
 * Robolectric tests of how the app reacts to network changes. The helper network fakes each change
 * the way the system makes it. It sets the active NetworkInfo on the shadow ConnectivityManager,
 * sends CONNECTIVITY_ACTION and idles the main looper, so receivers and whatever they post have
 * run before the test checks anything. The tests then read the statics ConnectivityReceiver keeps,
 * the URLs held in sessionData and the dialogs shown. Settings.restore after each test hands back
 * statics they change, such as Common.currentSessionId.
 */
package com.ellavik.android.settings;

import static com.ellavik.android.AppRun.app;
import static com.ellavik.android.settings.Settings.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.receivers.ConnectivityReceiver;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.Common;
import com.ellavik.android.util.NetworkUtil$Connectivity;
import com.myplexetisalat.aptv.R;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {
    private static final String SYNC = "http://127.0.0.1:18080/sgdu/sync";
    private static final String UNSET = "http://127.0.0.1:1/sgdu/sync";

    @After
    public void restoreStatics() throws Exception {
        Settings.restore();
    }

    /** The system's connectivity broadcast after the network changed to the given type (-1: none). */
    static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network. A mobile network gets subtype 13 and any other
        // type 0; the first test expects the mobile one to be read as TYPE_4G.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, type == ConnectivityManager.TYPE_MOBILE ? 13 : 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the receivers, and anything they post to the main looper, before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Job 3: the app keeps the network type for its analytics; the monitor of a started screen picks the hosts. */
    @Test
    public void networkChangesKeepTheTypeAndSwitchTheHosts() throws Exception {
        // Starting the launcher sets up the session, so the URLs exist before the first change.
        Settings.session();
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals(NetworkUtil$Connectivity.TYPE_4G, ConnectivityReceiver.connectivityType);

        // The sgdu host is pointed at an unreachable port before the change, so a URL equal to
        // SYNC afterwards can only come from the change.
        sessionData.getInstance().setSgduIp("127.0.0.1:1");
        network(ConnectivityManager.TYPE_WIFI, true);
        assertEquals(NetworkUtil$Connectivity.TYPE_WIFI, ConnectivityReceiver.connectivityType);
        assertTrue(ConnectivityReceiver.networkAvailable);
        Analytics.getInstance().trackScreen("Settings");
        // The analytics hit carries the kept network type in its &cd1 field.
        assertEquals("TYPE_WIFI", Settings.lastHit().get("&cd1"));
        assertEquals(SYNC, sessionData.getInstance().newTimeStampUrl);
        assertEquals("http://127.0.0.1:18080/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest", sessionData.getInstance().pushRegisterUrl);

        sessionData.getInstance().setSgduIp("127.0.0.1:1");
        // A disconnected Wi-Fi leaves the host as it was set (UNSET); only the mobile connection
        // that follows brings SYNC back.
        network(ConnectivityManager.TYPE_WIFI, false);
        assertEquals(UNSET, sessionData.getInstance().newTimeStampUrl);
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals(SYNC, sessionData.getInstance().newTimeStampUrl);

        // Type -1 gives no active network at all, which turns networkAvailable off.
        network(-1, false);
        assertFalse(ConnectivityReceiver.networkAvailable);
    }

    /** "nonwifi" approach: Wi-Fi prompts; Ok has NetworkManager turn Wi-Fi off and report it once the data network is up. */
    @Test
    public void nonWifiApproachTurnsWifiOffThroughTheNetworkManager() throws Exception {
        Settings.session();
        // The session id picks the approach; "nonwifi" makes a Wi-Fi connection prompt the user.
        Common.currentSessionId = "nonwifi";
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);

        network(ConnectivityManager.TYPE_WIFI, true);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("cannot work properly with WiFi"));
        // A second Wi-Fi broadcast must not open another prompt: the latest dialog stays the first
        // one.
        network(ConnectivityManager.TYPE_WIFI, true);
        assertEquals(prompt, ShadowDialog.getLatestDialog());

        prompt.findViewById(R.id.okButton).performClick();
        // The Wi-Fi switch may be posted by the Ok click, so the looper is idled before Wi-Fi is
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(wifi.isWifiEnabled());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The progress dialog closes only once a connected mobile network is reported.
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertFalse(progress.isShowing());
    }
}
