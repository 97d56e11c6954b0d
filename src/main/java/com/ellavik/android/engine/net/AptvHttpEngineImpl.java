/*
 * Sends one HTTP GET or POST at a time through the Apache DefaultHttpClient, using headers, a form
 * or raw body, a timeout and a carrier proxy stored on the instance beforehand. Callers first
 * store request data with the setters, then call doRequest directly or through getAsync/postAsync,
 * which run it on a new thread and report back to an AptvHttpEngineListener. doRequest picks a
 * proxy from the stored fields or the preferred APN, builds the request and executes it. It leaves
 * the status code and response headers in public fields, which the async callbacks read. The
 * shared sessionData singleton supplies the logging switch and a cache for the User-Agent header.
 */
package com.ellavik.android.engine.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ellavik.android.engine.aidl.AptvHttpEngineListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.RouteInfo;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Request settings stay on the instance across calls: headers, body, proxy and timeout remain set
 * until replaced, so one instance reuses them for every later request.
 */
public class AptvHttpEngineImpl {

    /**
     * Status of the last response; doRequest sets it to 504 before each attempt, so it stays 504
     * when the request fails before any response arrives.
     */
    public int responseCode;
    /**
     * True from the start of getAsync or postAsync until the worker thread has posted its
     * callbacks.
     */
    public boolean asyncRunning = false;
    /**
     * Set while doRequest builds and runs the request; it is reset after the outer catch, so a
     * failed request also clears it.
     */
    public boolean requesting = false;
    /**
     * Headers of the last response, keyed by name; a repeated header name keeps only its last
     * value, and the same map is cleared and refilled on each request.
     */
    public HashMap<String, String> responseHeaders = null;
    Context context = null;
    HashMap<String, String> headers = null;
    HashMap<String, String> bodyParams = null;
    String bodyData = null;
    /**
     * Proxy for later requests; when the host is null or the port is -1, doRequest fills both from
     * the preferred APN, and the values then persist across calls.
     */
    String proxyHost = null;
    int proxyPort = -1;
    /**
     * Seconds applied to both the connect and the socket timeouts; -1 leaves the client's own
     * defaults.
     */
    int timeoutSeconds = 30;
    /**
     * Proxy read from the preferred APN in the operator/device-id branch of doRequest; it is kept
     * across calls, so once read it is reapplied even if a later query fails.
     */
    String apnProxyHost = null;
    int apnProxyPort = 0;

    public AptvHttpEngineImpl(Context context) {
        this.context = context;
    }

    /**
     * Runs the request synchronously. httpMethod: 1 = GET, 2 = POST.
     * Log levels passed to AptvEngineUtils.log: 2 = info, 3 = error.
     */
    public final InputStream doRequest(int httpMethod, String url) {
        InputStream inputStream = null;

        try {
            // Spaces are escaped so HttpGet/HttpPost can parse the URL; a null url makes
            // replaceAll throw, which is caught here and then turned into a null return just
            // below.
            url = url.replaceAll(" ","%20");
        }catch(Exception e){
            // keep the url as it is
        }

        sessionData.getInstance();
        // Without a Context no system service can be reached, so null is returned before
        // requesting is set.
        if (context == null || url == null) {
            sessionData.getInstance();
            return inputStream;
        }
        if (sessionData.getInstance().httpLogEnabled)
        {
            if (httpMethod == 1)
                AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" Request Type = HTTP GET").toString());
            else
                AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" Request Type = HTTP POST").toString());
        }

        requesting = true;
        try {
            if (responseHeaders != null)
                responseHeaders.clear();
            // Preset to 504 so callers see that code whenever no response status is read.
            responseCode = 504;
            String proxy = proxyHost;
            int port = proxyPort;
            if (context != null) {
                proxyHost = proxy;
                proxyPort = port;

                // The preferred APN is queried only when the stored proxy is incomplete; its proxy
                // column may be null or short, which the length check further down filters out.
                if (proxyHost == null || proxyPort == -1) {
                    try {
                        Uri uri = Uri.parse("content://telephony/carriers/preferapn");
                        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id", "name", "apn", "proxy", "port"}, null, null, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            proxyPort = cursor.getInt(cursor.getColumnIndex("port"));
                            proxyHost = cursor.getString(cursor.getColumnIndex("proxy"));
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }

            // A new client is built for each call, so no connection or cookie state is kept
            // between requests.
            DefaultHttpClient client = new DefaultHttpClient();
            HttpGet httpGet = null;
            HttpPost httpPost = null;
            List<NameValuePair> requestValues = null;
            if (httpMethod == 1) {
                httpGet = new HttpGet(url);
            } else if (httpMethod == 2) {
                httpPost = new HttpPost(url);
                requestValues = new ArrayList<NameValuePair>();
            }
            HttpParams params = client.getParams();

            // Errors while reading connectivity are ignored, and whatever proxy was found above is
            // kept.
            try {
                ConnectivityManager connectivityMgr = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
                NetworkInfo nwInfo = connectivityMgr.getActiveNetworkInfo();

                // No carrier proxy on Wi-Fi or WiMAX
                if (nwInfo != null && nwInfo.isConnected() && (nwInfo.getType() == ConnectivityManager.TYPE_WIFI || nwInfo.getType() == ConnectivityManager.TYPE_WIMAX)) {

                    // This clears the stored field itself, so on the next call the proxy check
                    // above sees null and queries the APN again.
                    proxyHost = null;

                }
            } catch (Exception e) {

            }

            try {
                if (proxyHost != null && proxyHost.length() > 7 && proxyPort != -1) {
                    ConnRouteParams.setDefaultProxy(params, new HttpHost(proxyHost, proxyPort));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Headers from the field are copied onto whichever request object matches httpMethod;
            // the client and request are new for each call, so only these fields carry settings
            // over.
            if (this.headers != null) {
                if (sessionData.getInstance().httpLogEnabled)
                    AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" PREPARING HTTP HEADERS").toString());

                for (String key : this.headers.keySet()) {
                    if (httpMethod == 1)
                        httpGet.addHeader(key, this.headers.get(key));
                    else if (httpMethod == 2)
                        httpPost.addHeader(key, this.headers.get(key));

                    if (sessionData.getInstance().httpLogEnabled)
                        AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" HEADER PARAMETER: ").append(key).append(" = ").append(this.headers.get(key)).toString());
                }
            }

            // For POST the pairs become a form body further down; for GET they are only stored as
            // client parameters and are not added to the query string.
            if (this.bodyParams != null && this.bodyParams.size() != 0) {
                if (sessionData.getInstance().httpLogEnabled)
                    AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" PREPARING HTTP BODY").toString());

                for (String key : this.bodyParams.keySet()) {
                    if (httpMethod == 2)
                        requestValues.add(new BasicNameValuePair(key, bodyParams.get(key)));
                    else if (httpMethod == 1)
                        params.setParameter(key, this.bodyParams.get(key));

                    if (sessionData.getInstance().httpLogEnabled)
                        AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" BODY PARAMETER: ").append(key).append(" = ").append(this.bodyParams.get(key)).toString());
                }
            }

            try
            {
                // The User-Agent is built once and cached in the session's headerCache, so every
                // later request, from any engine instance, reuses it.
                String userAgent = (String) sessionData.getInstance().headerCache.get("User-Agent");
                if(userAgent == null)
                {
                    // Format: Android/OS_VERSION/DEVICE_MODEL/APP_NAME/APP_VERSION
                    String deviceType = "Android";
                    String deviceVersion = android.os.Build.VERSION.RELEASE;
                    String deviceModel =  android.os.Build.MODEL;
                    String apptitle;
                    String appVersion="";

                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    appVersion = packageInfo.versionName;
                    apptitle =  ""+context.getApplicationContext().getPackageManager().getApplicationLabel(packageInfo.applicationInfo);

                    // With release 4.4, model ModelX, label Player and version 1.2 this yields
                    // Android/4.4/ModelX/Player/1.2.
                    userAgent = deviceType+'/'+deviceVersion+'/'+deviceModel+'/'+apptitle+'/'+appVersion;
                    sessionData.getInstance().headerCache.put("User-Agent",userAgent);
                }

                if(httpMethod == 1)
                {
                    httpGet.addHeader("User-Agent",userAgent);
                    sessionData.getInstance();
                }
                else if(httpMethod == 2)
                {
                    httpPost.addHeader("User-Agent",userAgent);
                    sessionData.getInstance();
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            // On the emulator take the proxy from the preferred APN
            TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Both values are compared with fixed strings below, and the APN proxy is applied only
            // when both match.
            String simOperatorName = tMgr.getNetworkOperatorName();
            String imei = tMgr.getDeviceId();

            if (("Android".equals(simOperatorName)) && ("000000000000000".equals(imei)))
            {
                // Check Default APN
                sessionData.getInstance();
                try
                {
                    Uri apnUri = Uri.parse("content://telephony/carriers/preferapn");
                    // A null cursor or a failed query ends in the catch, leaving apnProxyHost and
                    // apnProxyPort as they were.
                    Cursor apnCursor = context.getContentResolver().query(apnUri,new String[]{"_id", "name", "apn", "proxy", "port"}, null, null, null);
                    if (apnCursor.moveToFirst()) {
                        apnCursor.getInt(apnCursor.getColumnIndex("_id"));
                        apnProxyPort = apnCursor.getInt(apnCursor.getColumnIndex("port"));
                        apnProxyHost = apnCursor.getString(apnCursor.getColumnIndex("proxy"));
                    }
                    apnCursor.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                sessionData.getInstance();
                // A port of 0 means no APN proxy was read; when one was, it replaces any proxy set
                // earlier on the same params.
                if (apnProxyHost != null && apnProxyPort != 0)
                {
                    ConnRouteParams.setDefaultProxy(params, new HttpHost(apnProxyHost, apnProxyPort));

                }
            }

            // This block only reads back the local address, default proxy and forced route from
            // the params and logs them; it does not change the request.
            if (sessionData.getInstance().httpLogEnabled)
            {
                InetAddress addr;
                try {
                    addr = ConnRouteParams.getLocalAddress(params);
                    if (addr != null) {
                        AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" FETCHING LOCAL ADDRESS: ").toString());
                        AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" CANONICALHOSTNAME: ").append(addr.getCanonicalHostName()).toString());
                        AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" HOSTADDRESS: ").append(addr.getHostAddress()).toString());
                        AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" HOSTNAME: ").append(addr.getHostName()).toString());
                        AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" ADDRESS: ").append(addr.getAddress()).toString());
                    }
                }
                catch (Exception e) {
                    AptvEngineUtils.log(3, new StringBuilder("Url = ").append(url).append(" EXCEPTION WHILE FETCHING LOCAL ADDRESS: ").append(e.getMessage()).toString());
                    e.printStackTrace();
                }
                HttpHost host = null;
                try
                {
                    host = ConnRouteParams.getDefaultProxy(params);
                    if (host != null)
                    {
                        AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" FETCHING HTTP HOST: ").toString());
                        AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" HOSTNAME: ").append(host.getHostName()).toString());
                        AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" PORT: ").append(host.getPort()).toString());
                        AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" SCHEMENAME: ").append(host.getSchemeName()).toString());
                    }
                }
                catch (Exception e)
                {
                    AptvEngineUtils.log(3, new StringBuilder("Url = ").append(url).append(" EXCEPTION WHILE FETCHING DEFAULT PROXY: ").append(e.getMessage()).toString());
                    e.printStackTrace();
                }
                HttpRoute route = null;
                try
                {
                    route = ConnRouteParams.getForcedRoute(params);
                    if(null != route)
                    {
                        AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" FETCHING HTTP ROUTE: ").toString());
                        AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" HOPCOUNT: ").append(route.getHopCount()).toString());
                        if(route.getLayerType()==RouteInfo.LayerType.LAYERED )
                        {
                            AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" ROUTE LAYER: LAYERED").toString());
                        }
                        else if(route.getLayerType()==RouteInfo.LayerType.PLAIN)
                        {
                            AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" ROUTE LAYER: PLAIN").toString());
                        }
                        if(route.getTunnelType()==RouteInfo.TunnelType.TUNNELLED)
                        {
                            AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" TUNNELTYPE: TUNNELLED").toString());
                        }
                        HttpHost targetHost = route.getTargetHost();
                        if(targetHost!=null)
                        {
                            AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" TARGET HOSTNAME: ").append(targetHost.getHostName()).toString());
                            AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" TARGET PORT: ").append(targetHost.getPort()).toString());
                            AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" TARGET SCHEMENAME: ").append(targetHost.getSchemeName()).toString());
                        }
                    }
                }
                catch (Exception e)
                {
                    AptvEngineUtils.log(3, new StringBuilder("Url = ").append(url).append(" EXCEPTION WHILE FETCHING FORCED ROUTE: ").append(e.getMessage()).toString());
                    e.printStackTrace();
                }
            }
            // For the default of 30 this gives 30000 ms for both the connect timeout and the
            // socket read timeout.
            if (timeoutSeconds != -1)
            {
                HttpConnectionParams.setConnectionTimeout(params, timeoutSeconds * 1000);
                HttpConnectionParams.setSoTimeout(params, timeoutSeconds * 1000);
            }

            if (httpMethod == 1)
                httpGet.setParams(params);
            else if (httpMethod == 2)
            {
                // Raw data set through setBodyData takes precedence over bodyParams and is sent as
                // ISO-8859-2; otherwise the form pairs are URL-encoded, giving an empty body when
                // none were set.
                if (bodyData != null) {
                    if (sessionData.getInstance().httpLogEnabled)
                        AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" BODY DATA: ").append(bodyData).toString());

                    httpPost.setEntity(new StringEntity(bodyData, "ISO-8859-2"));
                } else
                    httpPost.setEntity(new UrlEncodedFormEntity(requestValues));
            }

            sessionData.getInstance();

            HttpResponse response = null;
            if (httpMethod == 1)
                response = client.execute(httpGet);
            else if (httpMethod == 2)
                response = client.execute(httpPost);
            if (response != null) {
                // The status is recorded whatever its value, and the body stream is still returned
                // for error statuses.
                responseCode = response.getStatusLine().getStatusCode();
                if (sessionData.getInstance().httpLogEnabled)
                    AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" HTTP RESPONSE STATUS: ").append(responseCode).toString());
                if (responseHeaders == null)
                    responseHeaders = new HashMap<String, String>();
                responseHeaders.clear();

                Header[] headers = response.getAllHeaders();
                for (Header h : headers) {
                    responseHeaders.put(h.getName(), h.getValue());
                    if (sessionData.getInstance().httpLogEnabled)
                        AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" HTTP RESPONSE HEADERS : ").append(h.getName()).append(" = ").append(h.getValue()).toString());
                }
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    // The entity stream reads from the open connection; when logging is off it is
                    // returned as is, and the caller must read it.
                    inputStream = entity.getContent();
                }
            }
        } catch (Exception e) {
            if (sessionData.getInstance().httpLogEnabled)
                AptvEngineUtils.log(3, new StringBuilder("Url = ").append(url).append(" EXCEPTION WHILE PROCESSING HTTP REQUEST/RESPONSE: ").append(e.getMessage()).toString());
            e.printStackTrace();
            inputStream = null;
        }
        requesting = false;

        sessionData.getInstance();
        // With logging on, the whole body is buffered in memory, so the stream handed back and the
        // logged text come from the same bytes.
        if (sessionData.getInstance().httpLogEnabled) {
            if (inputStream == null) {
                AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" SERVER RESPONSE DATA: ").append("NULL").toString());
                inputStream = null;
            } else {
                // Read the whole response so it can be logged, then hand out a copy
                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                try {
                    int count = 0;
                    // read() returns -1 at end of stream; a read error stops the loop and keeps
                    // the bytes read so far.
                    while ((count = inputStream.read()) >= 0)
                        arrayOutputStream.write(count);
                    arrayOutputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // toString decodes the bytes with the platform default charset, which only affects
                // the log line and not the returned bytes.
                AptvEngineUtils.log(2, new StringBuilder("Url = ").append(url).append(" SERVER RESPONSE DATA: ").append(arrayOutputStream.toString()).toString());
                inputStream = new ByteArrayInputStream(arrayOutputStream.toByteArray());
            }
        }
        return inputStream;
    }

    /**
     * The body stays set for every later POST until it is replaced with null, which switches back
     * to form parameters.
     */
    public final void setBodyData(String body) {
        sessionData.getInstance();
        bodyData = body;
    }

    /**
     * The value is read at each doRequest; -1 disables setting timeouts, and any other value is
     * multiplied by 1000 for milliseconds.
     */
    public final void setTimeout(int seconds) {
        sessionData.getInstance();
        timeoutSeconds = seconds;
    }

    /**
     * The previously stored map is cleared before being replaced, so a caller still holding it
     * sees it emptied; passing the same map again leaves it empty.
     */
    public final void setHeaders(HashMap<String, String> headers) {
        if (this.headers != null)
            this.headers.clear();
        this.headers = headers;
    }

    /**
     * The same clearing rule as setHeaders applies: the old map is emptied, and passing the same
     * instance twice stores an empty map.
     */
    public final void setBodyParams(HashMap<String, String> bodyParams) {
        if (this.bodyParams != null)
            this.bodyParams.clear();
        this.bodyParams = bodyParams;
    }

    /**
     * Returns at once without a listener; otherwise runs a GET through doRequest on a new thread.
     * PayLoad is called on that worker thread, while the status and headers are posted to the main
     * looper and read from the fields only when those runnables execute.
     */
    public final void getAsync(String url, AptvHttpEngineListener listener) {
        if (listener == null) {
            return;
        }

        asyncRunning = true;
        new Thread(new Runnable() {
            public void run() {
                InputStream inputStream = doRequest(1, url);
                if (listener != null) {
                    listener.PayLoad(inputStream);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            listener.connectionResponse(responseCode);
                        }
                    });
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            listener.Header(responseHeaders);
                        }
                    });
                }
                // This is set before the posted callbacks have necessarily run, so it marks only
                // the end of the worker thread's own work.
                asyncRunning = false;
            }
        }).start();
    }

    /**
     * Works like getAsync but sends a POST, using whatever body data or body params were set
     * before the call.
     */
    public final void postAsync(String url, AptvHttpEngineListener listener) {
        if (listener == null) {
            return;
        }

        asyncRunning = true;
        new Thread(new Runnable() {
            public void run() {
                InputStream inputStream = doRequest(2, url);
                if (listener != null) {
                    listener.PayLoad(inputStream);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            listener.connectionResponse(responseCode);
                        }
                    });
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            listener.Header(responseHeaders);
                        }
                    });
                }
                asyncRunning = false;
            }
        }).start();
    }
}
