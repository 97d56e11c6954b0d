package com.ellavik.android.events;

/**
 * The app language was changed.
 */
public class LanguageSelectedEvent {
}
