package com.ellavik.android.events;

/**
 * Asks the mini player to pause.
 */
public class PlayBackPauseEvent {
}
