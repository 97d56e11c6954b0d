/*
 * Robolectric tests of push registration. The device's GCM id comes from GCMRegistrar. The tests
 * wait until the StandIn server lists it and until the status saved in the package-named shared
 * preferences, read by Settings.pushStatus, shows the expected text. The second test calls
 * PushNotificationUtil.registerForNotifications directly, pointing sessionData's notification host
 * at an unreachable port and back. In this way it follows a failure, a success, a skipped repeat
 * and a forced one in turn.
 */
package com.ellavik.android.settings;

import static com.ellavik.android.AppRun.app;
import static com.ellavik.android.settings.Settings.pushStatus;
import static com.ellavik.android.settings.Settings.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellavik.android.AppRun;
import android.app.Activity;

import com.ellavik.android.StandIn;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.util.PushNotificationUtil;
import com.ellavik.android.util.SharedPrefUtils;
import com.google.android.gcm.GCMRegistrar;
import com.myplexetisalat.aptv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @After
    public void restoreStatics() throws Exception {
        Settings.restore();
    }

    /** Job 2: the home screen registers the GCM id with the push server and keeps the answer; notifications go on. */
    @Test
    public void homeRegistersTheDeviceForPushAtStart() throws Exception {
        Settings.home();
        String id = GCMRegistrar.getRegistrationId(app());
        waitFor(() -> StandIn.server().registeredPushIds().contains(id));
        waitFor(() -> "Registraion is Successful".equals(pushStatus()));
        assertTrue(SharedPrefUtils.getBoolean(app(), app().getString(R.string.notification_on_off)));
        // The AutomatedRegSuccessfull flag is read with default false, so it must have been
        // written as true.
        assertTrue(app().getSharedPreferences(app().getPackageName(), 0).getBoolean("AutomatedRegSuccessfull", false));
    }

    /** Any answer is kept; only a success stops the next start from asking again, unless the user forces it. */
    @Test
    public void aFailedRegistrationIsKeptAndRetriedAtTheNextStart() throws Exception {
        Activity start = Settings.session();
        String id = GCMRegistrar.getRegistrationId(app());
        // Port 1 gives no answer, so the status becomes "No Response from Server" and
        // notifications stay off.
        sessionData.getInstance().setNotificationIp("127.0.0.1:1");
        PushNotificationUtil.registerForNotifications(start, false, 1);
        waitFor(() -> "No Response from Server".equals(pushStatus()));
        assertFalse(SharedPrefUtils.getBoolean(app(), app().getString(R.string.notification_on_off)));

        sessionData.getInstance().setNotificationIp(app().getString(R.string.notificationip));
        PushNotificationUtil.registerForNotifications(start, false, 1);
        waitFor(() -> "Registraion is Successful".equals(pushStatus()));
        // remove checks that the id was sent and takes it off, so the next steps can tell whether
        // it is sent again.
        assertTrue(StandIn.server().registeredPushIds().remove(id));

        PushNotificationUtil.registerForNotifications(start, false, 1);
        // There is nothing to wait for when no request should go out, so the test sleeps 300 ms
        // and idles once before checking that the id was not sent again.
        Thread.sleep(300);
        AppRun.idle(0);
        assertFalse(StandIn.server().registeredPushIds().contains(id));
        // The second argument true forces the request, even after a success.
        PushNotificationUtil.registerForNotifications(start, true, 1);
        waitFor(() -> StandIn.server().registeredPushIds().contains(id));
        assertEquals("Registraion is Successful", pushStatus());
    }
}
