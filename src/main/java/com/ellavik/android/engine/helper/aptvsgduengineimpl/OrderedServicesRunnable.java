/*
 * Caches the ordered services list in the session under the key "GetOrderedServicesAsync" plus the
 * service type, then hands the same list to the listener.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import com.ellavik.android.engine.data.sessiondata.sessionData;

import java.util.List;

class OrderedServicesRunnable implements Runnable {

	final GetOrderedServicesThread thread;
	final List servicesList;

	OrderedServicesRunnable(GetOrderedServicesThread thread, List servicesList) {
		this.thread = thread;
		this.servicesList = servicesList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		// For example, service type "1" is cached under "GetOrderedServicesAsync1". A later run
		// for the same type replaces that entry.
		sessionData.getInstance().cache.put(
				"GetOrderedServicesAsync" + thread.serviceType, servicesList);
		thread.listener.ResultSet(servicesList);
	}

}
