/*
 * Finishes the remaining-minutes path of PurchaseDetailsResultListener on the main thread. It
 * records the server value on MediaUtil, then branches. A value of 0 drops the
 * SUBSCRIPTION_DETAILS entry whose PITEM_REF_NAME equals the item ref and shows an expiry toast,
 * -1 shows a retry toast, and any other value builds and delivers the url. The two toast branches
 * do not call the listener.
 */
package com.ellavik.android.util;

import android.widget.Toast;

import com.ellavik.android.engine.utils.AptvEngineUtils;

import java.security.SignatureException;

class RemainingTimeCallback implements OnRemaningTime {
	final PurchaseDetailsResultListener outer;
	final String itemRef;
	final String dataRef;
	
	RemainingTimeCallback(PurchaseDetailsResultListener outer, String itemRef, String dataRef) {
		this.outer = outer;
		this.itemRef = itemRef;
		this.dataRef = dataRef;
	}
	
	@Override
	public final void onRemainingTime(long time) {
		outer.outer.remainingTime = time;
		outer.outer.remainingTimeString = String.valueOf(outer.outer.remainingTime);
		if (outer.outer.remainingTime == 0) {
			if (itemRef != null) {
				outer.engine.removeEntry("SUBSCRIPTION_DETAILS",
						"PITEM_REF_NAME", itemRef);
			}
			Toast.makeText(outer.outer.context,
					"Your Subscription got Expired.Please subscribe",
					Toast.LENGTH_LONG).show();
		} else if (outer.outer.remainingTime == -1) {
			Toast.makeText(
					outer.outer.context,
					"Sorry ! Unable to process your request now .Please try again",
					Toast.LENGTH_LONG).show();
		} else {
			String url = null;
			if (!outer.flag.equalsIgnoreCase("1")) {
				// The server value is passed as text in the slot that is null on the other paths,
				// and the earlier time-server value stays the time argument; a server value of 30
				// is sent as "30".
				try {
					// Temporal url, generate based on ServiceTypeID
					url = AptvEngineUtils.buildSignedUrl(outer.outer.context,
							outer.accessInfo.accessUrl, outer.outer.cardData.title, ""
									+ outer.outer.cardData.getServiceTypeId(),
							itemRef, dataRef, "" + outer.outer.remainingTime,
							outer.accessInfo.accessType, outer.remainingTime, outer.requestId);
				} catch (SignatureException e) {
					e.printStackTrace();
				}
			} else {
				url = Common.buildUrl(outer.accessInfo.accessUrl,
						outer.accessInfo.serviceId, outer.outer.context, itemRef, dataRef,
						outer.requestId);
			}
			MediaUtil.deliverUrl(url, outer.listener);
		}
	}
}
