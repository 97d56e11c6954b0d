/*
 * Waits for Wi-Fi status 2 from NetworkManager, then stops the pending error timer and closes the
 * progress dialog; any other status is ignored.
 */
package com.ellavik.android.util;

class WifiStatusListener implements OnWiFiStatusChangeListener{
	
	final WifiDialogOkListener owner;
	
	WifiStatusListener(WifiDialogOkListener owner){
		this.owner = owner;
	}

	@Override
	public final void onWiFiStatusChanged(final int status) {

		if(status == 2){

			try{
				this.owner.monitor.timer.cancel();
			}
			catch (Exception exception) {
				exception.printStackTrace();
			}

			if(this.owner.monitor.progressDialog != null){
				this.owner.monitor.progressDialog.dismiss();
			}
		}					
	}

}
