package com.ellavik.android.events;

/**
 * Now-playing data has changed.
 */
public class EPGUpdateEvent {
}
