/*
 * Shows a non-cancelable network-problem dialog whose only visible button closes it and exits the
 * application through NetworkErrorDialogListener. WifiDialogOkListener posts it to the UI thread
 * when Wi-Fi was not reported off in time.
 */
package com.ellavik.android.util;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellavik.android.ui.views.CustomDialog;
import com.myplexetisalat.aptv.R;

class RetryNetworkRunnable implements Runnable {
	
	final NetworkMonitor monitor;
	
	RetryNetworkRunnable(NetworkMonitor monitor) {
		
		this.monitor = monitor;
	}
	
	@Override
	public void run() {
		
		CustomDialog dialog =  new CustomDialog(monitor.context);
		dialog.setContentView(R.layout.versionupdate);
		Button okButton = (Button) dialog.findViewById(R.id.okButton);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
		
		okButton.setText("Ok");
		cancelButton.setText("No");
		// The cancel button is hidden, leaving Ok as the only way out of the dialog.
		cancelButton.setVisibility(View.GONE);
		
		((TextView) dialog.findViewById(R.id.titletext)).setText("Info");
		((TextView) dialog.findViewById(R.id.tipText)).setText(
				"There is a problem with network connection," +
						"Please try again!");
		
		okButton.setOnClickListener(new NetworkErrorDialogListener(monitor, dialog));
		
		dialog.setCancelable(false);
		dialog.show();
	}
	
}
