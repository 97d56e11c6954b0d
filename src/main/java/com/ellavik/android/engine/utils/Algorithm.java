/*
 * Declaration order fixes the ordinals: MD5 is 0, SHA1 is 1 and SHA256 is 2.
 */
package com.ellavik.android.engine.utils;

/** HMAC digest of an Akamai token. */
public enum Algorithm {
    MD5, SHA1, SHA256
}
