package com.ellavik.android.adapter;

import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ellavik.android.model.BaseCardData;

/**
 * Holds the views and the card data of a search result row.
 */
class SearchCardHolder {
    public TextView title;
    public NetworkImageView thumbnail;
    /**
     * The card shown in the row, replaced on every bind.
     */
    public BaseCardData card;
}
