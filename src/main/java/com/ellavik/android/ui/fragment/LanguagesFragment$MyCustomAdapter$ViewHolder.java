/*
 * Holds one language row's checkbox; the constructor takes the adapter and a byte and stores
 * neither.
 */
package com.ellavik.android.ui.fragment;

import android.widget.CheckBox;

/**
 * Row holder of LanguagesFragment$MyCustomAdapter.
 */
class LanguagesFragment$MyCustomAdapter$ViewHolder {
	CheckBox checkBox;

	LanguagesFragment$MyCustomAdapter$ViewHolder(LanguagesFragment$MyCustomAdapter adapter, byte ignored) {
	}
}
