/*
 * Carries a card for the mini player's list; startDelay picks a delayed start, and the constructor
 * leaves notificationId null.
 */
package com.ellavik.android.events;

import com.ellavik.android.model.BaseCardData;

/**
 * Asks the mini player to put a card in front of its list and play it, at once or after a delay.
 */
public class AddCardToPlayList {
	public BaseCardData cardData;
	public boolean startDelay;
	public String notificationId;

	public AddCardToPlayList(BaseCardData cardData, boolean startDelay) {
		this.cardData = cardData;
		this.startDelay = startDelay;
	}
}
