/*
 * Binds the EPG debug page's views by id and wires two clicks: refresh calls updateEpgStatus, and
 * clean-history resets last_played before refreshing. Each lookup uses findRequiredView, so a
 * layout missing any of these ids fails at inject time. reset nulls the five view fields but
 * leaves the click listeners on the views.
 */
package com.ellavik.android.debug;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.myplexetisalat.aptv.R;

public class DebugEPGFragment$$ViewInjector {
  public static void inject(Finder finder, final com.ellavik.android.debug.DebugEPGFragment target, Object source) {
    View view;
    target.mEPGStatus = (android.widget.TextView) finder.findRequiredView(source, R.id.status_epg, "field 'mEPGStatus'");
    target.mAccountEnquiry = (android.widget.TextView) finder.findRequiredView(source, R.id.status_account_enquiry, "field 'mAccountEnquiry'");
    view = finder.findRequiredView(source, R.id.status_refresh, "field 'mEPGRefresh' and method 'initViews'");
    target.mEPGRefresh = (android.widget.Button) view;
    view.setOnClickListener(new DebugEPGFragment$$ViewInjector$1(target));
    target.mMSISDNToggler = (android.widget.TextView) finder.findRequiredView(source, R.id.msisdn_on_off, "field 'mMSISDNToggler'");
    target.mMSISDNumber = (android.widget.TextView) finder.findRequiredView(source, R.id.msisdn_number, "field 'mMSISDNumber'");
    // The clean-history view is not kept in a field; only its listener is attached.
    view = finder.findRequiredView(source, R.id.clean_playback_history, "method 'cleanPlayBackHistory'");
    view.setOnClickListener(new DebugEPGFragment$$ViewInjector$2(target));
  }

  public static void reset(com.ellavik.android.debug.DebugEPGFragment target) {
    target.mEPGStatus = null;
    target.mAccountEnquiry = null;
    target.mEPGRefresh = null;
    target.mMSISDNToggler = null;
    target.mMSISDNumber = null;
  }
}
