/*
 * Gives each fragment its own ScopedBus. Attaching to a non-null activity calls resumed and then
 * registers the fragment on that bus, and detaching calls paused. onBackPressed returns false
 * unless a subclass overrides it.
 */
package com.ellavik.android.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.ellavik.android.events.ScopedBus;

public class BaseFragment extends Fragment {

    final ScopedBus bus;

    public BaseFragment() {
        bus = new ScopedBus();
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A null activity skips the bus setup, but onDetach still calls paused.
        if(activity!=null){
            bus.resumed();
            bus.register(this);
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        bus.paused();
    }

    /**
     * Subclasses that wish to consume the back button should override this method.
     */
    public boolean onBackPressed() {return false;}
}
