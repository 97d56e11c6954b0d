package com.ellavik.android.ui.views;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvdmimpl.AptvDMImpl;
import com.ellavik.android.engine.helper.aptvlazyloadingimpl.AptvLazyLoadingImpl;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.net.AptvPushNotificationImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.util.Common;
import com.ellavik.android.util.NetworkMonitor;
import com.myplexetisalat.aptv.R;

/**
 * Base activity that creates the library tasks and stops them when the
 * activity finishes.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * variables declaration for instances of the classes associated with this
	 * class's functionality
	 */
	// ! connectivity manager listening to connectivity changes
	private NetworkMonitor networkMonitor;
	// ! tasks of the library
	public AptvEngineImpl engine = null;
	/**
	 * These fields are public and stay null until onCreate runs; stopDataTasks checks each one for
	 * null before using it.
	 */
	public AptvDMImpl dataManager = null;
	public AptvPushNotificationImpl pushNotification = null;
	public AptvParserImpl parser = null;
	public AptvLazyLoadingImpl lazyLoading = null;

	public Context context = null; // ! context object of the activity

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		context = this; // ! references this activity context instance

		// ! instantiates the objects of the classes associated with this class
		engine = new AptvEngineImpl(this);
		dataManager = new AptvDMImpl(this);
		pushNotification = new AptvPushNotificationImpl(this);
		parser = new AptvParserImpl(this);
		lazyLoading = new AptvLazyLoadingImpl(this);

		// The library objects are built before super.onCreate, so they already exist when the
		// framework's own create step runs.
		super.onCreate(savedInstanceState);
		// ! function to get the screen density of the device
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// This is a shared static field, so the activity created last sets the density value for
		// the whole app.
		Common.screenDensity = metrics.densityDpi;

		// ! check for application deployment
		String deploymentMode = getString(R.string.approach);
		// ! if deployment mode is wifi
		if (deploymentMode.equalsIgnoreCase("wifi")) {
			// The monitor exists only when the approach resource equals "wifi", ignoring case, and
			// onDestroy repeats the same check before stopping it.
			networkMonitor = new NetworkMonitor(this);
			networkMonitor.startMonitoring();
		}
	}

	@Override
	protected void onDestroy() {
		// ! check for application deployment
		String deploymentMode = getString(R.string.approach);
		// ! if deployment mode is wifi
		if (deploymentMode.equalsIgnoreCase("wifi")) {
			// This uses the same guard as onCreate, because networkMonitor is null in every other
			// deployment mode.
			networkMonitor.stopMonitoring();
		}
		super.onDestroy();

	}

	@Override
	public void finish() {
		// Tasks are stopped on every finish, including the one from onBackPressed, before the
		// activity closes.
		stopDataTasks();
		super.finish();
	}

	/**
	 * Stops the engine and the data manager tasks.
	 */
	private void stopDataTasks() {
		if (engine != null) {
			engine.active = false;
		}
		if (dataManager != null) {
			sessionData.getInstance();
			dataManager.ready = false;
			sessionData.getInstance();
		}
	}

	@Override
	public void onBackPressed() {
		// finish stops the data tasks first, and super.onBackPressed then does the default back
		// handling.
		finish();
		super.onBackPressed();
	}

	/**
	 * method for displaying alert dialog for version update in the application;
	 * the tasks are stopped when 'ok' button is clicked
	 * 
	 * @param message
	 *            : message to be displayed as the title of the alert dialog
	 * @param tip
	 *            : message to be displayed below the alert message in the alert
	 *            dialog
	 * @param buttonMessage
	 *            : message to be displayed in the OK button at the alert dialog
	 */
	public final void showVersionUpdateDialog(String message, String tip, String buttonMessage) {
		// Any failure while building the dialog is printed and swallowed, and no dialog is shown.
		try {

			final CustomDialog dialog = new CustomDialog(this);
			dialog.setContentView(R.layout.versionupdate);
			final Button okButton = (Button) dialog.findViewById(R.id.okButton);
			Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
			okButton.setText(buttonMessage);
			cancelButton.setVisibility(View.GONE); // hiding cancel button on user interface
			TextView titleText = (TextView) dialog.findViewById(R.id.titletext);
			titleText.setText(message);
			TextView tipText = (TextView) dialog.findViewById(R.id.tipText);
			tipText.setText(tip);

			// ! adding the onclick action to ok button
			okButton.setOnClickListener(new View.OnClickListener() {

				private boolean enabled = true;

				@Override
				public void onClick(View v) {
					try {
						// ! check for wifi is enabled , on upgrading the version
						if (sessionData.getInstance().sessionMap.get("isWifiEnabled") != null) {
							// The cast throws if a non-Boolean is stored under this key, and the
							// catch below absorbs that. Wifi is switched on only when the flag is
							// true and the network type is not 2.
							if (((Boolean) sessionData.getInstance().sessionMap.get("isWifiEnabled")
									&& Common.getNetworkType(context) != 2)) {
								WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
								wifiManager.setWifiEnabled(true);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This step runs even if the wifi step threw, since each step has its own
					// catch. The dialog itself is never dismissed here.
					try {
						// ! stop all the task in the app
						if (enabled) {
							stopDataTasks();
							AptvEngineUtils.shutdown();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// ! stops the dialog
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			// With the cancel button hidden and the dialog not cancelable, the ok button is the
			// only control that acts on it.
			dialog.setCancelable(false);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
