/*
 * Holds one notification row's checkbox; the constructor takes the adapter and a byte and stores
 * neither.
 */
package com.ellavik.android.ui.fragment;

import android.widget.CheckBox;

/**
 * Row holder of NotificationFragment$MyCustomAdapter.
 */
class NotificationFragment$MyCustomAdapter$ViewHolder {
	CheckBox checkBox;

	NotificationFragment$MyCustomAdapter$ViewHolder(NotificationFragment$MyCustomAdapter adapter, byte ignored) {
	}
}
