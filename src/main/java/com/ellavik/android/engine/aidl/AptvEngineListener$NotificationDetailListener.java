/*
 * Callback that receives one notification as a map of string keys to string values.
 */
package com.ellavik.android.engine.aidl;

import java.util.HashMap;

public interface AptvEngineListener$NotificationDetailListener {
	void onNotificationDetail(HashMap<String, String> notification);
}
