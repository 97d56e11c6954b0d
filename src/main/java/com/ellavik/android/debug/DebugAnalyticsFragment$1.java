/*
 * Stores the video switch state in shared preferences under the key from the videoView_on_off
 * string each time the switch flips. Below Jelly Bean nothing is written, so the stored value
 * stays as it was.
 */
package com.ellavik.android.debug;

import android.os.Build;
import android.widget.CompoundButton;

import com.ellavik.android.util.SharedPrefUtils;
import com.myplexetisalat.aptv.R;

class DebugAnalyticsFragment$1 implements CompoundButton.OnCheckedChangeListener {
  final DebugAnalyticsFragment fragment;

  DebugAnalyticsFragment$1(DebugAnalyticsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      
      SharedPrefUtils.putBoolean(fragment.getActivity(),fragment.getResources().
                            getString(R.string.videoView_on_off),isChecked);
                }
  }
}
