/*
 * Resolves a playable url for a service and hands it to a MediaUrlFetchListener. getMediaUrl
 * starts an access lookup, and its ServiceAccessResultListener picks a bandwidth tier through
 * selectAccessUrl, which either goes straight to fetchMediaUrl or first fetches a time value over
 * Volley. fetchMediaUrl signs a trial url for unsubscribed cards or looks up purchase details,
 * which PurchaseDetailsResultListener and RemainingTimeCallback turn into the url. Every path ends
 * in deliverUrl, and the listener classes write back into httpEngine, remainingTime and
 * remainingTimeString.
 */
package com.ellavik.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.ellavik.android.data.AccessInfoData;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl$32;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl$42;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.NullResultRunnable;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.model.BaseCardData;
import com.myplexetisalat.aptv.R;

import java.security.SignatureException;
import java.util.List;

public class MediaUtil {
	
	private static String TAG = "MediaUtil";
	
	public Context context;
	public PlaybackController playbackController;
	
	// Play-out related data
	public BaseCardData cardData;
	
	/**
	 * Replaced by PurchaseDetailsResultListener for each remaining-minutes request, after
	 * asyncRunning is cleared on the old one.
	 */
	public AptvHttpEngineImpl httpEngine = null;
	/**
	 * Written by RemainingTimeCallback with the minutes value from the server; remainingTimeString
	 * holds the same number as text.
	 */
	public long remainingTime = 0;
	public String remainingTimeString ;
	public String pendingUrl = null;
	
	public MediaUtil(Context context, BaseCardData cardData) {
		this.cardData = cardData;
		this.context = context;
		playbackController = PlaybackController.getInstance();
		
		httpEngine= new AptvHttpEngineImpl(this.context);
	}
	
	/**
	 * Reads the service's access urls (one per bandwidth) and picks, signs and delivers the one
	 * that suits the current network. The notification id (null when not opened from one) goes
	 * into the url as nid.
	 */
	public void getMediaUrl(String serviceId, String notificationId, MediaUrlFetchListener listener) {
		AptvEngineImpl engine = new AptvEngineImpl(context);
		engine.active = true;
		if (engine.store == null) {
			engine.store = new dataStore(context);
		}
		// The access lookup runs on the engine worker, started only after active is set and a
		// store exists. The notification id travels on as the request id, and connectivity is left
		// null so the listener reads the current network type.
		new AptvEngineImpl$42(engine, serviceId,
				new ServiceAccessResultListener(this, serviceId, listener, null, notificationId)).start();
	}

	/**
	 * Single exit for every path. A null listener drops the result, and a null or empty url
	 * becomes onUrlError, so callers may pass null when signing fails.
	 */
	static void deliverUrl(String mediaUrl, MediaUrlFetchListener listener) {
		if(listener != null) {
			if(TextUtils.isEmpty(mediaUrl)) {
				listener.onUrlError("No Url to play");
			} else {
				listener.onUrlFetched(mediaUrl);
			}
		}
	}
	
	/**
	 * Returns "" when an entry for bwType with a non-empty url exists, meaning delivery has been
	 * started, and null otherwise so the caller can try a lower bandwidth; in the null case the
	 * listener is not called here. When several entries share the bandwidth, the last one in the
	 * list wins.
	 */
	String selectAccessUrl(List<AccessInfoData> accessInfos, String bwType, String isProgram, MediaUrlFetchListener listener, String sessionid){
		AccessInfoData tempAccessInfo = null;

		for (AccessInfoData item : accessInfos) {
			if (item.accessBandwidth != null && item.accessBandwidth.equalsIgnoreCase(bwType)) {
				tempAccessInfo = item;
			}
		}

		if (tempAccessInfo != null && !TextUtils.isEmpty(tempAccessInfo.accessUrl)) {
			// now check is it temporal or not
			AccessInfoData sAccessInfoData = tempAccessInfo;
			// Access type "150" needs a time value from the time server first; both Volley
			// listeners continue into fetchMediaUrl, the error one with time 0.
			if (tempAccessInfo.accessType != null && tempAccessInfo.accessType.equalsIgnoreCase("150")) {
				String time_url = context.getString(R.string.time_server_url);
				
				final String timeisprogram = isProgram;
				final AccessInfoData publishAccessInfo = sAccessInfoData;
				final MediaUrlFetchListener fListener = listener;
				final String finalSessionId = sessionid;
				StringRequest mStringRequest = new TimeStringRequest(this, time_url,new VolleyTimeSuccessListener(this, publishAccessInfo, timeisprogram, fListener, finalSessionId), new VolleyTimeErrorListener(this, publishAccessInfo,timeisprogram, fListener, finalSessionId));

				// One attempt with a 20000 ms timeout and no retries, and no caching, so each play
				// asks for a fresh value.
				mStringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 0));
				mStringRequest.setShouldCache(false);
				MyVolley.getRequestQueue().add(mStringRequest);
			} else {
				fetchMediaUrl(sAccessInfoData, isProgram, listener, 0, sessionid);
			}
			return "";
		}
		
		return null;
		
	}
	
	/**
	 * Unsubscribed cards get a url at once with "trial" as both purchase refs; subscribed cards
	 * first look up purchase details, and PurchaseDetailsResultListener builds the url. isProgram
	 * "1" selects Common.buildUrl, any other value the signed url, and isProgram must not be null.
	 */
	void fetchMediaUrl(AccessInfoData accessInfo, String isProgram, MediaUrlFetchListener listener, long time,
			String sessionId) {
		String Url = null;

		AptvEngineImpl mAptvEngineImpl = new AptvEngineImpl(context);

		if (!cardData.getSubscriptionStatus()) {
			if (!isProgram.equalsIgnoreCase("1")) {
				try {
					// Temporal url, generate based on ServiceTypeID
					Url = AptvEngineUtils.buildSignedUrl(context, accessInfo.accessUrl,
							cardData.title, ""
									+ cardData.getServiceTypeId(),
							"trial", "trial", null, accessInfo.accessType,
							time, sessionId);
				} catch (SignatureException e) {
					// Url stays null, which deliverUrl reports as an error.
					e.printStackTrace();
				}
			} else {
				Url = Common.buildUrl(accessInfo.accessUrl, accessInfo.serviceId, this.context,
						"trial", "trial", sessionId);
			}
			deliverUrl(Url, listener);
			return;
		}

		final String serviceId = cardData.serviceID;
		PurchaseDetailsResultListener mListener = new PurchaseDetailsResultListener(this, isProgram, accessInfo,
				time, sessionId, listener, mAptvEngineImpl);

		// Look up the purchase details of the service, the listener builds the url from them
		mAptvEngineImpl.active = true;
		// Without a service id no lookup is started; NullResultRunnable is posted to the main
		// thread with the listener instead.
		if (serviceId == null) {
			new Handler(Looper.getMainLooper()).post(new NullResultRunnable(mAptvEngineImpl, mListener));
		} else {
			if (mAptvEngineImpl.store == null) {
				mAptvEngineImpl.store = new dataStore(mAptvEngineImpl.context);
			}
			new AptvEngineImpl$32(mAptvEngineImpl, serviceId, mListener).start();
		}
	}
}
