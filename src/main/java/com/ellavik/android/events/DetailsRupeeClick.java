package com.ellavik.android.events;

/**
 * The price control of a details card was clicked.
 */
public class DetailsRupeeClick {
}
