package com.ellavik.android.ui.cards;

/**
 * Explorer cards react to taps and show overlays, and Details cards drop them.
 */
public enum ExplorerCard$CardType
{
    Explorer, Details;
}
