package com.ellavik.android.events;

/**
 * A card list was scrolled up.
 */
public class ListViewUpScrolledEvent {
}
