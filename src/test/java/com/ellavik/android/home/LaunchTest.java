/*
 * Drives the app's start-up under Robolectric. A launcher intent goes to AptvNew, which fills
 * sessionData and the APPLICATIONCONFIGTABLE entry and then hands on to SplashActivty and
 * MainActivity. AppRun starts each activity, and Home.nextStarted reads the intent it asked for
 * next, so the test starts every step itself from the previous step's intent. The shadowed
 * ConnectivityManager and TelephonyManager, set through network and sim, decide which branch of
 * AptvNew's Wi-Fi/carrier gate runs, and CarrierAptvNew forces the carrier approach. sessionData
 * is a singleton, so close resets its msisdn after each test.
 */
package com.ellavik.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ellavik.android.AppRun;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.ellavik.android.engine.data.bo.ApplicationSettings;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.ui.AptvNew;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.SplashActivty;
import com.myplexetisalat.aptv.R;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Runs after every test, because sessionData outlives a test. A msisdn left behind by one test
     * would change which gate path the next launch takes.
     */
    @After
    public void close() {
        AppRun.close();
        sessionData.getInstance().msisdn = null;
    }

    /** Job: launcher -> AptvNew (session, APPLICATIONCONFIGTABLE) -> SplashActivty (sync) -> MainActivity, extras handed on. */
    @Test
    public void launcherOpensTheHomeThroughTheSplashWithTheNotificationExtras() throws Exception {
        // The extras ride on the launcher intent itself. The next assertion shows that AptvNew
        // copies NOTIFICATION_ID into sessionParams under the lower-case key "notificationid"
        // before it starts anything.
        Activity aptvNew = AppRun.start(Home.launcherIntent().putExtra("NOTIFICATION_ID", "7").putExtra("PRIMARY_DESC", "Match tonight"));
        assertEquals("7", sessionData.getInstance().sessionParams.get("notificationid"));
        // newTimeStampUrl being set here shows that the session's sync endpoint is filled during
        // AptvNew, before the splash ever runs.
        assertEquals("http://127.0.0.1:18080/sgdu/sync", sessionData.getInstance().newTimeStampUrl);

        // Robolectric only records the intent AptvNew asked for and does not run it, so the splash
        // is started by hand from this intent.
        Intent splashIntent = Home.nextStarted(aptvNew);
        assertEquals(SplashActivty.class.getName(), splashIntent.getComponent().getClassName());
        assertEquals("7", splashIntent.getStringExtra("NOTIFICATION_ID"));
        assertTrue(aptvNew.isFinishing());

        Activity splash = AppRun.start(splashIntent);
        Intent mainIntent = Home.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertEquals("Match tonight", mainIntent.getStringExtra("PRIMARY_DESC"));
        // FLAG_ACTIVITY_CLEAR_TOP is checked as one bit of the flags, so the assertion still holds
        // when other flags are also set.
        assertTrue((mainIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(splash.isFinishing());
    }

    /** Wi-Fi approach: a stored MSISDN stays while the SIM's IMSI matches; another SIM stores its IMSI with no MSISDN. */
    @Test
    public void wifiApproachKeepsTheMsisdnOfTheSameSimOnly() throws Exception {
        // The engine is built on the application context so that it reads and writes the same
        // APPLICATIONCONFIGTABLE that AptvNew uses at launch.
        AptvEngineImpl engine = new AptvEngineImpl(RuntimeEnvironment.getApplication());
        HashMap<String, String> saved = new HashMap<>();
        saved.put("IMSI", "424020000000001");
        saved.put("MSISDN", "971500000001");
        // The row is seeded before any launch, so AptvNew finds a stored IMSI to compare with the
        // SIM's.
        engine.saveEntry("APPLICATIONCONFIGTABLE", saved);

        // The SIM reports the same IMSI as the one stored, so the launch keeps the stored MSISDN,
        // which reads back as the long 971500000001.
        sim("424020000000001");
        AppRun.start(Home.launcherIntent());
        assertEquals(971500000001L, config(engine).msisdn);

        // With a different SIM, the launch replaces the stored IMSI with 424020000000002, and the
        // MSISDN reads back as 0.
        sim("424020000000002");
        AppRun.start(Home.launcherIntent());
        assertEquals(424020000000002L, config(engine).imsi);
        assertEquals(0L, config(engine).msisdn);
    }

    /** Carrier approach, no MSISDN, on Wi-Fi: the gate asks to switch Wi-Fi off; once the network is mobile the config loads and the splash opens. */
    @Test
    public void carrierApproachOnWifiAsksToSwitchItOffThenGoesOn() throws Exception {
        // The session has no MSISDN, so AptvNew must decide on the network type alone.
        sessionData.getInstance().msisdn = null;
        network(ConnectivityManager.TYPE_WIFI);
        // Starting CarrierAptvNew in place of AptvNew is the only difference here, and its
        // getResources answers "carrier" for the approach string.
        Activity aptvNew = AppRun.start(CarrierAptvNew.class, Home.launcherIntent());
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("Application cannot be opened with WiFi connection,Do you want to switch off WiFi and proceed ?",
                ((TextView) gate.findViewById(R.id.tipText)).getText().toString());
        // Running the looper for 500 ms and then seeing no started activity shows that the gate
        // holds the hand-on while Wi-Fi is up; it does not merely delay it.
        AppRun.idle(500);
        assertNull(shadowOf(aptvNew).getNextStartedActivity());

        // OK switches Wi-Fi off through WifiManager. The test then makes the mobile network active
        // and sends CONNECTIVITY_ACTION, and only after that does the waiting activity ask for the
        // splash.
        gate.findViewById(R.id.okButton).performClick();
        assertFalse(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).isWifiEnabled());
        network(ConnectivityManager.TYPE_MOBILE);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(SplashActivty.class.getName(), Home.nextStarted(aptvNew).getComponent().getClassName());
    }

    /** Carrier approach: on a mobile network the config loads at once; on Wi-Fi, Exit ends the process. */
    @Test
    public void carrierApproachGoesStraightOnOverMobileAndExitEndsTheProcess() throws Exception {
        sessionData.getInstance().msisdn = null;
        // Over a mobile network no dialog blocks the launch, so the splash intent is there at
        // once.
        network(ConnectivityManager.TYPE_MOBILE);
        Activity plain = AppRun.start(CarrierAptvNew.class, Home.launcherIntent());
        assertEquals(SplashActivty.class.getName(), Home.nextStarted(plain).getComponent().getClassName());

        network(ConnectivityManager.TYPE_WIFI);
        Activity gated = AppRun.start(CarrierAptvNew.class, Home.launcherIntent());
        // Cancel on the Wi-Fi gate is the Exit path: it finishes the activity and kills the
        // process. ShadowProcess only records the kill, so the test JVM keeps running.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        assertTrue(gated.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** AptvNew whose approach resource answers "carrier" (the shipped value is "wifi"); everything else is the app's own. */
    public static class CarrierAptvNew extends AptvNew {
        /**
         * Built on the first getResources call and cached after that, so every lookup goes through
         * the same wrapper.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                // The wrapper reuses the base assets, display metrics and configuration, so every
                // other lookup resolves as the app's own. Only getString(int) is overridden, so
                // text fetched through other Resources methods still gives the shipped value.
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.approach ? "carrier" : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    /**
     * Makes the shadowed ConnectivityManager report a connected, available network of the given
     * type as the active one; the subtype is 0. The tests pass TYPE_WIFI or TYPE_MOBILE.
     */
    private static void network(int type) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Sets the subscriber id that TelephonyManager reports, which is the IMSI AptvNew compares
     * with the stored one.
     */
    private static void sim(String imsi) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
    }

    /**
     * Reads back only the IMSI and MSISDN columns of APPLICATIONCONFIGTABLE. For that table,
     * getDetail's result is cast to ApplicationSettings.
     */
    private static ApplicationSettings config(AptvEngineImpl engine) {
        return (ApplicationSettings) engine.getDetail("APPLICATIONCONFIGTABLE", Arrays.asList("IMSI", "MSISDN"));
    }
}
