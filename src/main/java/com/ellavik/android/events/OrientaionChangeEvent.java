package com.ellavik.android.events;

/**
 * Asks the screen to switch between portrait and landscape.
 */
public class OrientaionChangeEvent {
}
