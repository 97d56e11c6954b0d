/*
 * Carries a card to open in its details page; the one-argument constructor leaves
 * launchRelatedVideo false, so the plain details page opens.
 */
package com.ellavik.android.events;

import com.ellavik.android.model.BaseCardData;

/**
 * Opens the details page of a card, on its related videos page when launchRelatedVideo is set.
 */
public class DetailsFragmentEvent {
	public BaseCardData mCardData;
	public boolean launchRelatedVideo;

	public DetailsFragmentEvent(BaseCardData cardData) {
		mCardData = cardData;
	}

	public DetailsFragmentEvent(BaseCardData cardData, boolean launchRelatedVideo) {
		mCardData = cardData;
		this.launchRelatedVideo = launchRelatedVideo;
	}
}
