package com.ellavik.android.engine.utils;

import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AkamaiTokenGenerator {
    public static String generate(AkamaiTokenConfig config) throws SignatureException {

        String tokenString =
                // Token starts with IP but only if provided
                (config.ip == "" ? "" : "ip=" + config.ip + config.separator)

                        // Token always has a start time (it defaults to now)
                        + "st=" + config.getStartTime() + config.separator

                        // Expiration time = start time plus window
                        + "exp=" + new Long(config.getStartTime() + config.window).toString() + config.separator

                        // ACL is "/*" unless we use the escaped URL
                        + (config.useUrl ? "" : "acl=/*~")

                        // Add the unique id if it is provided
                        + (config.uniqueId != "" ? "id=" + config.uniqueId + config.separator : "")

                        // Add the data payload if it is provided
                        + (config.dataPayload != "" ? "data=" + config.dataPayload + config.separator : "");

        // The URL part and the salt are signed but not added to the returned token
        String signedString = tokenString + config.buildUrlPart();

        // Add the salt if it is provided
        signedString += (config.salt != "" ? "salt=" + config.salt + config.separator : "");

        // Trailing separator removed from the signed string
        signedString = AkamaiTokenGenerator.trimTrailing(signedString, config.separator);

        String key = config.key;

        String algorithm = "";

        // Any other enum value leaves the name empty, so Mac.getInstance fails and a
        // SignatureException is thrown.
        switch (config.algorithm) {
            case MD5:
                algorithm = "HmacMD5";
                break;
            case SHA1:
                algorithm = "HmacSHA1";
                break;
            case SHA256:
                algorithm = "HmacSHA256";
                break;
        }

        tokenString += "hmac=" + AkamaiTokenGenerator.computeHmac(signedString, key, algorithm);

        return tokenString;
    }

    /**
     * Hex-encoded HMAC of input; the key is expected as hex text, two characters per byte.
     */
    private static String computeHmac(String input, String key, String algorithm) throws SignatureException {

        StringBuilder hashString = new StringBuilder(128);

        try {
            SecretKeySpec signingKey = new SecretKeySpec(AkamaiTokenGenerator.hexToBytes(key), algorithm);

            // Get a Mac instance for the algorithm and initialize it with the signing key

            Mac mac = Mac.getInstance(algorithm);
            mac.init(signingKey);

            // Compute the hmac on input data bytes
            byte[] rawHmac = mac.doFinal(input.getBytes());

            for (byte element : rawHmac) {
                // "%02x" on a byte prints it unsigned, so -1 becomes "ff"; SHA-256 yields 64
                // characters.
                hashString.append(String.format("%02x", element));
            }

        } catch (Exception e) {
            // Any failure, including a bad key or algorithm name, surfaces as SignatureException.
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }

        return hashString.toString();
    }

    private static byte[] hexToBytes(String hex) {
        int len = hex.length();

        // An odd-length key makes charAt(i + 1) throw, and computeHmac turns that into a
        // SignatureException.
        byte[] bytes = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character
                    .digit(hex.charAt(i + 1), 16));
        }

        return bytes;
    }

    /**
     * Removes all trailing occurrences of removeChar
     */

    private static String trimTrailing(String input, char removeChar) {
        int len;
        String returnVal = null;

        if (input != null) {
            if ((len = input.length()) <= 0) {
                returnVal = "";
            } else {
                // e.g. "st=1~exp=2~~" becomes "st=1~exp=2"; input made only of separators becomes
                // "".
                for (len--; len >= 0; len--) {
                    if (input.charAt(len) != removeChar) {
                        break;
                    }
                }
                returnVal = input.substring(0, len + 1);
            }
        }
        return returnVal;
    }
}
