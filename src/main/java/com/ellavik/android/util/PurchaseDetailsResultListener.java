/*
 * Turns purchase-detail rows into a playback url for one access entry. It takes the purchase item
 * and data refs from the first row, then either signs or builds the url at once and hands it to
 * MediaUtil.deliverUrl. For the AIRTEL operator off wifi with a non-trial item, it first asks the
 * ManageMinutes endpoint for the minutes left. That request goes through a fresh
 * AptvHttpEngineImpl stored on MediaUtil, and RemainingTimeCallback finishes the url with the
 * returned value.
 */
package com.ellavik.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.ellavik.android.data.AccessInfoData;
import com.ellavik.android.engine.aidl.AptvEngineListener$ResultListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.ui.AppApplication;

import java.security.SignatureException;
import java.util.HashMap;
import java.util.List;

class PurchaseDetailsResultListener implements AptvEngineListener$ResultListener {
	final MediaUtil outer;
	/**
	 * isProgram from fetchMediaUrl; "1" selects Common.buildUrl, and other values select the
	 * signed url.
	 */
	final String flag;
	final AccessInfoData accessInfo;
	/**
	 * Time value from fetchMediaUrl (the time server result or 0), passed as the time argument
	 * when signing.
	 */
	final long remainingTime;
	/**
	 * Session id from fetchMediaUrl; on the getMediaUrl path this is the notification id.
	 */
	final String requestId;
	final MediaUrlFetchListener listener;
	final AptvEngineImpl engine;
	
	PurchaseDetailsResultListener(
			MediaUtil outer,
			String flag,
			AccessInfoData accessInfo,
			long remainingTime,
			String requestId,
			MediaUrlFetchListener listener,
			AptvEngineImpl engine) {
		this.outer = outer;
		this.flag = flag;
		this.accessInfo = accessInfo;
		this.remainingTime = remainingTime;
		this.requestId = requestId;
		this.listener = listener;
		this.engine = engine;
	}

	@Override
	public void ResultSet(List<HashMap<String, String>> result) {
		String url = null;
		String purchaseItemRef = new String();
		String purchaseDataRef = new String();
		
		// Only the first row is read. No rows, or missing or empty values, fall back to "trial",
		// so a row with PURCHASEITEM_ID_NAME "" and no PURCHASEDATA_ID_NAME gives trial for both.
		if (result != null && result.size() > 0) {
			purchaseDataRef = result.get(0).get("PURCHASEDATA_ID_NAME");
			purchaseItemRef = result.get(0).get("PURCHASEITEM_ID_NAME");
		}
		if (TextUtils.isEmpty(purchaseItemRef)) {
			purchaseItemRef = "trial";
		}
		if (TextUtils.isEmpty(purchaseDataRef)) {
			purchaseDataRef = "trial";
		}

		// For this operator, wifi or a trial item plays immediately, and otherwise the minutes
		// left are requested first. A null or disconnected network also takes the request branch,
		// since the first test fails.
		if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.AIRTEL) {
			ConnectivityManager connManager = (ConnectivityManager) outer.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			if (networkInfo != null
					&& networkInfo.isConnected()
					&& (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || purchaseItemRef
							.equalsIgnoreCase("trial"))) {
				if (!flag.equalsIgnoreCase("1")) {
					try {
						// Temporal url, generate based on ServiceTypeID
						url = AptvEngineUtils.buildSignedUrl(outer.context, accessInfo.accessUrl,
								outer.cardData.title, ""
										+ outer.cardData.getServiceTypeId(),
								purchaseItemRef, purchaseDataRef, null,
								accessInfo.accessType, remainingTime,
								requestId);
					} catch (SignatureException e) {
						e.printStackTrace();
					}
				} else {
					url = Common.buildUrl(accessInfo.accessUrl,
							accessInfo.serviceId, outer.context, purchaseItemRef,
							purchaseDataRef, requestId);
				}
				MediaUtil.deliverUrl(url, listener);
			} else {
				// Ask the server for the remaining minutes of the purchase
				// before building the url
				RemainingTimeCallback timeCallback = new RemainingTimeCallback(this, purchaseItemRef, purchaseDataRef);
				// The request is sent as form-encoded with an empty body map; the refs travel in
				// the query string.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("aContentType", "application/x-www-form-urlencoded");
				HashMap<String, String> params = new HashMap<String, String>();
				if (outer.httpEngine != null) {
					outer.httpEngine.asyncRunning = false;
				}
				outer.httpEngine = new AptvHttpEngineImpl(outer.context);
				outer.httpEngine.setBodyParams(params);
				String serverIp = "";
				try {
					serverIp = outer.context.getPackageManager()
							.getApplicationInfo(outer.context.getPackageName(), PackageManager.GET_META_DATA).metaData
							.getString("sgduip");
				} catch (Exception e) {
					// server address missing from the manifest, the host stays empty
				}
				// Refs are percent-encoded with Uri.encode, so an item ref of a b is sent as
				// a%20b.
				String requestUrl = "http://" + serverIp + "/RequestResponse/ManageMinutes?purchaseItem="
						+ Uri.encode(purchaseItemRef) + "&purchaseData=" + Uri.encode(purchaseDataRef)
						+ "&IsRTSP=yes";
				// The session header from sessionData is added only when a header name is set.
				if (sessionData.getInstance().headerName != null) {
					headers.put(sessionData.getInstance().headerName, sessionData.getInstance().headerValue);
				}
				outer.httpEngine.setHeaders(headers);
				// RemainingTimeReader parses the body and calls timeCallback on the main thread,
				// which builds and delivers the url.
				outer.httpEngine.getAsync(requestUrl, new RemainingTimeReader(outer, timeCallback));
			}
		} else {
			// Other operators
			if (!flag.equalsIgnoreCase("1")) {
				try {
					// Temporal url, generate based on ServiceTypeID
					url = AptvEngineUtils.buildSignedUrl(outer.context, accessInfo.accessUrl,
							outer.cardData.title, ""
									+ outer.cardData.getServiceTypeId(),
							purchaseItemRef, purchaseDataRef, null,
							accessInfo.accessType, remainingTime, requestId);
				} catch (SignatureException e) {
					e.printStackTrace();
				}
			} else {
				url = Common.buildUrl(accessInfo.accessUrl,
						accessInfo.serviceId, outer.context, purchaseItemRef,
						purchaseDataRef, requestId);
			}
			MediaUtil.deliverUrl(url, listener);
		}
	}
}
