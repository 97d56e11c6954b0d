/*
 * Bridges the data-connection notice dialog to NetworkUtil: the positive choice turns Wi-Fi on and
 * the negative choice turns mobile data on, using the stored context.
 */
package com.ellavik.android.util;

import android.content.Context;

final class DataConnectionDialogListener implements AlertDialogUtil$NoticeDialogListener {
	final Context context;
	
	DataConnectionDialogListener(Context context) {
		this.context = context;
	}
	
	@Override
	public final void onPositive() {
		NetworkUtil.enableWifi(this.context);
	}

	@Override
	public final void onNegative() {
		NetworkUtil.enableMobileData(this.context);
	}

}
