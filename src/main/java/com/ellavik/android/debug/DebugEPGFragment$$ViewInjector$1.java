/*
 * Click handler for the refresh button; it re-reads the session and redraws the EPG status.
 */
package com.ellavik.android.debug;

import android.view.View;

final class DebugEPGFragment$$ViewInjector$1 implements View.OnClickListener {
  final DebugEPGFragment fragment;

  DebugEPGFragment$$ViewInjector$1(DebugEPGFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onClick(android.view.View view) {
    fragment.updateEpgStatus();
  }
}
