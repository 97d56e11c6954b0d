package com.ellavik.android.events;

/**
 * A card list was scrolled down.
 */
public class ListViewDownScrolledEvent {
}
