// Stand-in for the operator's servers: service guide, EPG, recommendations, VOD, YouTube search,
// billing, sign-in codes and push registration. It runs on 127.0.0.1 (port 18080 by default) and
// computes every answer from the data files in standin/ and the request. Tests and the README's
// start command run it; it uses only the JDK.
package com.ellavik.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

public final class StandInServer {

    public static final int DEFAULT_PORT = 18080;
    static final long NTP_OFFSET = 2208988800L;
    static final long DAY = 86400000L;
    static final String WAP_SERVICE = "SRV_SPORTSMAX";
    static final int SERVICE = 1, CONTENT = 2, SCHEDULE = 3, ACCESS = 4, PURCHASE_ITEM = 5, PURCHASE_DATA = 6,
            PREVIEW = 8, RECOMMENDATION = 20, GENRE_ORDER = 21, MOVIE_GENRES = 22, ACCOUNT = 23, CONTENT_COUNT = 24, CAPABILITIES = 25, CONFIG = 26;

    final List<String[]> channels = table("channels.txt");
    final List<String[]> packs = table("packs.txt");
    final List<String[]> collections = table("collections.txt");
    final List<String[]> template = table("programmes.txt");
    final List<String[]> videos = table("videos.txt");
    final String config = text("config.xml");
    final String capabilities = text("capabilities.xml");
    final long loadedAt = System.currentTimeMillis();

    final Map<String, Map<String, long[]>> grants = new ConcurrentHashMap<String, Map<String, long[]>>();
    final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    final Set<String> pushIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    final Random random = new Random();
    /** Bodies of the feedback and preference posts received, in order. */
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
    /** The signed stream URLs the players asked for, in order. */
    public final List<String> streamRequests = Collections.synchronizedList(new ArrayList<String>());
    /** Purchase item ids asked for by item-details requests, one entry per request ("a,b"). */
    public final List<String> itemDetailRequests = Collections.synchronizedList(new ArrayList<String>());
    /** Bodies of the service-guide sync requests, in order. */
    public final List<String> syncRequests = Collections.synchronizedList(new ArrayList<String>());

    final HttpServer server;
    final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });

    /** Port 0 takes any free port. */
    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The billing stand-in answers unpaid unless a test grants a pack to a user id (a month from now). */
    public void grantSubscription(String userId, String packId) {
        long now = ntp(System.currentTimeMillis());
        grants.computeIfAbsent(userId, k -> new ConcurrentHashMap<String, long[]>()).put(packId, new long[]{now, now + 30 * 86400L});
    }

    /** The sign-in code last issued to this msisdn and not yet used, or null. */
    public String issuedCode(String msisdn) {
        return codes.get(msisdn);
    }

    public Set<String> registeredPushIds() {
        return pushIds;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", DEFAULT_PORT);
        new StandInServer(port).start();
        System.out.println("Stand-in server on http://127.0.0.1:" + port);
    }

    // ---- dispatch

    void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "text/plain; charset=UTF-8";
        byte[] out;
        Map<String, String> headers = new HashMap<String, String>();
        try {
            String path = ex.getRequestURI().getRawPath().toLowerCase();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.contains("form-urlencoded"))
                q.putAll(params(body));
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());

            if (path.startsWith("/images/") || path.endsWith(".jpg")) {
                type = "image/png";
                out = png(path);
            } else if (path.contains("nowplaying")) {
                out = container(nowPlaying(q, base));
                type = "application/octet-stream";
            } else if (path.contains("whatsonindia")) {
                out = utf8(epg(q));
                type = "text/xml; charset=UTF-8";
            } else if (path.contains("recommend") || path.contains("/reco4")) {
                out = gzip(utf8(recommendations(base)));
                type = "application/octet-stream";
            } else if (path.contains("vods")) {
                out = gzip(utf8(vodList(q, path, base)));
                type = "application/octet-stream";
            } else if (path.contains("youtube") || path.endsWith("/search")) {
                out = utf8(youTubeSearch(q, base));
                type = "application/json; charset=UTF-8";
            } else if (path.endsWith(".jsp")) {
                out = utf8("<html><body><h3>" + esc(path.replaceAll(".*/([^/.]*)\\.jsp", "$1")) + "</h3><p>Stand-in page.</p></body></html>");
                type = "text/html; charset=UTF-8";
            } else if (path.contains("feedback") || path.contains("preferences")) {
                feedback.add(body);
                out = utf8("SUCCESS");
            } else if (path.contains("itemdetails")) {
                out = utf8(itemDetails(q, base));
                type = "text/xml; charset=UTF-8";
            } else if (path.contains("unsubscri")) {
                out = utf8(unsubscribe(body));
                type = "text/xml; charset=UTF-8";
            } else if (path.contains("account")) {
                out = utf8(account(find(body, "<UserID[^>]*>([^<]*)<")));
                type = "text/xml; charset=UTF-8";
            } else if (path.contains("subscri")) {
                out = utf8(subscribe(body));
                type = "text/xml; charset=UTF-8";
            } else if (path.contains("getcode") || path.contains("pinrequest")) {
                out = utf8(requestCode(path, q));
            } else if (path.contains("checkcode") || path.contains("activationrequest")) {
                out = utf8(checkCode(path, q));
            } else if (path.contains("regist")) {
                out = utf8(push(path, q));
            } else if (path.contains("packrequest")) {
                out = utf8("false;PI_NEWS;PI_NEWS_MONTH;" + (q.containsKey("msisdn") ? q.get("msisdn") : "0"));
            } else if (path.startsWith("/stream/") && path.endsWith(".m3u8") && q.containsKey("sign")) {
                streamRequests.add(ex.getRequestURI().toString());
                out = utf8("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nsegment0.ts\n");
                type = "application/vnd.apple.mpegurl";
            } else if (path.equals("/time")) {
                out = utf8("" + System.currentTimeMillis() / 1000);
            } else if (path.contains("sync") || body.contains("modified_since=")) {
                // the user the msisdn header names gets its account (packs granted to it) with the guide
                String msisdn = ex.getRequestHeaders().getFirst("x-msisdn");
                syncRequests.add(body);
                List<Fragment> guide = sync(body, base);
                if (msisdn != null && msisdn.matches("[0-9]+"))
                    guide.add(new Fragment(ACCOUNT, account(msisdn), 0));
                out = container(guide);
                type = "application/octet-stream";
                headers.put("Timestamp", "" + ntp(System.currentTimeMillis()));
            } else {
                status = 404;
                out = utf8("Not found");
            }
        } catch (Exception e) {
            status = 500;
            out = utf8(String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        for (Map.Entry<String, String> h : headers.entrySet())
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    // ---- service guide: the fragment container (9-byte header, 12-byte index entries, then per
    // fragment one spare byte, its type byte and its XML)

    static final class Fragment {
        final int type;
        final String xml;
        final long modified;

        Fragment(int type, String xml, long modified) {
            this.type = type;
            this.xml = xml;
            this.modified = modified;
        }
    }

    static byte[] container(List<Fragment> fragments) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        data.writeInt(0x53474455);
        data.writeShort(1);
        data.write(fragments.size() >> 16);
        data.writeShort(fragments.size() & 0xffff);
        int position = 9 + 12 * fragments.size();
        List<byte[]> payloads = new ArrayList<byte[]>();
        for (int i = 0; i < fragments.size(); i++) {
            byte[] payload = utf8(fragments.get(i).xml);
            payloads.add(payload);
            data.writeInt(i + 1);
            data.writeInt(fragments.get(i).type);
            data.writeInt(position);
            position += 2 + payload.length;
        }
        for (int i = 0; i < fragments.size(); i++) {
            data.write(0);
            data.write(fragments.get(i).type);
            data.write(payloads.get(i));
        }
        return gzip(bytes.toByteArray());
    }

    /**
     * Everything changed after modified_since (NTP seconds, or epoch millis); all when it is missing. The app keeps
     * the types from 20 on (home tabs, genre orders, counts, capabilities, config) in memory only: they come every time.
     */
    List<Fragment> sync(String body, String base) {
        Matcher m = Pattern.compile("modified_since=([0-9]+)").matcher(body);
        long since = m.find() ? Long.parseLong(m.group(1)) : 0;
        long sinceMillis = since > 100000000000L ? since : (since - NTP_OFFSET) * 1000;
        long now = System.currentTimeMillis();
        long from = ntp(loadedAt - DAY), to = ntp(now + 30 * DAY);
        List<Fragment> all = new ArrayList<Fragment>();
        all.add(new Fragment(CONFIG, config, loadedAt));
        all.add(new Fragment(CAPABILITIES, capabilities, loadedAt));
        StringBuilder genres = new StringBuilder("<GenreOrder>");
        StringBuilder counts = new StringBuilder("<ContentCount>");
        for (String type : new String[]{"1", "4"}) {
            genres.append("<ServiceType id=\"").append(type).append("\">");
            List<String> seen = new ArrayList<String>();
            for (String[] c : channels)
                if (c[3].equals(type) && !seen.contains(c[4])) {
                    seen.add(c[4]);
                    genres.append("<Genre name=\"").append(c[4]).append("\"/>");
                }
            genres.append("</ServiceType>");
        }
        for (String[] c : channels) {
            all.add(new Fragment(PREVIEW, "<PreviewData id=\"PV_" + c[0] + "\" version=\"1\" validFrom=\"" + from + "\" validTo=\"" + to
                    + "\"><Picture><PictureURI>" + base + "/images/" + c[0] + ".png</PictureURI><MIMEType>image/png</MIMEType></Picture></PreviewData>", loadedAt));
            all.add(new Fragment(SERVICE, "<Service id=\"" + c[0] + "\" version=\"1\" validFrom=\"" + from + "\" validTo=\"" + to
                    + "\" globalServiceID=\"" + c[1] + "\" weight=\"" + (channels.indexOf(c) + 1) + "\" emergency=\"false\"><ServiceType>" + c[3]
                    + "</ServiceType><ServiceTypeName>" + (c[3].equals("1") ? "Live TV" : "Videos") + "</ServiceTypeName><Name>" + esc(c[2])
                    + "</Name><DisplayName>" + esc(c[2]) + "</DisplayName><Description>" + esc(c[7]) + "</Description><Genre type=\"main\">" + c[4]
                    + "</Genre><Genre type=\"secondary\">" + c[5] + "</Genre><Language>" + c[5] + "</Language><PreviewDataReference idRef=\"PV_" + c[0]
                    + "\" usage=\"1\"/><PreviewDataReference idRef=\"" + c[1] + "\" usage=\"2\"/><Recordable flag=\"false\"/><Flags flag1=\""
                    + (c[3].equals("4") ? "1" : "0") + "\" flag2=\"0\" epgEnabled=\"" + (c[3].equals("1") ? "1" : "0")
                    + "\" nowPlaying=\"1\" newArrivals=\"0\"/><PriceCategory id=\"1\">" + c[0] + "</PriceCategory></Service>", loadedAt));
            // One stream (access type 2) per bandwidth the app picks from (500 Wi-Fi/4G, 200 3G, 50 2G); the WAP
            // service has a web page instead (access type 1, which the app lists as WAPServices).
            for (String bw : c[0].equals(WAP_SERVICE) ? new String[]{"0"} : new String[]{"500", "200", "50"})
                all.add(new Fragment(ACCESS, "<Access id=\"AC_" + c[0] + "_" + bw + "\" version=\"1\" validFrom=\"" + from + "\" validTo=\"" + to
                        + "\"><AccessType><UnicastServiceDelivery type=\"" + (bw.equals("0") ? "1" : "2") + "\"><AccessServerURL>" + base
                        + (bw.equals("0") ? "/wap/" + c[0].toLowerCase() + ".jsp" : "/stream/" + c[0] + "_" + bw + ".m3u8")
                        + "</AccessServerURL></UnicastServiceDelivery></AccessType><ServiceReference idRef=\"" + c[0]
                        + "\"/><BandwidthRequirement>" + bw + "</BandwidthRequirement><PrivateExt><Circle id=\"0\"/></PrivateExt></Access>", loadedAt));
            counts.append("<Service idRef=\"").append(c[0]).append("\" count=\"").append(programmes(c[0], now, 0, 7).size()).append("\"/>");
        }
        all.add(new Fragment(GENRE_ORDER, genres.append("</GenreOrder>").toString(), loadedAt));
        StringBuilder home = new StringBuilder("<Recommendation version=\"1\"><Tab name=\"HOME\" type=\"0\"/><Tab name=\"Live TV\" type=\"1\"/><Tab name=\"Videos\" type=\"4\"/>");
        StringBuilder movieGenres = new StringBuilder("<MovieGenres>");
        List<String> seen = new ArrayList<String>();
        for (String[] c : channels)
            if (!seen.contains(c[5]) && seen.add(c[5]))
                home.append("<Language name=\"").append(c[5]).append("\"/>");
        seen.clear();
        for (String[] v : videos)
            if (typeOf(v[0]).equals("4") && !seen.contains(v[4]) && seen.add(v[4]))
                movieGenres.append("<Genre id=\"").append(seen.size()).append("\" name=\"").append(esc(v[4])).append("\"/>");
        all.add(new Fragment(RECOMMENDATION, home.append("</Recommendation>").toString(), loadedAt));
        all.add(new Fragment(MOVIE_GENRES, movieGenres.append("</MovieGenres>").toString(), loadedAt));
        for (String[] p : packs) {
            StringBuilder item = new StringBuilder("<PurchaseItem id=\"" + p[0] + "\" version=\"1\" globalPurchaseItemID=\"" + p[0]
                    + "\" validFrom=\"" + from + "\" validTo=\"" + to + "\" weight=\"" + (packs.indexOf(p) + 1) + "\" isCombo=\""
                    + (p[3].contains(",") ? "true" : "false") + "\">");
            for (String s : p[3].split(","))
                item.append("<ServiceReference idRef=\"").append(s).append("\"/>");
            item.append("<ServiceTypes><ServiceType type=\"").append(typeOf(p[3].split(",")[0])).append("\" name=\"")
                    .append(typeOf(p[3].split(",")[0]).equals("1") ? "Live TV" : "Videos").append("\"/></ServiceTypes><Name>").append(esc(p[1]))
                    .append("</Name><Description>").append(esc(p[2])).append("</Description><Network>1</Network></PurchaseItem>");
            all.add(new Fragment(PURCHASE_ITEM, item.toString(), loadedAt));
            String[][] periods = {{"DAY", "P1D", p[4]}, {"WEEK", "P7D", p[5]}, {"MONTH", "P1M", p[6]}};
            for (String[] period : periods)
                all.add(new Fragment(PURCHASE_DATA, "<PurchaseData id=\"" + p[0] + "_" + period[0] + "\" version=\"1\" validFrom=\"" + from
                        + "\" validTo=\"" + to + "\"><Description>" + esc(p[1]) + " for " + period[0].toLowerCase() + "</Description><PriceInfo subscriptionType=\"1\"><MonetaryPrice currency=\""
                        + p[7] + "\">" + period[2] + "</MonetaryPrice><SubscriptionPeriod>" + period[1]
                        + "</SubscriptionPeriod></PriceInfo><PurchaseItemReference idRef=\"" + p[0] + "\"/><TermsOfUse type=\"1\" id=\"1\" userConsentRequired=\"true\"/><Country>0</Country><Language>en</Language><TermsOfUseText>Renews every "
                        + period[0].toLowerCase() + " until cancelled.</TermsOfUseText><BillingType>2</BillingType></PurchaseData>", loadedAt));
        }
        for (String[] c : channels)
            for (long[] p : programmes(c[0], now, 0, 7)) {
                String[] row = template.get((int) p[2]);
                long published = Math.max(loadedAt, startOfDay(p[0]) - 6 * DAY);
                all.add(new Fragment(CONTENT, content(c[0], p, row), published));
                all.add(new Fragment(SCHEDULE, "<Schedule id=\"SC" + contentId(c[0], p[0]).substring(2) + "\" version=\"1\" validFrom=\"" + ntp(p[0])
                        + "\" validTo=\"" + ntp(p[1]) + "\" defaultSchedule=\"true\" onDemand=\"false\"><ServiceReference idRef=\"" + c[0]
                        + "\"/><ContentReference idRef=\"" + contentId(c[0], p[0]) + "\" repeatPlayback=\"false\"/></Schedule>", published));
            }
        all.add(new Fragment(CONTENT_COUNT, counts.append("</ContentCount>").toString(), startOfDay(now)));
        List<Fragment> changed = new ArrayList<Fragment>();
        for (Fragment f : all)
            if (f.modified > sinceMillis || f.type >= RECOMMENDATION)
                changed.add(f);
        return changed;
    }

    /** For each live channel, the programme on air at the asked time and those after it, progCount in all. */
    List<Fragment> nowPlaying(Map<String, String> q, String base) throws Exception {
        long at = q.containsKey("datetime") ? new SimpleDateFormat("y-M-d H:m:s").parse(q.get("datetime")).getTime() : System.currentTimeMillis();
        int count = q.containsKey("progCount") ? Integer.parseInt(q.get("progCount")) : 4;
        List<Fragment> list = new ArrayList<Fragment>();
        for (String[] c : channels) {
            if (!c[3].equals("1"))
                continue;
            int n = 0;
            for (long[] p : programmes(c[0], at, -1, 3))
                if (p[1] > at && n++ < count)
                    list.add(new Fragment(CONTENT, content(c[0], p, template.get((int) p[2])), loadedAt));
        }
        return list;
    }

    String content(String serviceId, long[] p, String[] row) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "<Content id=\"" + contentId(serviceId, p[0]) + "\" version=\"1\" validFrom=\"" + ntp(p[0]) + "\" validTo=\"" + ntp(p[1])
                + "\" globalContentID=\"" + contentId(serviceId, p[0]) + "\"><ServiceReference idRef=\"" + serviceId + "\" weight=\"1\"/><Name>"
                + esc(row[3]) + "</Name><AudioLanguage>" + channel(serviceId)[5] + "</AudioLanguage><StartTime>" + f.format(new Date(p[0]))
                + "</StartTime><EndTime>" + f.format(new Date(p[1])) + "</EndTime><Length>" + row[2] + "</Length><Description>" + esc(row[4])
                + "</Description><ParentalRating ratingValueName=\"G\"/><Recordable flag=\"false\"/></Content>";
    }

    // ---- EPG, recommendations, VOD, YouTube search, item details

    String epg(Map<String, String> q) throws Exception {
        String wanted = q.containsKey("serviceId") ? q.get("serviceId") : "";
        String[] c = null;
        for (String[] row : channels)
            if (row[2].equalsIgnoreCase(wanted) || row[0].equalsIgnoreCase(wanted))
                c = row;
        long day = q.containsKey("rdate") ? new SimpleDateFormat("y-M-d").parse(q.get("rdate")).getTime() : System.currentTimeMillis();
        int days = q.containsKey("days") ? Integer.parseInt(q.get("days")) : 1;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><EPG serviceId=\"" + esc(wanted) + "\">");
        if (c != null)
            for (long[] p : programmes(c[0], day, 0, days)) {
                String[] row = template.get((int) p[2]);
                xml.append("<Content><Name>").append(esc(row[3])).append("</Name><StartTime>").append(f.format(new Date(p[0])))
                        .append("</StartTime><EndTime>").append(f.format(new Date(p[1]))).append("</EndTime><Description>").append(esc(row[4]))
                        .append("</Description><assetUrl></assetUrl></Content>");
            }
        return xml.append("</EPG>").toString();
    }

    String recommendations(String base) {
        long now = System.currentTimeMillis();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        StringBuilder json = new StringBuilder("{\"results\":[");
        for (String[] col : collections) {
            json.append(collections.indexOf(col) > 0 ? "," : "").append("{\"collectionName\":").append(js(col[0]))
                    .append(",\"altCollectionName\":[{\"name\":").append(js(col[1])).append("}],\"contents\":[");
            String[] ids = col[2].split(",");
            for (int i = 0; i < ids.length; i++) {
                String[] c = channel(ids[i]);
                String title = c[2], description = c[7];
                long start = now, end = now + 3600000L;
                for (long[] p : programmes(c[0], now, -1, 2))
                    if (p[0] <= now && p[1] > now) {
                        title = template.get((int) p[2])[3];
                        description = template.get((int) p[2])[4];
                        start = p[0];
                        end = p[1];
                    }
                json.append(i > 0 ? "," : "").append("{\"globalServiceId\":").append(js(c[1])).append(",\"title\":").append(js(c[2]))
                        .append(",\"generalInfo\":{\"type\":").append(js(c[3].equals("1") ? "live" : "vod")).append(",\"title\":").append(js(title))
                        .append(",\"description\":").append(js(description)).append(",\"altTitle\":[{\"title\":").append(js(title))
                        .append("}],\"altDescription\":[{\"description\":").append(js(description)).append("}]},\"content\":{\"startDate\":")
                        .append(js(f.format(new Date(start)))).append(",\"endDate\":").append(js(f.format(new Date(end))))
                        .append("},\"images\":{\"values\":[{\"link\":").append(js(base + "/images/" + c[0] + ".png"))
                        .append("}]},\"altTitle\":[{\"title\":").append(js(c[2])).append("}],\"videos\":{\"values\":[]}}");
            }
            json.append("]}");
        }
        return json.append("]}").toString();
    }

    /** getTotalVODsList.action?GID=..&SERID=..&count=.. or /content/v2/vods/<global id>/. */
    String vodList(Map<String, String> q, String path, String base) {
        String id = q.containsKey("GID") ? q.get("GID") : path.replaceAll(".*/vods/([^/]+).*", "$1");
        int count = q.containsKey("count") ? Integer.parseInt(q.get("count")) : 10;
        StringBuilder json = new StringBuilder("{\"results\":[");
        int n = 0;
        for (String[] v : videos) {
            String[] c = channel(v[0]);
            if (n >= count || !(c[1].equalsIgnoreCase(id) || c[0].equalsIgnoreCase(id) || c[0].equalsIgnoreCase(q.get("SERID"))))
                continue;
            json.append(n++ > 0 ? "," : "").append("{\"_id\":").append(js(v[1])).append(",\"generalInfo\":{\"type\":\"vod\",\"title\":")
                    .append(js(v[2])).append(",\"description\":").append(js(v[2] + " on " + c[2])).append("},\"images\":{\"values\":[{\"link\":")
                    .append(js(base + "/images/" + v[1] + ".png")).append("}]},\"videos\":{\"values\":[{\"link\":")
                    .append(js(base + "/videos/" + v[1] + ".mp4")).append(",\"type\":\"mp4\"}]},\"content\":{\"duration\":").append(js(v[3]))
                    .append(",\"genre\":[{\"name\":").append(js(v[4])).append("}]}}");
        }
        return json.append("]}").toString();
    }

    /** Videos of the channel with that YouTube channel id; ids the data doesn't know get the first channel's. */
    String youTubeSearch(Map<String, String> q, String base) {
        // Only the channelId parameter is read from the query. YouTube's search endpoint also
        // honours q, type, order, pageToken and maxResults (5 results by default) and requires an
        // API key. Here no key is checked, and every video of the matched channel comes back in a
        // single page.
        String channelId = q.get("channelId");
        String serviceId = channels.get(0)[0];
        for (String[] c : channels)
            if (c[6].equals(channelId))
                serviceId = c[0];
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        // The reply carries only kind and items. YouTube's search reply also has etag, pageInfo
        // and, when more results exist, nextPageToken. Each of its snippets also has description,
        // channelTitle and default and medium thumbnails next to high, and none of those appear
        // here.
        StringBuilder json = new StringBuilder("{\"kind\":\"youtube#searchListResponse\",\"items\":[");
        int n = 0;
        for (String[] v : videos)
            if (v[0].equals(serviceId))
                json.append(n++ > 0 ? "," : "").append("{\"id\":{\"kind\":\"youtube#video\",\"videoId\":").append(js(v[1]))
                        .append("},\"snippet\":{\"channelId\":").append(js(channel(serviceId)[6])).append(",\"title\":").append(js(v[2]))
                        .append(",\"publishedAt\":").append(js(f.format(new Date(System.currentTimeMillis() - n * DAY))))
                        .append(",\"thumbnails\":{\"high\":{\"url\":").append(js(base + "/images/" + v[1] + ".png")).append("}}}}");
        return json.append("]}").toString();
    }

    String itemDetails(Map<String, String> q, String base) {
        String ids = q.containsKey("pitemId") ? q.get("pitemId") : "";
        itemDetailRequests.add(ids);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><PurchaseItems>");
        List<String> wanted = java.util.Arrays.asList(ids.split(","));
        for (Fragment f : sync("", base))
            if ((f.type == PURCHASE_ITEM || f.type == PURCHASE_DATA) && (wanted.contains(find(f.xml, " id=\"([^\"]*)\""))
                    || wanted.contains(find(f.xml, "PurchaseItemReference idRef=\"([^\"]*)\""))))
                xml.append(f.xml);
        return xml.append("</PurchaseItems>").toString();
    }

    // ---- billing: unpaid unless grantSubscription was called

    String subscribe(String body) {
        String user = find(body, "<UserID[^>]*>([^<]*)<"), pack = find(body, "globalIDRef=\"([^\"]*)\""),
                data = find(body, "PurchaseDataReference idRef=\"([^\"]*)\"");
        long[] window = grants.containsKey(user) ? grants.get(user).get(pack) : null;
        if (window == null)
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ServiceResponse requestID=\"10\" globalStatusCode=\"134\"><PurchaseItem globalIDRef=\""
                    + esc(pack) + "\"/></ServiceResponse>";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ServiceResponse requestID=\"10\" globalStatusCode=\"0\"><PurchaseItem globalIDRef=\""
                + esc(pack) + "\"><PurchaseData id=\"" + esc(data) + "\"/><SubscriptionWindow startTime=\"" + window[0] + "\" endTime=\"" + window[1]
                + "\"/></PurchaseItem></ServiceResponse>";
    }

    String unsubscribe(String body) {
        String user = find(body, "<UserID[^>]*>([^<]*)<"), pack = find(body, "globalIDRef=\"([^\"]*)\"");
        boolean had = grants.containsKey(user) && grants.get(user).remove(pack) != null;
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><UnsubscribeResponse requestID=\"10\" globalStatusCode=\"" + (had ? "0" : "131")
                + "\"><PurchaseItem globalIDRef=\"" + esc(pack) + "\"/></UnsubscribeResponse>";
    }

    String account(String user) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><AccountResponse requestID=\"10\" globalStatusCode=\"0\"><UserID type=\"4\">"
                + esc(user) + "</UserID><is3GUser>1</is3GUser>");
        if (grants.containsKey(user))
            for (Map.Entry<String, long[]> g : grants.get(user).entrySet())
                xml.append("<PurchaseItem globalIDRef=\"").append(esc(g.getKey())).append("\"><SubscriptionWindow startTime=\"").append(g.getValue()[0])
                        .append("\" endTime=\"").append(g.getValue()[1]).append("\"/><PurchaseData idRef=\"").append(esc(g.getKey()))
                        .append("_MONTH\"/></PurchaseItem>");
        return xml.append("</AccountResponse>").toString();
    }

    // ---- sign-in codes and push registration

    String requestCode(String path, Map<String, String> q) {
        String msisdn = q.get("msisdn");
        if (msisdn == null || msisdn.isEmpty())
            return "FAILURE";
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(msisdn, code);
        if (path.contains("/he1/"))
            return "pin_sent|" + msisdn.hashCode() + ";" + code.hashCode();
        return path.contains("pinrequest") ? "pin_sent|" + Integer.toHexString((msisdn + code).hashCode()) : "SUCCESS";
    }

    String checkCode(String path, Map<String, String> q) {
        String msisdn = q.get("msisdn");
        String given = q.containsKey("pin") ? q.get("pin") : q.containsKey("pincode") ? q.get("pincode") : q.get("code");
        if (msisdn == null || given == null || !given.equals(codes.get(msisdn)))
            return "FAILURE";
        codes.remove(msisdn);
        return path.contains("/appmsisdn/") ? "SUCCESS;" + msisdn : "SUCCESS|" + msisdn;
    }

    String push(String path, Map<String, String> q) {
        String id = q.get("resgistrationID");
        boolean unregister = "2".equals(q.get("reqType")) || !q.containsKey("reqType") && (path.contains("dereg") || path.contains("unreg"));
        if (id == null || id.isEmpty())
            return unregister ? "UNREGISTRATION FAILED" : "REGISTRATION FAILED";
        if (unregister)
            return pushIds.remove(id) ? "UNREGISTRATION SUCCESSFUL" : "USER ALREADY DERIGISTERED";
        return pushIds.add(id) ? "REGISTRATION IS SUCCESSFUL" : "USER ALREADY REGISTERED";
    }

    // ---- data

    /** Programmes of a channel on the days from day+firstDay for the given number of days: {start, end, template row}. */
    List<long[]> programmes(String serviceId, long day, int firstDay, int days) {
        List<long[]> list = new ArrayList<long[]>();
        for (int d = firstDay; d < firstDay + days; d++) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(startOfDay(day));
            cal.add(Calendar.DAY_OF_MONTH, d);
            for (int i = 0; i < template.size(); i++) {
                String[] row = template.get(i);
                if (!row[0].equals(serviceId))
                    continue;
                Calendar start = (Calendar) cal.clone();
                start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(row[1].substring(0, 2)));
                start.set(Calendar.MINUTE, Integer.parseInt(row[1].substring(3)));
                list.add(new long[]{start.getTimeInMillis(), start.getTimeInMillis() + Long.parseLong(row[2]) * 60000L, i});
            }
        }
        return list;
    }

    String[] channel(String serviceId) {
        for (String[] c : channels)
            if (c[0].equals(serviceId))
                return c;
        throw new IllegalArgumentException("unknown service " + serviceId);
    }

    String typeOf(String serviceId) {
        return channel(serviceId)[3];
    }

    static String contentId(String serviceId, long start) {
        return "CT_" + serviceId + "_" + new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date(start));
    }

    static long startOfDay(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    static long ntp(long millis) {
        return millis / 1000 + NTP_OFFSET;
    }

    static List<String[]> table(String name) {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : text(name).split("\n"))
            if (!line.trim().isEmpty() && !line.startsWith("#"))
                rows.add(line.trim().split("\\|"));
        return rows;
    }

    /** Data files come from the class path (standin/...) or, for a plain start, from stubs/server/data. */
    static String text(String name) {
        try {
            InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("standin/" + name);
            if (in == null)
                in = new FileInputStream(new File("stubs/server/data/standin", name));
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data file missing: " + name, e);
        }
    }

    // ---- helpers

    /** A 64x36 PNG of one colour picked from the path, so that images tell apart. */
    static byte[] png(String path) throws IOException {
        int w = 64, h = 36, rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(deflated);
        z.write(raw);
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        new DataOutputStream(header).writeLong(((long) w << 32) | h);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(data, "IHDR", header.toByteArray());
        chunk(data, "IDAT", deflated.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.writeInt(body.length);
        out.writeBytes(type);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }

    static Map<String, String> params(String query) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (query != null)
            for (String pair : query.split("&"))
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
        return map;
    }

    static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1).trim() : "";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String js(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
