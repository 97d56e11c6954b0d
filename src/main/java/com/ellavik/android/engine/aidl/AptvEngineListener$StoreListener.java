/*
 * Completion callback with no arguments, so success and failure look the same to the listener.
 */
package com.ellavik.android.engine.aidl;

/**
 * Called once a store operation has ended, whether it succeeded or not.
 */
public interface AptvEngineListener$StoreListener {
	void onComplete();
}
