/*
 * A checked exception whose only data is a public, mutable int reason.
 */
package com.ellavik.android.media.exomedia;

public final class UnsupportedDrmException extends Exception {
	public int reason;
}
