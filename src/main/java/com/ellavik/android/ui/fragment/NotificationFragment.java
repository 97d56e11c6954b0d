/*
 * Settings screen with a notifications switch, an autoplay switch and a list of notification
 * categories. The notifications switch starts from the saved notification_on_off flag, writes the
 * flag back on each change and redraws the category rows, which
 * NotificationFragment$MyCustomAdapter enables only while the switch is on. Lifting a finger off
 * that switch also opens a yes/no dialog. The yes answer flips the switch; the no answer
 * re-registers for push notifications and reports the current state. The autoplay switch copies
 * its state into the key_playOrNot preference and ApplicationSettings.analyticsEnabled, then
 * reports it to both trackers.
 */
package com.ellavik.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.model.NotificationInfo;
import com.ellavik.android.util.AlertDialogUtil;
import com.ellavik.android.util.AlertDialogUtil$NoticeDialogListener;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.AppsFlyerTracker;
import com.ellavik.android.util.PushNotificationUtil;
import com.ellavik.android.util.SharedPrefUtils;
import com.myplexetisalat.aptv.R;

import java.util.ArrayList;

public class NotificationFragment extends BaseFragment {
	
	Switch notificationSwitch;
	Switch autoplaySwitch;
	/**
	 * Set on each touch of the notifications switch: 1 when the switch was off and 2 when it was
	 * on. The dialog passes it to PushNotificationUtil.registerForNotifications.
	 */
	int selectedAction;

	public static NotificationFragment newInstance() {
		final NotificationFragment fragment = new NotificationFragment();
	    Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_notification, container, false);

		boolean notifyPref = SharedPrefUtils.getBoolean(view.getContext(),getResources().getString(R.string.notification_on_off));
		notificationSwitch = (Switch)view. findViewById(R.id.notifiactions);
		notificationSwitch.setChecked(notifyPref);

		notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPrefUtils.putBoolean(view.getContext(),getResources().getString(R.string.notification_on_off),isChecked);
				// Rebinds the category rows, which are enabled only while the switch is on.
				adapter.notifyDataSetChanged();
			
			}
		});



		// This listener runs before the switch handles the touch itself, so the state read here is
		// the state before this tap.
		notificationSwitch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				String message = "";
				if (!notificationSwitch.isChecked()) {
					selectedAction =1;
					message = "ON";
				} else {
					selectedAction =2;
					message = "OFF";
				}
				// Only ACTION_UP opens the dialog; other actions just recompute the message.
				switch (event.getAction())
				{
					case MotionEvent.ACTION_UP:

						AlertDialogUtil.showNoticeDialog(getActivity(),getString(R.string.app_name),"Do you want to turn " + message + " Notifications", "Yes", "No", new AlertDialogUtil$NoticeDialogListener() {
							@Override
							final public void onPositive() {
								// Inverts whatever state the switch holds when the answer arrives.
								// A real change fires the checked-change listener, which saves the
								// flag and redraws the rows.
								notificationSwitch.setChecked(!notificationSwitch.isChecked());
							}

							@Override
							final public void onNegative() {
								PushNotificationUtil.registerForNotifications(getActivity(),true,selectedAction);

								// Setting the value the switch already has does not fire the
								// checked-change listener, so nothing is saved here.
								notificationSwitch.setChecked(notificationSwitch.isChecked());
								Analytics analytics = Analytics.getInstance();
								// Reports the switch state with the flag true, whereas the
								// autoplay switch reports with false.
								analytics.trackAutoplay(notificationSwitch.isChecked(),true);
								AppsFlyerTracker.trackNotificationSettings(notificationSwitch.isChecked(),true);

							}

						});
						break;
				}
				// Returning false leaves the event unconsumed, so the switch still processes the
				// tap.
				return false;
			}
		});
		
		autoplaySwitch=(Switch)view.findViewById(R.id.autoplay);
		// Starts from ApplicationSettings.analyticsEnabled, the same field that this switch's
		// listener refreshes from key_playOrNot.
		autoplaySwitch.setChecked(ApplicationSettings.analyticsEnabled);
		autoplaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPrefUtils.putBoolean(view.getContext(),getResources().getString(R.string.key_playOrNot),isChecked);
				// Reading the stored value back keeps ApplicationSettings.analyticsEnabled equal
				// to what was just saved.
				ApplicationSettings.analyticsEnabled=SharedPrefUtils.getBoolean(view.getContext(),getResources().getString(R.string.key_playOrNot));
				Analytics analytics = Analytics.getInstance();
				analytics.trackAutoplay(autoplaySwitch.isChecked(),false);
				AppsFlyerTracker.trackNotificationSettings(autoplaySwitch.isChecked(),false);
			}
		});
		
		// Seven categories, all unselected each time the view is created. Ticks made through the
		// adapter are held in these objects.
		notifications = new ArrayList<NotificationInfo>();
		notifications.add(new NotificationInfo("Entertainment", false));
		notifications.add(new NotificationInfo("News", false));
		notifications.add(new NotificationInfo("Devotional", false));
		notifications.add(new NotificationInfo("Videos", false));
		notifications.add(new NotificationInfo("Movies", false));
		notifications.add(new NotificationInfo("MusicChannel", false));
		notifications.add(new NotificationInfo("Comedy Content", false));
		adapter = new NotificationFragment$MyCustomAdapter(this, view.getContext(), notifications);
		ListView listview = (ListView) view.findViewById(R.id.listView1);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
			}
		});
		
		return view;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * Redrawn by the notifications switch's listener. Both are set up in onCreateView before the
	 * user can toggle the switch.
	 */
	NotificationFragment$MyCustomAdapter adapter = null;
	private ArrayList<NotificationInfo> notifications;
	
	
}
