/*
 * Pairs a suggested card with its heading line; the one-argument constructor leaves message null,
 * so a subscriber must handle a card with no line.
 */
package com.ellavik.android.events;

import com.ellavik.android.model.BaseCardData;

/**
 * A card offered over the current player, with the line shown above it.
 */
public class AddCardToSuggestionItem {
	public BaseCardData cardData;
	public String message;

	public AddCardToSuggestionItem(BaseCardData cardData) {
		this.cardData = cardData;
	}

	public AddCardToSuggestionItem(BaseCardData cardData, String message) {
		this.cardData = cardData;
		this.message = message;
	}
}
