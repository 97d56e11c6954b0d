/*
 * Carries the card whose favourite control was clicked, along with the clicked view and its parent
 * group as passed in by the poster.
 */
package com.ellavik.android.events;

import android.view.View;
import android.view.ViewGroup;

import com.ellavik.android.model.BaseCardData;

/**
 * The favourite control of a card was clicked.
 */
public class FavouriteEvent {
	public BaseCardData mCardData;
	public ViewGroup viewGroup;
	public View view;

	public FavouriteEvent(BaseCardData cardData, ViewGroup viewGroup, View view) {
		mCardData = cardData;
		this.viewGroup = viewGroup;
		this.view = view;
	}
}
