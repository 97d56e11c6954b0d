/*
 * Delayed task that scrolls the date list back to its first row, which is today.
 */
package com.ellavik.android.ui.views;

class EpgView$5
        implements Runnable {
    final EpgView epgView;

    EpgView$5(EpgView epgView) {
        this.epgView = epgView;
    }

    @Override
    public void run() {
        epgView.dateList.setSelection(0);
    }
}
