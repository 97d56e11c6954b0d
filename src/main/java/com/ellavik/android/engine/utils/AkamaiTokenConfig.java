package com.ellavik.android.engine.utils;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AkamaiTokenConfig {

    /**
     * Digest algorithm used by HMAC
     */

    Algorithm algorithm = Algorithm.SHA256;

    /**
     * The character that separates the name-value pairs
     */

    char separator = '~';
	String key;
	long startTime;
	String url;

    /**
     * Client's IP
     */

    String ip = "";

    /**
     * Token's time window in seconds, defaults to 1
     */

    long window = 1l;

    /**
     * Whether to sign the URL instead of adding the ACL
     */

    boolean useUrl = false;

    /**
     * Unique token id
     */

    String uniqueId = "";

    /**
     * Additional data to include in the token
     */

    String dataPayload = "";

    /**
     * Salt value included in the HMAC input
     */

    String salt = "";

    /**
     * Seconds since 1970; a startTime of 0 means now, and the clock is read again on every call.
     */
    public final long getStartTime() {
        return startTime == 0 ? System.currentTimeMillis() / 1000L : startTime;
    }
    
    /**
     * Returns "" unless useUrl is set; otherwise "url=" plus the encoded URL and a trailing
     * separator.
     */
    public final String buildUrlPart() {
        String str = "";
        if (this.useUrl) {
            // The one-argument URLEncoder.encode uses the platform default charset.
            StringBuilder encodedUrl = new StringBuilder(URLEncoder.encode(url).replace(",", "%2c").replace("*", "%2a"));
            // Lowercases every escape, e.g. "%2F" becomes "%2f", so the signed string has one
            // fixed form.
            Matcher m = Pattern.compile("%[0-9A-Fa-f][0-9A-Fa-f]").matcher(encodedUrl);
            while (m.find()) {
                encodedUrl.replace(m.start(), m.end(), encodedUrl.substring(m.start(), m.end()).toLowerCase());
            }
            str = "url=" + encodedUrl.toString() + separator;
        }

        return str;
    }
    
}
