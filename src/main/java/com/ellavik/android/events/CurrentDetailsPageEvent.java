/*
 * Carries the card of the details page now on screen to its subscribers.
 */
package com.ellavik.android.events;

import com.ellavik.android.model.BaseCardData;

/**
 * The card whose details page is showing.
 */
public class CurrentDetailsPageEvent {
	public BaseCardData mCardData;

	public CurrentDetailsPageEvent(BaseCardData cardData) {
		mCardData = cardData;
	}
}
