/*
 * Runnable that reloads the EPG for its stored date string, trimmed first, without showing the
 * loading placeholders.
 */
package com.ellavik.android.ui.views;

class EpgView$1
        implements Runnable {
    final EpgView epgView;
    final String text;

    EpgView$1(EpgView epgView, String text) {
        this.epgView = epgView;
        this.text = text;
    }

    @Override
    public void run() {
        epgView.loadEpg(this.text.trim(), false);
    }
}
