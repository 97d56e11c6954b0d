/*
 * Clears the playback history by storing "NA" as last_played, then refreshes the status so the new
 * value shows at once.
 */
package com.ellavik.android.debug;

import android.view.View;

import com.ellavik.android.util.SharedPrefUtils;

final class DebugEPGFragment$$ViewInjector$2 implements View.OnClickListener {
  final DebugEPGFragment fragment;

  DebugEPGFragment$$ViewInjector$2(DebugEPGFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onClick(android.view.View view) {
    SharedPrefUtils.putString(fragment.getActivity(), "last_played", "NA");
    fragment.updateEpgStatus();
  }
}
