/*
 * Checks how the engine's workers turn server replies, and failures to reach the server, into
 * listener answers. push runs AptvPushNotificationImpl$1 for a request type and id and returns its
 * result text. sync runs AptvDMImpl$12 and records each stage callback as
 * "stage:complete:httpCode", adding a fragment count when the stage is complete and has fragments.
 * SubscriptionTest's helpers cover billing. Changing session URLs or hosts before a call steers it
 * to a missing path or to a closed port.
 */
package com.ellavik.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ellavik.android.engine.data.result.AptvSubscriptionEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvdmimpl.AptvDMImpl;
import com.ellavik.android.engine.helper.aptvdmimpl.AptvDMImpl$12;
import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;
import com.ellavik.android.engine.net.AptvPushNotificationImpl;
import com.ellavik.android.engine.net.AptvPushNotificationImpl$1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyRulesTest {

    static String push(Activity app, int requestType, String id) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        // result::set is the worker's result callback. start runs the worker on its own thread, so
        // the await polls until a result arrives.
        new AptvPushNotificationImpl$1(new AptvPushNotificationImpl(app), requestType, result::set, id).start();
        Net.await(() -> result.get() != null);
        return result.get();
    }

    /** Stage callbacks of one service-guide sync: "stage:complete:http status". */
    static List<String> sync(Activity app) throws Exception {
        AptvDMImpl dataManager = new AptvDMImpl(app);
        dataManager.ready = true;
        // Synchronized because stages are added on the worker's thread while the await condition
        // reads them on the test thread.
        List<String> stages = Collections.synchronizedList(new ArrayList<String>());
        new AptvDMImpl$12(dataManager, (fragments, account, httpCode, headers, stage, complete) ->
                stages.add(stage + ":" + complete + ":" + httpCode + (complete && fragments != null ? ":" + fragments.size() : ""))).start();
        // Stops at the first entry holding ":true:", the completing callback, which looks like
        // "4:true:200:" followed by the fragment count.
        Net.await(() -> stages.size() > 0 && stages.get(stages.size() - 1).contains(":true:"));
        return stages;
    }

    /** The whole body must be one of the server's phrases; anything else counts as failure. */
    @Test
    public void pushRepliesAreMatchedByTheirPhrases() throws Exception {
        Activity app = Net.launch();
        assertEquals("Registraion is Successful", push(app, 1, "net-phrases"));
        // Registering the same id a second time still yields the success text, as the first time
        // did.
        assertEquals("Registraion is Successful", push(app, 1, "net-phrases"));        // USER ALREADY REGISTERED
        assertEquals("DeRegistraion is Successful", push(app, 2, "net-phrases"));
        assertEquals("DeRegistraion is Successful", push(app, 2, "net-phrases"));      // USER ALREADY DERIGISTERED
        sessionData.getInstance().pushRegisterUrl = "http://127.0.0.1:18080/APTV3_NOTIFPUSH_MANGMT/Nothing";
        // The unknown path returns 404, whose body is none of the server's phrases, so
        // registration reads as unsuccessful.
        assertEquals("Registraion is unSuccessful", push(app, 1, "net-phrases"));      // 404 "Not found"
        assertEquals("No Response from Server", push(app, 3, "net-phrases"));
    }

    @Test
    public void syncReportsEachStageAndEndsOnceComplete() throws Exception {
        Activity app = Net.launch();
        List<String> stages = sync(app);
        // Stage 0 is reported with any status, stages 1 and 2 with 200, and stage 4 completes the
        // sync; no stage 3 callback arrives.
        assertEquals(4, stages.size());
        assertTrue(stages.get(0).startsWith("0:false:"));
        assertEquals("1:false:200", stages.get(1));
        assertEquals("2:false:200", stages.get(2));
        assertTrue(stages.get(3).startsWith("4:true:200:"));
    }

    /** A reply that is no guide container (here the server's clock) still ends the sync, with no data. */
    @Test
    public void aSyncWhoseReplyIsNoGuideStillEnds() throws Exception {
        Activity app = Net.launch();
        sessionData.getInstance().newTimeStampUrl = "http://127.0.0.1:18080/time";
        List<String> stages = sync(app);
        // The clock reply ends the sync at stage 1 as complete, with -1 as the code.
        assertEquals("1:true:-1", stages.get(stages.size() - 1));
    }

    /** A server that is down (a closed port): every job still answers its listener, with status 504 and no data. */
    @Test
    public void aServerThatIsDownGetsEveryListenerAnAnswer() throws Exception {
        Activity app = Net.launch();
        String down = "127.0.0.1:" + Net.closedPort();
        // Both the SGDU host and the notification host point at the closed port, so the guide,
        // billing, feedback and push calls all fail to connect.
        sessionData.getInstance().setSgduIp(down);
        sessionData.getInstance().setNotificationIp(down);

        // subList(1, 2) checks only the second callback: stage 1 completes with 504.
        assertEquals(Collections.singletonList("1:true:504"), sync(app).subList(1, 2));

        AptvSubscriptionImpl billing = new AptvSubscriptionImpl(app);
        AptvSubscriptionEnquiryResult subscribed = SubscriptionTest.subscribe(billing, "PI_NEWS", "PI_NEWS_MONTH");
        assertEquals(504, subscribed.httpResponseCode);
        assertNull(subscribed.globalIdRef);
        // enquire is called twice, and each call makes its own request to the closed port.
        assertEquals(504, SubscriptionTest.enquire(billing).httpResponseCode);
        assertNull(SubscriptionTest.enquire(billing).items);
        assertEquals(504, SubscriptionTest.unsubscribe(billing, "PI_NEWS").httpResponseCode);

        FeedbackAndPushTest.Reply feedback = new FeedbackAndPushTest.Reply();
        new AptvDMImpl(app).sendFeedback("<Feedback/>", feedback);
        Net.await(() -> feedback.status != 0);
        assertEquals(504, feedback.status);
        // A null body shows that Reply's PayLoad received no stream.
        assertNull(feedback.body);

        assertEquals("No Response from Server", push(app, 1, "net-down"));
    }

    /** Billing answers: a missing pack is never sent, a pack the user doesn't hold is refused (134) or not found to drop (131), an unknown path is 404. */
    @Test
    public void billingStatusCodesReachTheListener() throws Exception {
        Activity app = Net.launch();
        sessionData.getInstance().userId = "net-codes";
        AptvSubscriptionImpl billing = new AptvSubscriptionImpl(app);
        // The array starts out holding billing itself as an "unanswered" marker, because null is a
        // real answer here. The await waits until the callback has replaced it.
        final Object[] missing = {billing};
        // With a null pack id no request is sent, and the callback receives null.
        billing.subscribe(null, "PI_NEWS_MONTH", result -> missing[0] = result);
        Net.await(() -> missing[0] != billing);
        assertNull(missing[0]);
        // Dropping PI_SPORTS, which user net-codes does not hold, comes back with global status
        // 131.
        assertEquals(131, SubscriptionTest.unsubscribe(billing, "PI_SPORTS").globalStatusCode);
        // Pointing subscriptionUrl at an unknown path makes the server answer 404, and that code
        // reaches the result.
        sessionData.getInstance().subscriptionUrl = "http://127.0.0.1:18080/nothing";
        AptvSubscriptionEnquiryResult notFound = SubscriptionTest.subscribe(billing, "PI_NEWS", "PI_NEWS_MONTH");
        assertEquals(404, notFound.httpResponseCode);
    }
}
