/*
 * Click handler that steps the date strip forward one day and scrolls the date list to it. It is
 * capped at the last dateLabels entry, so with seven labels, index 6 is the last and further
 * clicks do nothing.
 */
package com.ellavik.android.ui.views;

import android.view.View;

class EpgView$3
        implements View.OnClickListener {
    final EpgView epgView;

    EpgView$3(EpgView epgView) {
        this.epgView = epgView;
    }

    @Override
    public void onClick(View view) {
        if (epgView.selectedPosition < epgView.dateLabels.length - 1) {
            epgView.selectedPosition = (1 + epgView.selectedPosition);
            epgView.dateList.smoothScrollToPosition(epgView.selectedPosition);
        }
    }
}
