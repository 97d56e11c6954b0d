/*
 * Click handler that steps the date strip back one day. It lowers the view's shared
 * selectedPosition and scrolls the date list to it, and does nothing once index 0 (today) is
 * reached.
 */
package com.ellavik.android.ui.views;

import android.view.View;

class EpgView$2
        implements View.OnClickListener {
    final EpgView epgView;

    EpgView$2(EpgView epgView) {
        this.epgView = epgView;
    }

    @Override
    public void onClick(View view) {
        if (epgView.selectedPosition > 0) {
            epgView.selectedPosition = (epgView.selectedPosition - 1);
            epgView.dateList.smoothScrollToPosition(epgView.selectedPosition);
        }
    }
}
