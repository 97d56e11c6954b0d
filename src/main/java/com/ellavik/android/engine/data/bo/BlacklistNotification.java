/*
 * Fragment pairing a program key with a notification id.
 */
package com.ellavik.android.engine.data.bo;

public class BlacklistNotification extends BaseFragment {

	public String programKey;
	public String notificationId;
}
