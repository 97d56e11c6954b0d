/*
 * Carries the clicked view, the card and its card type to the promo check; fromplay is true for a
 * play click and false for a details click.
 */
package com.ellavik.android.events;

import android.view.View;

import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.cards.ExplorerCard$CardType;

/**
 * A play or details click that first asks the operator's promo check.
 */
public class ValidateUserInput {
	public View view;
	public boolean fromplay;
	public BaseCardData mPackCardData;
	public ExplorerCard$CardType cardType;

	public ValidateUserInput(View view, boolean fromplay, BaseCardData cardData, ExplorerCard$CardType cardType) {
		this.view = view;
		this.fromplay = fromplay;
		mPackCardData = cardData;
		this.cardType = cardType;
	}
}
