/*
 * Exercises the data manager's feedback post and item-detail fetch, FeedBackRequest's preference
 * upload, and PushNotificationUtil's register and unregister calls, each against the local server
 * whose requests StandIn.server() records. Reply collects what the HTTP engine hands a listener.
 * The body arrives on a worker thread and the status on the main thread, so its fields are
 * volatile and tests wait on the status alone. prefs opens the package-named SharedPreferences
 * where the push path leaves its result text and flags.
 */
package com.ellavik.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.ellavik.android.StandIn;
import com.ellavik.android.engine.aidl.AptvHttpEngineListener;
import com.ellavik.android.engine.helper.aptvdmimpl.AptvDMImpl;
import com.ellavik.android.request.FeedBackRequest;
import com.ellavik.android.util.PushNotificationUtil;
import com.google.android.gcm.GCMRegistrar;
import com.myplexetisalat.aptv.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAndPushTest {

    /** Collects what AptvHttpEngineImpl hands a listener: the body (worker thread), then the status (main thread). */
    static final class Reply implements AptvHttpEngineListener {
        /**
         * Written by the engine's threads and read by await conditions on the test thread, hence
         * volatile.
         */
        volatile String body;
        volatile int status;

        @Override
        public void PayLoad(InputStream payload) {
            // Reads the stream byte by byte to its end and decodes it as UTF-8. A null payload
            // leaves body null, which is what a server that is down produces. A read error stores
            // the exception's text, so a failing assertion shows it.
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (payload != null)
                    for (int b; (b = payload.read()) >= 0; )
                        out.write(b);
                body = payload == null ? null : out.toString("UTF-8");
            } catch (Exception e) {
                body = String.valueOf(e);
            }
        }

        @Override
        public void connectionResponse(int responseCode) {
            // The status starts at 0, so a nonzero value marks the answer as arrived, and the body
            // has already been set by then.
            status = responseCode;
        }

        @Override
        public void Header(HashMap<String, String> headers) {
        }
    }

    @Test
    public void feedbackIsPostedAndItemDetailsAreFetched() throws Exception {
        Activity app = Net.launch();
        AptvDMImpl dataManager = new AptvDMImpl(app);

        Reply feedback = new Reply();
        String xml = "<Feedback><Rating>5</Rating><Text>net-feedback</Text></Feedback>";
        dataManager.sendFeedback(xml, feedback);
        Net.await(() -> feedback.status != 0);
        assertEquals(200, feedback.status);
        assertEquals("SUCCESS", feedback.body);
        assertTrue(StandIn.server().feedback.contains(xml));

        Reply details = new Reply();
        // Both ids go in one request, recorded as "PI_SPORTS,MV_VAULT". The reply holds only those
        // items and their purchase data, with no PI_NEWS.
        dataManager.fetchItemsById(Arrays.asList("PI_SPORTS", "MV_VAULT"), details);
        Net.await(() -> details.status != 0);
        assertEquals(200, details.status);
        assertTrue(StandIn.server().itemDetailRequests.contains("PI_SPORTS,MV_VAULT"));
        assertTrue(details.body.contains("<PurchaseItem id=\"PI_SPORTS\"") && details.body.contains("<PurchaseData id=\"MV_VAULT_MONTH\""));
        assertFalse(details.body.contains("PI_NEWS"));
    }

    /** One preference map holding two properties (location and region) sends both. */
    @Test
    public void everyPropertyOfAPreferenceMapIsSent() throws Exception {
        Net.launch();
        HashMap<String, String> place = new HashMap<>();
        place.put(FeedBackRequest.locationProperty, "Dubai");
        place.put(FeedBackRequest.regionProperty, "Gulf");
        FeedBackRequest.setUser("971500000017", "");
        // The current size marks where this request's entry will land, so get(before) reads this
        // upload even when earlier tests posted feedback.
        int before = StandIn.server().feedback.size();
        FeedBackRequest.sendPreferences(Arrays.asList(place), FeedBackRequest.preferencesName);
        Net.await(() -> StandIn.server().feedback.size() > before);
        // The regex keeps only the preferences form field. That value is URL-decoded and then
        // Base64-decoded to JSON in which both properties of the single map appear.
        String preferences = URLDecoder.decode(StandIn.server().feedback.get(before).replaceAll(".*preferences=([^&]*).*", "$1"), "UTF-8");
        String sent = new String(Base64.decode(preferences, Base64.DEFAULT), "UTF-8");
        assertTrue(sent, sent.contains("\"location\":\"Dubai\"") && sent.contains("\"region\":\"Gulf\""));
    }

    /** The notification switch's path: registerForNotifications with 1 registers the device's id, with 2 unregisters it. */
    @Test
    public void pushRegistrationAndUnregistration() throws Exception {
        Activity app = Net.launch();
        // The registration id is read before registering, because it is the id the server should
        // list after the call and drop after the second one.
        String id = GCMRegistrar.getRegistrationId(app);
        String key = app.getString(R.string.SettingScreenNotificationSelection);

        // The third argument 1 registers and 2 unregisters. The outcome text is stored under the
        // SettingScreenNotificationSelection string, which the await polls.
        PushNotificationUtil.registerForNotifications(app, true, 1);
        Net.await(() -> "Registraion is Successful".equals(prefs(app).getString(key, null)));
        assertTrue(StandIn.server().registeredPushIds().contains(id));
        assertTrue(prefs(app).getBoolean("AutomatedRegSuccessfull", false));

        PushNotificationUtil.registerForNotifications(app, true, 2);
        Net.await(() -> "DeRegistraion is Successful".equals(prefs(app).getString(key, null)));
        assertFalse(StandIn.server().registeredPushIds().contains(id));
        assertTrue(prefs(app).getBoolean("DeRegSuccessfull", false));
    }

    /**
     * The preferences file is named after the package and opened in private mode.
     */
    static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
