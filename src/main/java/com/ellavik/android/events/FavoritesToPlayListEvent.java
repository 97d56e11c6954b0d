/*
 * Carries the favourite card to open and whether its related videos page should open; the
 * constructor sets both.
 */
package com.ellavik.android.events;

import com.ellavik.android.model.BaseCardData;

/**
 * Opens the details page of a card picked from the favourites list.
 */
public class FavoritesToPlayListEvent {
	public BaseCardData mCardData;
	public boolean lauchRelatedVideo;

	public FavoritesToPlayListEvent(BaseCardData cardData, boolean lauchRelatedVideo) {
		mCardData = cardData;
		this.lauchRelatedVideo = lauchRelatedVideo;
	}
}
