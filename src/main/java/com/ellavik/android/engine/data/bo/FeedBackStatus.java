/*
 * Fragment of feedback flags, kept as strings, for one notification id.
 */
package com.ellavik.android.engine.data.bo;

public class FeedBackStatus extends BaseFragment {

	public String dontRemindStatus;
	public String feedbackSentStatus;
	public String notificationId;
	public String ignored;
}
