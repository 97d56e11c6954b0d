/*
 * Click handler for the send-browse button: shows a long toast on the fragment's activity, then
 * fires the browse analytics event.
 */
package com.ellavik.android.debug;

import android.view.View;
import android.widget.Toast;

import com.ellavik.android.util.Analytics;

final class DebugAnalyticsFragment$$ViewInjector$1 implements View.OnClickListener {
  final DebugAnalyticsFragment fragment;

  DebugAnalyticsFragment$$ViewInjector$1(DebugAnalyticsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onClick(android.view.View view) {
    Toast.makeText(fragment.getActivity(), "send browse event", Toast.LENGTH_LONG).show();
    Analytics.sendBrowseEvent();
  }
}
