/*
 * Delayed task that marks as checked the programme row whose position the item-click handler last
 * recorded.
 */
package com.ellavik.android.ui.views;

class EpgView$6$1
        implements Runnable {
    final EpgView$6 parent;

    EpgView$6$1(EpgView$6 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.epgView.epgList.setItemChecked(parent.position, true);
    }
}
