/*
 * Drives the engine end to end under Robolectric. Helpers build a gzipped service-guide container
 * in memory, AptvParserImpl parses it, and AptvEngineImpl.saveFragments writes the tables. Tests
 * read those tables back through raw SQL, the engine's getters, its numbered worker threads and
 * CacheManager. Workers are started by hand with engine.active set and a store open, and their
 * results are awaited by sleeping and idling the main looper, where the callbacks must arrive.
 * sessionData and DevCapbilities are singletons, so setUp and tearDown reset what the tests
 * change, and every time is built from the engine's clock so validity windows stay in range.
 */
package com.ellavik.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import com.ellavik.android.data.CacheManager;
import com.ellavik.android.engine.aidl.AptvEngineListener$ResultListener;
import com.ellavik.android.engine.data.bo.ApplicationSettings;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.bo.DevCapbilities;
import com.ellavik.android.engine.data.bo.FeedBackStatus;
import com.ellavik.android.engine.data.bo.ScheduleFragment;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.dbstore.dataStore$CustomCursor;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl$16;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl$29;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl$32;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl$42;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl$5;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl$9;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.GetServicesByLangGenreThread;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.engine.utils.StringEscapeUtils;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.NavigationOptionsMenu;
import com.platform.data.SubscriptionSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The engine's data jobs: a service-guide container parsed and stored, the reads over it, the writes and the purge. */
@RunWith(RobolectricTestRunner.class)
public class EngineDataTest {
    private Context app;
    private AptvEngineImpl engine;
    /**
     * Engine time taken at setUp; every validFrom, validTo, window and end time in the built
     * fragments is an offset from it.
     */
    private long now;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // sessionData is process-wide, so its maps and fields are reset to keep subscriptions,
        // access types and play orders from an earlier test out of this one.
        sessionData session = sessionData.getInstance();
        session.sessionMap.clear();
        session.accessTypes.clear();
        session.playOrders = null;
        session.networkType = -1;
        session.billingType = null;
        now = AptvEngineUtils.getCurrentTime();
        // A new engine per test; its store starts unset, and the helpers open one when they need
        // it.
        engine = new AptvEngineImpl(app);
    }

    @After
    public void tearDown() {
        // Takes off the play order for service type 1 that a capabilities fragment leaves on the
        // DevCapbilities singleton, so later tests see the config's access types again.
        DevCapbilities.getInstance().playOrders.remove("1");
        sessionData.getInstance().playOrders = null;
    }

    // ---- the service guide: the sync's container of typed XML fragments

    private String valid(String id, long validTo) {
        // validFrom is a day (86400 s) before now, so every built fragment is already valid; the
        // caller picks validTo, e.g. now - 60 for an expired one.
        return " id=\"" + id + "\" version=\"1\" validFrom=\"" + (now - 86400) + "\" validTo=\"" + validTo + "\"";
    }

    private String service(String id, String type, String name, String genre, String language, long validTo) {
        // The first PreviewDataReference points at the PV_ preview, which is the one stored as
        // PDR_ID1; the second uses the global id with usage 2.
        return "<Service" + valid(id, validTo) + " globalServiceID=\"G" + id + "\" weight=\"1\"><ServiceType>" + type + "</ServiceType><Name>"
                + name + "</Name><Description>About " + name + "</Description><Genre type=\"main\">" + genre + "</Genre><Language>" + language
                + "</Language><PreviewDataReference idRef=\"PV_" + id + "\" usage=\"1\"/><PreviewDataReference idRef=\"G" + id
                + "\" usage=\"2\"/><Flags flag1=\"0\" flag2=\"0\" nowPlaying=\"1\"/></Service>";
    }

    private String access(String id, String serviceId, int bandwidth, int... types) {
        // One UnicastServiceDelivery per given type, each URL ending in <id>_<type>.m3u8, so a
        // returned URL shows which access and type it came from; the schedule reference is SC_
        // plus the access id.
        StringBuilder xml = new StringBuilder("<Access" + valid(id, now + 86400) + "><AccessType>");
        for (int type : types)
            xml.append("<UnicastServiceDelivery type=\"").append(type).append("\"><AccessServerURL>http://127.0.0.1:18080/stream/")
                    .append(id).append('_').append(type).append(".m3u8</AccessServerURL></UnicastServiceDelivery>");
        return xml + "</AccessType><ServiceReference idRef=\"" + serviceId + "\"/><ScheduleReference idRef=\"SC_" + id
                + "\"/><BandwidthRequirement>" + bandwidth + "</BandwidthRequirement></Access>";
    }

    private String account(int status, String pack, long endTime) {
        // globalStatusCode decides how the reply changes SUBSCRIPTION_DETAILS; the reply's one
        // PurchaseItem refers to PurchaseData <pack>_DAY, and its window opened an hour before
        // now.
        return "<AccountResponse globalStatusCode=\"" + status + "\"><UserID>u1</UserID><is3GUser>1</is3GUser><PurchaseItem globalIDRef=\"" + pack
                + "\"><PurchaseData idRef=\"" + pack + "_DAY\"/><SubscriptionWindow startTime=\"" + (now - 3600) + "\" endTime=\"" + endTime
                + "\"/></PurchaseItem></AccountResponse>";
    }

    /**
     * Arguments alternate a fragment type and its XML; an odd trailing argument is ignored because
     * count rounds down.
     */
    private static ByteArrayInputStream container(Object... typeAndXml) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int count = typeAndXml.length / 2;
        // Header of 9 bytes: magic int, version short 1, one zero byte and the fragment count as a
        // short.
        out.writeInt(0x53474455);
        out.writeShort(1);
        out.write(0);
        out.writeShort(count);
        // The first fragment begins after the header and a 12-byte index entry (id, type, offset)
        // per fragment; e.g. with 2 fragments at 9 + 24 = 33, and each later offset adds 2 (zero
        // and type bytes) plus the previous XML's UTF-8 length.
        int position = 9 + 12 * count;
        for (int i = 0; i < count; i++) {
            out.writeInt(i + 1);
            out.writeInt((Integer) typeAndXml[2 * i]);
            out.writeInt(position);
            position += 2 + ((String) typeAndXml[2 * i + 1]).getBytes(StandardCharsets.UTF_8).length;
        }
        for (int i = 0; i < count; i++) {
            out.write(0);
            // The body repeats the type as a single byte, keeping only its low 8 bits, while the
            // index holds it as an int.
            out.write((Integer) typeAndXml[2 * i]);
            out.write(((String) typeAndXml[2 * i + 1]).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer, so the bytes are complete before they are
        // copied out.
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(bytes.toByteArray());
        }
        return new ByteArrayInputStream(zipped.toByteArray());
    }

    /** Parses the container as the sync does (AptvDMImpl$12) and stores it through the engine. */
    private List<BaseFragment> sync(Object... typeAndXml) throws IOException {
        // The parsed fragments are returned in container order, so a test can check the parse
        // apart from the stored rows.
        List<BaseFragment> fragments = new AptvParserImpl(app).parseFragments(container(typeAndXml));
        engine.saveFragments(fragments);
        return fragments;
    }

    private List<BaseFragment> syncGuide() throws IOException {
        // Services, the preview and the pack stay valid for 30 days; the content and schedule only
        // for an hour.
        long month = now + 30 * 86400;
        // One container with every type the tests read: config 26 (live access types 1 and 2, vod
        // type 3), a preview, three services, three accesses, a pack, its daily price, a content,
        // a schedule and an account reply 23 subscribing to PI_NEWS for a day.
        return sync(26, "<Config><Live><Access type=\"1\"/><Access type=\"2\"/></Live><vod><Access type=\"3\"/></vod></Config>",
                8, "<PreviewData" + valid("PV_SRV_NEWS24", month) + "><Picture><PictureURI>http://127.0.0.1:18080/images/news.png</PictureURI>"
                        + "<MIMEType>image/png</MIMEType></Picture></PreviewData>",
                1, service("SRV_NEWS24", "1", "News 24", "News", "English", month),
                1, service("SRV_ALAKHBAR", "1", "Al Akhbar", "News", "Arabic", month),
                1, service("SRV_MOVIEVAULT", "4", "Movie Vault", "Movies", "English", month),
                4, access("AC_N1", "SRV_NEWS24", 512, 2, 1, 3),
                4, access("AC_N2", "SRV_NEWS24", 1024, 2),
                4, access("AC_V", "SRV_MOVIEVAULT", 512, 1, 3),
                5, "<PurchaseItem" + valid("PI_NEWS", month) + " globalPurchaseItemID=\"PI_NEWS\" weight=\"1\"><ServiceReference idRef=\"SRV_NEWS24\"/>"
                        + "<ServiceReference idRef=\"SRV_ALAKHBAR\"/><ServiceTypes><ServiceType type=\"1\" name=\"Live TV\"/></ServiceTypes>"
                        + "<Name>News pack</Name><Description>All news</Description><Network>1</Network></PurchaseItem>",
                6, "<PurchaseData" + valid("PI_NEWS_DAY", month) + "><Description>News pack for a day</Description><PriceInfo subscriptionType=\"1\">"
                        + "<MonetaryPrice currency=\"AED\">5</MonetaryPrice><SubscriptionPeriod>P1D</SubscriptionPeriod></PriceInfo>"
                        + "<PurchaseItemReference idRef=\"PI_NEWS\"/><TermsOfUseText>Renews daily</TermsOfUseText><BillingType>2</BillingType></PurchaseData>",
                2, "<Content" + valid("CO_1", now + 3600) + " globalContentID=\"CO_1\"><ServiceReference idRef=\"SRV_NEWS24\" weight=\"1\"/>"
                        + "<Name>Morning news</Name><StartTime>2030-01-01 08:00:00</StartTime></Content>",
                3, "<Schedule" + valid("SC_1", now + 3600) + "><ServiceReference idRef=\"SRV_NEWS24\"/><ContentReference idRef=\"CO_1\"/></Schedule>",
                23, account(0, "PI_NEWS", now + 86400));
    }

    // ---- helpers

    /** Rows of a query through the engine's store, "col,col;col,col". */
    private String rows(String sql) {
        // Opens a store if no engine call has set one yet; rows are joined with ";" and values
        // with ",", so no rows give "".
        if (engine.store == null)
            engine.store = new dataStore(app);
        StringBuilder text = new StringBuilder();
        for (dataStore$CustomCursor row : engine.store.queryCustomCursors(sql))
            text.append(text.length() > 0 ? ";" : "").append(String.join(",", row.values));
        return text.toString();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds of a 50 ms real sleep and an idle of the due main-looper work, about 10
        // s; the final assert checks once more, so a condition that turns true on the last round
        // still passes.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts an engine worker the way CacheManager does (engine active, store open) and waits for its ResultSet. */
    private List<HashMap<String, String>> result(Consumer<AptvEngineListener$ResultListener> start) {
        AtomicReference<List<HashMap<String, String>>> got = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        // Set the way CacheManager sets them before starting a worker.
        engine.active = true;
        if (engine.store == null)
            engine.store = new dataStore(app);
        start.accept(list -> {
            // If a worker delivered on another thread, this would throw there, done would stay
            // false and waitFor would fail with "timed out".
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            got.set(list);
            done.set(true);
        });
        waitFor(done::get);
        return got.get();
    }

    private static String column(List<? extends Map<String, String>> list, String key) {
        // A TreeSet sorts the values and drops duplicates, so results are compared as sorted sets
        // regardless of row order.
        TreeSet<String> values = new TreeSet<>();
        for (Map<String, String> row : list)
            values.add(row.get(key));
        return String.join(",", values);
    }

    private static String cards(List<BaseCardData> cards) {
        // Same idea for cards: id/title/language strings, sorted and without duplicates.
        TreeSet<String> text = new TreeSet<>();
        for (BaseCardData card : cards)
            text.add(card.serviceID + "/" + card.title + "/" + card.language);
        return String.join(";", text);
    }

    private static CacheManager.OnCacheResultFetchListener into(AtomicReference<List<BaseCardData>> got) {
        return new CacheManager.OnCacheResultFetchListener() {
            public void onCacheResultFetchSuccess(List<BaseCardData> list) {
                got.set(list);
            }

            public void onCacheResultFetchFailed(String message) {
                // A failure still sets a value, an empty list, so waitFor ends and the assertion
                // fails on the content instead of timing out.
                got.set(new ArrayList<BaseCardData>());
            }
        };
    }

    // ---- job 1: the container parsed and stored

    @Test
    public void syncContainerLandsInTheTables() throws IOException {
        List<BaseFragment> fragments = syncGuide();

        List<String> types = new ArrayList<>();
        for (BaseFragment fragment : fragments)
            types.add(fragment.fragmentType);
        // Container order is kept, and the config entry yields no fragment: 12 fragments from 13
        // entries.
        assertEquals(Arrays.asList("PREVIEW_DATA", "SERVICES", "SERVICES", "SERVICES", "ACCESS", "ACCESS", "ACCESS", "PURCHASE_ITEM",
                "PURCHASE_DATA", "CONTENT", "SCHEDULE", "SUBSCRIPTION_DETAILS"), types);
        assertEquals("Morning news/SRV_NEWS24", ((ContentFragment) fragments.get(9)).name + "/" + ((ContentFragment) fragments.get(9)).serviceIdRef);
        assertEquals("SRV_NEWS24/CO_1", ((ScheduleFragment) fragments.get(10)).serviceIdRef + "/" + ((ScheduleFragment) fragments.get(10)).contentIdRef);

        // Sorted by id; PDR_ID1 is each service's PV_ preview reference.
        assertEquals("SRV_ALAKHBAR,Al Akhbar,1,News,Arabic,PV_SRV_ALAKHBAR;SRV_MOVIEVAULT,Movie Vault,4,Movies,English,PV_SRV_MOVIEVAULT;"
                        + "SRV_NEWS24,News 24,1,News,English,PV_SRV_NEWS24",
                rows("SELECT SERVICE_ID_NAME,SERVICE_NAME,SERVICE_TYPE_ID,GENRE,LANGAUGE,PDR_ID1 FROM SERVICES ORDER BY SERVICE_ID_NAME"));
        assertEquals("PV_SRV_NEWS24,http://127.0.0.1:18080/images/news.png", rows("SELECT PDR_ID_NAME,PICTUREURI FROM PREVIEW_DATA"));
        // The stored types follow the service: News 24 (type 1) keeps only types 1 and 2 of
        // AC_N1's 2,1,3, and Movie Vault (type 4) keeps only 3 of AC_V's 1,3, as the config's Live
        // and vod lists say.
        assertEquals("AC_N1,SRV_NEWS24,1,512,http://127.0.0.1:18080/stream/AC_N1_1.m3u8;AC_N1,SRV_NEWS24,2,512,http://127.0.0.1:18080/stream/AC_N1_2.m3u8;"
                        + "AC_N2,SRV_NEWS24,2,1024,http://127.0.0.1:18080/stream/AC_N2_2.m3u8;AC_V,SRV_MOVIEVAULT,3,512,http://127.0.0.1:18080/stream/AC_V_3.m3u8",
                rows("SELECT ACCESS_ID_NAME,SERVICE_REFERENCE_ID,ACCESS_TYPE_ID,BANDWIDTHREQUIREMENT,ACCESS_SERVICEURL FROM ACCESS"
                        + " ORDER BY ACCESS_ID_NAME,ACCESS_TYPE_ID"));
        // Each access keeps its schedule reference even though only SC_1 exists.
        assertEquals("SC_AC_N1;SC_AC_N2;SC_AC_V", rows("SELECT DISTINCT SCHEDULE_REFERENCE_ID FROM ACCESS ORDER BY 1"));
        assertEquals("PI_NEWS,News pack,false,1", rows("SELECT PURCHASEITEM_ID_NAME,PURCHASEITEM_NAME,PITEM_CLOSED,SERVICETYPE_ID FROM PURCHASE_ITEM"));
        // One SERVICE_REFERENCE row for each service the pack names.
        assertEquals("SRV_ALAKHBAR,PI_NEWS;SRV_NEWS24,PI_NEWS",
                rows("SELECT SERVICE_REF_ID_NAME,SPURCHASEITEM_ID_NAME FROM SERVICE_REFERENCE ORDER BY SERVICE_REF_ID_NAME"));
        assertEquals("PI_NEWS_DAY,PI_NEWS,AED,5,P1D", rows("SELECT PURCHASEDATA_ID_NAME,PURCHASE_ITEM_REFERENCE_ID,CURRENCY,MONETARY_PRICE,SUBSCRIPTION_PERIOD FROM PURCHASE_DATA"));
        // The account reply's window end is stored as the subscription's END_TIME.
        assertEquals("PI_NEWS,PI_NEWS_DAY," + (now + 86400), rows("SELECT PITEM_REF_NAME,PDATA_REF_NAME,END_TIME FROM SUBSCRIPTION_DETAILS"));
    }

    // ---- job 2: the reads over the stored guide

    @Test
    public void channelReads() throws IOException {
        syncGuide();
        CacheManager cache = new CacheManager();

        List<HashMap<String, String>> service = engine.getService("SRV_NEWS24");
        // PICTUREURI comes from the PREVIEW_DATA row that the service's PV_ reference names.
        assertEquals("News 24|1|News|http://127.0.0.1:18080/images/news.png|About News 24|0",
                String.join("|", service.get(0).get("SERVICE_NAME"), service.get(0).get("SERVICE_TYPE_ID"), service.get(0).get("GENRE"),
                        service.get(0).get("PICTUREURI"), service.get(0).get("DESCRIPTION"), service.get(0).get("COUNT")));

        ArrayList<NavigationOptionsMenu> genres = cache.fetchGenres("1", app);
        // fetchGenres returns its list at once and fills it later from a worker, so the test waits
        // for it to become non-empty.
        waitFor(() -> !genres.isEmpty());
        assertEquals(1, genres.size());
        // Only News: Movies belongs to Movie Vault, which has service type 4, not the requested 1.
        assertEquals("News", genres.get(0).title);

        AtomicReference<List<BaseCardData>> byGenre = new AtomicReference<>();
        cache.fetchServices_By_ServiceType_And_Genre("1", "News", app, into(byGenre));
        waitFor(() -> byGenre.get() != null);
        // Both type-1 News services come back, whatever their language.
        assertEquals("SRV_ALAKHBAR/Al Akhbar/Arabic;SRV_NEWS24/News 24/English", cards(byGenre.get()));

        assertEquals("Arabic,English", column(result(l -> new AptvEngineImpl$16(engine, "1", l).start()), "LANGAUGE"));
        // A null type gives the same set here because Movie Vault's English is already in it, so
        // this line does not show whether the type filter is dropped.
        assertEquals("Arabic,English", column(result(l -> new AptvEngineImpl$16(engine, null, l).start()), "LANGAUGE"));
        assertEquals("SRV_ALAKHBAR", column(result(l -> new GetServicesByLangGenreThread(engine, "1", "News", "Arabic", l).start()), "SERVICE_ID_NAME"));

        AtomicReference<List<BaseCardData>> found = new AtomicReference<>();
        // The query "news24" matches only News 24 among the three services.
        cache.getSearchViewResults(app, "news24", into(found));
        waitFor(() -> found.get() != null);
        assertEquals("SRV_NEWS24/News 24/English", cards(found.get()));
    }

    @Test
    public void packStreamFavouriteAndNotificationReads() throws IOException {
        syncGuide();

        ContentValues favourite = new ContentValues();
        favourite.put("SERVICE_ID", "SRV_NEWS24");
        // SERVICE_ID_NAME holds the absolute String.hashCode of the id, not the id text, while
        // SERVICE_ID holds the text.
        favourite.put("SERVICE_ID_NAME", Math.abs("SRV_NEWS24".hashCode()));
        // A fresh dataStore replaces whatever store the engine had before the row is inserted.
        engine.store = new dataStore(app);
        engine.store.insertRow("FAVOURITES", favourite);
        assertTrue(engine.isFavorite("SRV_NEWS24"));
        assertFalse(engine.isFavorite("SRV_ALAKHBAR"));
        assertEquals("SRV_NEWS24", column(result(l -> new AptvEngineImpl$29(engine, l).start()), "SERVICE_ID_NAME"));

        AtomicReference<List<SubscriptionSet>> packs = new AtomicReference<>();
        // packs::set receives the list CacheManager builds; waitFor ends once it is set.
        new CacheManager().fetchPackageModel("SRV_NEWS24", app, packs::set);
        waitFor(() -> packs.get() != null);
        SubscriptionSet pack = packs.get().get(0);
        assertEquals("PI_NEWS/PI_NEWS_DAY/News pack/5/P1D", pack.purchaseItemId + "/" + pack.purchaseDataId + "/" + pack.displayName + "/" + pack.price + "/" + pack.duration);
        assertEquals("PI_NEWS", column(result(l -> new AptvEngineImpl$32(engine, "SRV_NEWS24", l).start()), "PURCHASEITEM_ID_NAME"));
        List<HashMap<String, String>> packServices = engine.getPackDetails("PI_NEWS");
        assertEquals("SRV_ALAKHBAR,SRV_NEWS24", column(packServices, "SERVICE_REF_ID_NAME"));
        // PACKSUBSCRIBED is 1 because the account reply in syncGuide subscribed PI_NEWS until a
        // day from now.
        assertEquals("1", packServices.get(0).get("PACKSUBSCRIBED"));

        // Only types 1 and 2 come back for News 24, and AC_N2 has a type 2 URL only.
        assertEquals("1024:2:http://127.0.0.1:18080/stream/AC_N2_2.m3u8;512:1:http://127.0.0.1:18080/stream/AC_N1_1.m3u8", urls("SRV_NEWS24"));

        FeedBackStatus pending = new FeedBackStatus();
        pending.fragmentType = "FEEDBACKTABLE";
        pending.notificationId = "N1";
        pending.feedbackSentStatus = "0";
        FeedBackStatus sent = new FeedBackStatus();
        sent.fragmentType = "FEEDBACKTABLE";
        sent.notificationId = "N2";
        sent.feedbackSentStatus = "200";
        engine.saveFragments(Arrays.<BaseFragment>asList(pending, sent));
        // Only N1 (status "0") comes back; N2 (status "200") does not.
        assertEquals("N1", column(result(l -> new AptvEngineImpl$5(engine, l).start()), "N_ID"));

        engine.saveFragments(Arrays.<BaseFragment>asList(new AptvParserImpl(app).parseNotifications(new ByteArrayInputStream(
                "<Notification notificationId=\"R1\" primaryDesc=\"Match tonight\" serviceId=\"SRV_NEWS24\" programKey=\"P1\"/>".getBytes(StandardCharsets.UTF_8)))));
        AtomicReference<HashMap<String, String>> next = new AtomicReference<>();
        engine.getNotificationsAsync(next::set);
        waitFor(() -> next.get() != null);
        assertEquals("R1/Match tonight/SRV_NEWS24", next.get().get("NOTIFICATION_ID") + "/" + next.get().get("PRIMARY_DESC") + "/" + next.get().get("SERVICE_ID"));
    }

    /** Stream URLs of a service ($42, as MediaUtil starts it): "bandwidth:access type:url", sorted. */
    private String urls(String serviceId) {
        TreeSet<String> lines = new TreeSet<>();
        for (HashMap<String, String> url : result(l -> new AptvEngineImpl$42(engine, serviceId, l).start()))
            lines.add(url.get("BANDWIDTHREQUIREMENT") + ":" + url.get("ACCESS_TYPE_ID") + ":" + url.get("ACCESS_SERVICEURL"));
        return String.join(";", lines);
    }

    @Test
    public void appConfigDetailsArriveOnTheMainThread() {
        HashMap<String, String> config = new HashMap<>();
        config.put("ADVFLAG", "1");
        config.put("ADVDURATION", "15");
        // Values are saved as text and read back as ints in ApplicationSettings.
        engine.saveEntry("APPLICATIONCONFIGTABLE", config);

        AtomicReference<BaseFragment> detail = new AtomicReference<>();
        AtomicBoolean onMain = new AtomicBoolean();
        engine.getDetailsAsync("APPLICATIONCONFIGTABLE", Arrays.asList("ADVFLAG", "ADVDURATION", "TIMESTAMP"), d -> {
            onMain.set(Looper.myLooper() == Looper.getMainLooper());
            detail.set(d);
        });
        waitFor(() -> detail.get() != null);
        // The thread is recorded in the callback and asserted here, so a wrong thread fails the
        // test directly rather than throwing inside the callback.
        assertTrue(onMain.get());
        assertEquals(1, ((ApplicationSettings) detail.get()).advFlag);
        assertEquals(15, ((ApplicationSettings) detail.get()).advDuration);
    }

    // ---- job 3: writes, removal and the expiry purge

    private void purge(long before) {
        // Asks the engine to purge against the given time and waits for its Runnable to report
        // completion.
        AtomicBoolean done = new AtomicBoolean();
        engine.fetchByIdAsync(before, () -> done.set(true));
        waitFor(done::get);
    }

    @Test
    public void writesRemovalAndExpiryPurge() throws IOException {
        HashMap<String, String> device = new HashMap<>();
        device.put("IMSI", "424020000000001");
        device.put("MSISDN", "");
        engine.saveEntry("APPLICATIONCONFIGTABLE", device);
        HashMap<String, String> msisdn = new HashMap<>();
        msisdn.put("MSISDN", "971500000001");
        // updateTable changes only the given column: IMSI stays, while MSISDN goes from empty to
        // the new number.
        engine.updateTable("APPLICATIONCONFIGTABLE", msisdn);
        assertEquals("424020000000001,971500000001", rows("SELECT IMSI,MSISDN FROM APPLICATIONCONFIGTABLE"));

        syncGuide();
        HashMap<String, String> subscription = new HashMap<>();
        // PITEM_REF and PDATA_REF hold the absolute hash codes of the names as strings, beside the
        // names themselves.
        subscription.put("PITEM_REF", "" + Math.abs("PI_NEWS".hashCode()));
        subscription.put("PITEM_REF_NAME", "PI_NEWS");
        subscription.put("PDATA_REF", "" + Math.abs("PI_NEWS_DAY".hashCode()));
        subscription.put("PDATA_REF_NAME", "PI_NEWS_DAY");
        subscription.put("START_TIME", "" + (now - 60));
        subscription.put("END_TIME", "" + (now + 7200));
        engine.saveEntry("SUBSCRIPTION_DETAILS", subscription);
        assertEquals("PI_NEWS," + (now + 7200), rows("SELECT PITEM_REF_NAME,END_TIME FROM SUBSCRIPTION_DETAILS"));
        // Saving a subscription also refreshes sessionData's subscribedServices, mapping each
        // service of the pack to PI_NEWS.
        assertEquals("{SRV_ALAKHBAR=PI_NEWS, SRV_NEWS24=PI_NEWS}", new TreeMap<>((Map<?, ?>) sessionData.getInstance().sessionMap.get("subscribedServices")).toString());

        // The cached picture file is named by the absolute hash of its URL under
        // files/LazyLoading; the purge must delete it together with its preview row.
        File image = new File(app.getFilesDir() + "/LazyLoading/" + Math.abs("http://127.0.0.1:18080/images/news.png".hashCode()));
        image.getParentFile().mkdirs();
        assertTrue(image.createNewFile());
        String guideTables = "SELECT (SELECT COUNT(*) FROM SERVICES),(SELECT COUNT(*) FROM ACCESS),(SELECT COUNT(*) FROM PREVIEW_DATA),"
                + "(SELECT COUNT(*) FROM PURCHASE_ITEM),(SELECT COUNT(*) FROM SERVICE_REFERENCE),(SELECT COUNT(*) FROM PURCHASE_DATA)";
        // 40 days is later than every validTo in syncGuide (30 days at most), so services,
        // accesses and the preview go, while the pack, its two service references and its price
        // stay because a subscription still names PI_NEWS.
        purge(now + 40 * 86400);
        assertEquals("0,0,0,1,2,1", rows(guideTables));
        assertFalse(image.exists());

        engine.removeEntry("SUBSCRIPTION_DETAILS", "PITEM_REF_NAME", "PI_NEWS");
        assertEquals("", rows("SELECT * FROM SUBSCRIPTION_DETAILS"));
        // Removing the subscription leaves each of the pack's services mapped to null in
        // sessionData.
        assertEquals("{SRV_ALAKHBAR=null, SRV_NEWS24=null}", new TreeMap<>((Map<?, ?>) sessionData.getInstance().sessionMap.get("subscribedServices")).toString());
        purge(now + 40 * 86400);
        // With no subscription left, the same purge also clears the pack tables.
        assertEquals("0,0,0,0,0,0", rows(guideTables));
    }

    @Test
    public void clearingATableThatIsMissingEndsItsTransaction() {
        // Clearing a table that does not exist must not leave the store inside a transaction; the
        // call also sets engine.store, which the assertion reads.
        engine.clearTable("NO_SUCH_TABLE");
        assertFalse(engine.store.db.inTransaction());
    }

    // ---- the rules these rest on

    @Test
    public void validityFilterHidesExpiredRowsOfTablesWithValidTo() throws IOException {
        syncGuide();
        // SRV_OLD and PI_OLD expired a minute ago; PI_OLD still adds a SERVICE_REFERENCE row for
        // SRV_OLD.
        sync(1, service("SRV_OLD", "1", "Old News", "News", "English", now - 60),
                5, "<PurchaseItem" + valid("PI_OLD", now - 60) + " weight=\"2\"><ServiceReference idRef=\"SRV_OLD\"/><Name>Old pack</Name></PurchaseItem>");
        List<String> columns = Arrays.asList("SERVICE_ID_NAME", "SERVICE_NAME");

        // getDetails gives null, not an empty list, when only expired rows match.
        assertNull(engine.getDetails("SERVICES", "SERVICE_ID_NAME", "SRV_OLD", columns));
        assertEquals(3, engine.getDetails("SERVICES", null, null, columns).size());
        assertEquals("PI_NEWS", column(result(l -> new AptvEngineImpl$9(engine, "PURCHASE_ITEM",
                Arrays.asList("PURCHASEITEM_ID_NAME", "PURCHASEITEM_NAME"), l).start()), "PURCHASEITEM_ID_NAME"));
        // SERVICE_REFERENCE and SUBSCRIPTION_DETAILS rows are not hidden by the validity filter:
        // the expired pack's reference still shows.
        assertEquals(1, engine.getDetails("SERVICE_REFERENCE", "SPURCHASEITEM_ID_NAME", "PI_OLD", Arrays.asList("SERVICE_REF_ID_NAME")).size());
        assertEquals(1, engine.getDetails("SUBSCRIPTION_DETAILS", "PITEM_REF_NAME", "PI_NEWS", Arrays.asList("PITEM_REF_NAME")).size());
    }

    @Test
    public void accountReplyCodesReplaceOrAddSubscriptions() throws IOException {
        syncGuide();
        String subscriptions = "SELECT PITEM_REF_NAME FROM SUBSCRIPTION_DETAILS ORDER BY PITEM_REF_NAME";
        // Code 132 replaces the stored subscriptions: PI_SPORTS takes the place of PI_NEWS.
        sync(23, account(132, "PI_SPORTS", now + 86400));
        assertEquals("PI_SPORTS", rows(subscriptions));
        // Code 0 replaces them as well, even with a window that has already ended.
        sync(23, account(0, "PI_NEWS", now - 60));
        assertEquals("PI_NEWS", rows(subscriptions));
        // The stored PI_NEWS row has ended, so $32 finds no current pack for News 24.
        assertEquals(0, result(l -> new AptvEngineImpl$32(engine, "SRV_NEWS24", l).start()).size());
        // Code 131 adds to what is stored, giving both packs.
        sync(23, account(131, "PI_SPORTS", now + 86400));
        assertEquals("PI_NEWS;PI_SPORTS", rows(subscriptions));
    }

    @Test
    public void accessTypesFollowTheConfigAndThePlayOrder() throws IOException {
        syncGuide();
        // Movie Vault has only type 3 stored, as the config's vod list allows.
        assertEquals("512:3:http://127.0.0.1:18080/stream/AC_V_3.m3u8", urls("SRV_MOVIEVAULT"));
        // A capabilities fragment (25) sets the live order for service type 1 to "2,1"; afterwards
        // News 24 returns only type 2, the first type listed, from both of its accesses.
        sync(25, "<capabilities><sertypes><sertype id=\"1\"><order live=\"2,1\" vod=\"3\"/></sertype></sertypes></capabilities>");
        assertEquals("1024:2:http://127.0.0.1:18080/stream/AC_N2_2.m3u8;512:2:http://127.0.0.1:18080/stream/AC_N1_2.m3u8", urls("SRV_NEWS24"));
    }

    @Test
    public void anAccessAheadOfItsServiceKeepsItsUrls() throws IOException {
        // The access comes before its service in the container and still keeps its URL, so storing
        // an access does not depend on its service being stored first.
        sync(26, "<Config><Live><Access type=\"2\"/></Live></Config>", 4, access("AC_K", "SRV_KIDS", 512, 2),
                1, service("SRV_KIDS", "1", "Kids Zone", "Kids", "English", now + 86400));
        assertEquals("512:2:http://127.0.0.1:18080/stream/AC_K_2.m3u8", urls("SRV_KIDS"));
    }

    @Test
    public void aMalformedUnicodeEscapeKeepsTheRestOfTheText() {
        assertEquals("Caf\\uzzzz au lait \u00e9", StringEscapeUtils.unescape("Caf\\uzzzz au lait \\u00e9"));
    }
}
