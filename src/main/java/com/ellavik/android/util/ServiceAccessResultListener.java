/*
 * Receives the access rows for a service and starts delivery of the url that suits the current
 * network. Rows become AccessInfoData entries, then a tier order is chosen by connectivity: wifi
 * and 4G try "500", "200", "50"; 3G tries "200", "50"; 2G tries "50". Each try goes through
 * MediaUtil.selectAccessUrl, and the chosen tier is recorded in sessionData.bandwidthLevel.
 */
package com.ellavik.android.util;

import com.ellavik.android.data.AccessInfoData;
import com.ellavik.android.engine.aidl.AptvEngineListener$ResultListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceAccessResultListener implements AptvEngineListener$ResultListener {
	final MediaUtil outer;
	final String serviceId;
	final MediaUrlFetchListener listener;
	/**
	 * Null from getMediaUrl, in which case the type is read from NetworkUtil when the results
	 * arrive.
	 */
	final NetworkUtil$Connectivity connectivity;
	final String requestId;
	
	public ServiceAccessResultListener(
			MediaUtil outer,
			String serviceId,
			MediaUrlFetchListener listener,
			NetworkUtil$Connectivity connectivity,
			String networkRequestId) {
		this.outer = outer;
		this.serviceId = serviceId;
		this.listener = listener;
		this.connectivity = connectivity;
		this.requestId = networkRequestId;
	}

	@Override
	public void ResultSet(List<HashMap<String, String>> result) {

		List<AccessInfoData> mAccessList = new ArrayList<AccessInfoData>();
		AccessInfoData mAccessData;

		if (result != null) {
			for (int i = 0; i < result.size(); i++) {
				mAccessData = new AccessInfoData();
				mAccessData.serviceId = serviceId;
				mAccessData.serviceName = this.serviceId;
				mAccessData.accessType = result.get(i).get(
						"ACCESS_TYPE_ID");
				mAccessData.accessUrl = result.get(i).get(
						"ACCESS_SERVICEURL");
				mAccessData.accessBandwidth = result.get(i).get(
						"BANDWIDTHREQUIREMENT");
				// Rows missing a url or type are dropped; a missing bandwidth is kept but never
				// matches a tier.
				if (mAccessData.accessUrl == null
						|| mAccessData.accessType == null) {
					// this is an invalid point.
				} else {
					mAccessList.add(mAccessData);
				}
			}
		}
		
		// A null or empty result, or one where every row was dropped, reports an error.
		if (mAccessList.size() <= 0) {
			// No Url to play
			MediaUtil.deliverUrl(null, listener);
		} else {
			NetworkUtil$Connectivity connectivityLocal = connectivity;
			if (connectivityLocal == null) {
				connectivityLocal = NetworkUtil.getNetworkType(outer.context);
			}

			String url = null;
			
			// Each try returns "" once selectAccessUrl has started delivery, or null to fall
			// through. bandwidthLevel is written after every try, so it ends on the tier tried
			// last: on 3G with only a "50" entry it is set to 1, then 0.
			switch (connectivityLocal) {
				case TYPE_WIFI:
					// isProgram is "0" on every call here, so fetchMediaUrl takes the signed-url
					// branch.
					url = outer.selectAccessUrl(mAccessList, "500", "0", listener,
							requestId);
					sessionData.getInstance().bandwidthLevel = 2;
					if (url == null) {
						// send the medium one
						url = outer.selectAccessUrl(mAccessList, "200", "0",
								listener, requestId);
						sessionData.getInstance().bandwidthLevel = 1;
					}
					if (url == null) {
						// send the low one
						url = outer.selectAccessUrl(mAccessList, "50", "0", listener,
								requestId);
						sessionData.getInstance().bandwidthLevel = 0;
					}
					break;
					
				case TYPE_4G:
					url = outer.selectAccessUrl(mAccessList, "500", "0", listener,
							requestId);
					sessionData.getInstance().bandwidthLevel = 3;
					if (url == null) {
						// send the medium one
						url = outer.selectAccessUrl(mAccessList, "200", "0",
								listener, requestId);
						sessionData.getInstance().bandwidthLevel = 1;
					}
					if (url == null) {
						// send the low one
						url = outer.selectAccessUrl(mAccessList, "50", "0", listener,
								requestId);
						sessionData.getInstance().bandwidthLevel = 0;
					}
					break;
					
				case TYPE_3G:
					url = outer.selectAccessUrl(mAccessList, "200", "0", listener,
							requestId);
					sessionData.getInstance().bandwidthLevel = 1;
					if (url == null) {
						// send the low one
						url = outer.selectAccessUrl(mAccessList, "50", "0", listener,
								requestId);
						sessionData.getInstance().bandwidthLevel = 0;
					}
					break;
					
				case TYPE_2G:
					url = outer.selectAccessUrl(mAccessList, "50", "0", listener,
							requestId);
					sessionData.getInstance().bandwidthLevel = 0;
					break;
			}
			// Also reached for a connectivity value that has no case here, since url keeps its
			// null.
			if (url == null) {
				// No stream at a bandwidth this network can take
				MediaUtil.deliverUrl(null, listener);
			}
		}
	}
}
