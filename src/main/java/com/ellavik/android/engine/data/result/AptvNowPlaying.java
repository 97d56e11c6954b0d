/*
 * Declares no fields or methods of its own.
 */
package com.ellavik.android.engine.data.result;

public class AptvNowPlaying {
}
