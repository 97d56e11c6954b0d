/*
 * Seven view kinds as plain enum constants, with no fields or behaviour of their own.
 */
package com.ellavik.android.ui.views;

/**
 * The views CardViewFactory.createView builds.
 */
public enum CardViewFactory$ViewType {
    VIEW_RELATED_PAGER, VIEW_BOTTOM_PAGE, VIEW_PLAYER_THUMBNAIL, RELATED_LIST_VIEW, VIEW_MEDIA_NEXT_ITEM, VIEW_EPG_LIST, VIEW_SUBSCRIPTION_PACKAGE
}
