/*
 * Debug page with a send-browse button and a switch for a video view setting. onCreateView
 * inflates the layout, injects the button and looks up the switch by id. onActivityCreated then
 * loads the saved flag, defaulting to false, and attaches the change and touch listeners. The
 * change listener writes under the same string-resource key read here, so both must keep using
 * that resource.
 */
package com.ellavik.android.debug;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ellavik.android.ui.fragment.BaseFragment;
import com.ellavik.android.util.SharedPrefUtils;
import com.myplexetisalat.aptv.R;

public class DebugAnalyticsFragment extends BaseFragment {

    @InjectView(R.id.debug_event_sendbrowse)
    Button mSendBrowseButton;

    /**
     * Found by hand in onCreateView rather than injected, so the injector's reset does not clear
     * it.
     */
    Switch videoSwitch;

    public static DebugAnalyticsFragment newInstance() {
        DebugAnalyticsFragment fragment = new DebugAnalyticsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_debug_analytics, container, false);
        ButterKnife.inject(this, v);
        videoSwitch = (Switch)v.findViewById(R.id.video_switch);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean isSwitchOn = SharedPrefUtils.getBooleanWithDefault(getActivity(),getResources().
                getString(R.string.videoView_on_off), false);
        // Set before the change listener is attached, so restoring the saved state does not write
        // it back.
        videoSwitch.setChecked(isSwitchOn);
        videoSwitch.setOnCheckedChangeListener(new DebugAnalyticsFragment$1(this));

        videoSwitch.setOnTouchListener(new DebugAnalyticsFragment$2(this));

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
