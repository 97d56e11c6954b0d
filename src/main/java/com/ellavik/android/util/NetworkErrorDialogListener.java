/*
 * Handles the Ok button of the network-error dialog built by RetryNetworkRunnable: it closes that
 * dialog and then exits the application.
 */
package com.ellavik.android.util;

import android.view.View;

import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.ui.views.CustomDialog;

class NetworkErrorDialogListener implements View.OnClickListener {
	
	final CustomDialog dialog;
	final NetworkMonitor monitor;
	
	NetworkErrorDialogListener(NetworkMonitor monitor, CustomDialog dialog) {
		this.monitor = monitor;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// Any exception from dismissing or exiting is printed rather than rethrown.
		try{
			dialog.dismiss();
			AptvEngineUtils.exitApplication();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
