/*
 * Binds DebugAnalyticsFragment's send-browse button from the source view and attaches the click
 * handler that sends the browse event. reset drops only the button field, and the listener stays
 * on the view.
 */
package com.ellavik.android.debug;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.myplexetisalat.aptv.R;

public class DebugAnalyticsFragment$$ViewInjector {
  public static void inject(Finder finder, final com.ellavik.android.debug.DebugAnalyticsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.debug_event_sendbrowse, "field 'mSendBrowseButton' and method 'sendBrowseEvent'");
    target.mSendBrowseButton = (android.widget.Button) view;
    view.setOnClickListener(new DebugAnalyticsFragment$$ViewInjector$1(target));
  }

  public static void reset(com.ellavik.android.debug.DebugAnalyticsFragment target) {
    target.mSendBrowseButton = null;
  }
}
