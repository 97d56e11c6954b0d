/*
 * Delayed task that marks the date list row at the view's current selectedPosition as checked.
 */
package com.ellavik.android.ui.views;

class EpgView$4$1
        implements Runnable {
    final EpgView$4 parent;

    EpgView$4$1(EpgView$4 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.epgView.dateList.setItemChecked(parent.epgView.selectedPosition, true);
    }
}
