package com.ellavik.android.events;

/**
 * The current card could not be played.
 */
public class PlayBackFailedEvent {
}
