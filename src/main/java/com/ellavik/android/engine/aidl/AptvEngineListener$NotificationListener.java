/*
 * Single-method callback that reports its outcome as a plain status string.
 */
package com.ellavik.android.engine.aidl;

/**
 * Outcome of a push (de)registration, as a status text.
 */
public interface AptvEngineListener$NotificationListener {
	void onNotificationResult(String result);
}
