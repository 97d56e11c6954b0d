/*
 * Debug page showing whether the session holds EPG data and how many entries the EPG map has. It
 * also shows the last played content, the hardcoded-MSISDN flag and the session MSISDN.
 * onCreateView injects the views and fills them at once, and the refresh and clean-history clicks
 * call updateEpgStatus again later.
 */
package com.ellavik.android.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.ui.fragment.BaseFragment;
import com.ellavik.android.util.SharedPrefUtils;
import com.myplexetisalat.aptv.R;

import java.util.HashMap;
import java.util.List;

/**
 * Fragment for showing the debug information
 * Currently shows if an EPG is available and which is the last playing content.
 */
public class DebugEPGFragment extends BaseFragment {

    @InjectView(R.id.status_epg)
    TextView mEPGStatus;

    @InjectView(R.id.status_account_enquiry)
    TextView mAccountEnquiry;

    @InjectView(R.id.status_refresh)
    Button mEPGRefresh;

    @InjectView(R.id.msisdn_on_off)
    TextView mMSISDNToggler;

    @InjectView(R.id.msisdn_number)
    TextView mMSISDNumber;

    public static DebugEPGFragment newInstance() {
        DebugEPGFragment fragment = new DebugEPGFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public DebugEPGFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_debug_epg, container, false);
        ButterKnife.inject(this, v);
        // Must follow inject, since updateEpgStatus writes to the injected views.
        updateEpgStatus();
        return v;
    }


    @OnClick(R.id.status_refresh)
    public final void updateEpgStatus(){
        HashMap<String, List<ContentFragment>> epgMap = sessionData.getInstance().getEpgMap();
        if(epgMap == null || epgMap.isEmpty()){
            mEPGStatus.setText("EPG not available");
            // Returning here leaves the MSISDN views untouched, since they are only filled when
            // EPG data exists.
            return;
        }

        // The size is read from the session again rather than from epgMap.
        StringBuffer stringBuffer = new StringBuffer().append("EPG available :"+sessionData.getInstance().getEpgMap().size());
        stringBuffer.append("\n last played :" +SharedPrefUtils.getString(getActivity(), "last_played"));
        mEPGStatus.setText(stringBuffer.toString());
        // The flag comes from a boolean resource, so it reflects the build's setting rather than
        // runtime state.
        mMSISDNToggler.setText(getResources().getBoolean(R.bool.hardcoded_msisdn)?"MSISDN ON" : "MSISDN OFF");
        mMSISDNumber.setText(sessionData.getInstance().msisdn);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
