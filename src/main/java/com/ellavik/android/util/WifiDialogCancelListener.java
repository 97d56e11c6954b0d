/*
 * Handles the Exit button of the Wi-Fi prompt from NetworkMonitorReceiver: it closes the prompt
 * and then exits the application, with no exception handling.
 */
package com.ellavik.android.util;

import android.view.View;

import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.ui.views.CustomDialog;

class WifiDialogCancelListener implements View.OnClickListener
{	
	final CustomDialog dialog;
	final NetworkMonitor monitor;
	
	WifiDialogCancelListener(NetworkMonitor monitor, CustomDialog dialog)
	{
		this.monitor = monitor;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) 
	{
		dialog.dismiss();
		AptvEngineUtils.exitApplication();
	}
}
