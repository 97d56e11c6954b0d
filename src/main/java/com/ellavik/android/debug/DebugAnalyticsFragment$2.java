/*
 * Touch listener that locks a debug switch on devices older than Android 4.1 and shows a toast
 * when the finger is lifted.
 */
package com.ellavik.android.debug;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

class DebugAnalyticsFragment$2 implements View.OnTouchListener {
  final DebugAnalyticsFragment fragment;

  DebugAnalyticsFragment$2(DebugAnalyticsFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * The player choice is stored only on Jelly Bean (API 16) and above (see $1), so below that the
   * touch is consumed and the switch does not move.
   */
  @Override public boolean onTouch(View view, MotionEvent event) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      // Returning false lets the switch handle the touch as usual.
      return false;
    }
    // Only on ACTION_UP, so a tap gives one toast rather than one per move event.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      Toast.makeText(fragment.getActivity(), "ExoPlayer needs Android 4.1", Toast.LENGTH_SHORT).show();
    }
    return true;
  }
}
