package com.ellavik.android.ui.cards;

import android.view.View;

/**
 * Re-enables clicks on the card view. ExplorerCard$1 posts it two seconds after disabling clicks,
 * so taps within that window are ignored.
 */
class ExplorerCard$1$1 implements Runnable {
    final ExplorerCard$1 outer;
    final View view;

    ExplorerCard$1$1(ExplorerCard$1 outer, View view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public void run() {
        view.setClickable(true);
    }
}
