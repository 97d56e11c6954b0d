/*
 * Callback that receives a remaining-time value from the server, with 0 and -1 reserved as
 * described below.
 */
package com.ellavik.android.util;

public interface OnRemaningTime {

	/**
	 * remaining time notified to user as soon as server sends the value this
	 * method is invoked
	 * 
	 * 0 : content can not be viewed -1: request could not be send properly
	 * 
	 * @param time
	 */
	public void onRemainingTime(long time);

}
