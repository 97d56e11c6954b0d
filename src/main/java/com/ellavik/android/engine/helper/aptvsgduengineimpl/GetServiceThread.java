/*
 * Looks up services by an identifier on a worker thread through the store's services-by-id query.
 * It maps each row to a reduced set of named fields and posts the list to the main looper, or
 * posts an empty or error runnable instead. Nothing runs or is posted once engine.active is false.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvEngineListener$ResultListener;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.dbstore.dataStore$CustomCursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetServiceThread extends Thread {

	final AptvEngineImpl engine;
	final String serviceId;
	final AptvEngineListener$ResultListener listener;

	public GetServiceThread(AptvEngineImpl engine, String serviceId,
			AptvEngineListener$ResultListener listener) {
		this.engine = engine;
		this.serviceId = serviceId;
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		if (!engine.active) {
			return;
		}
		try {
			List<dataStore$CustomCursor> listContent = (List<dataStore$CustomCursor>) engine.store
					.queryCustomCursors(dataStore
							.buildServicesByPdrIdQuery(serviceId));
			// Only a null result goes to ServiceEmptyRunnable. A zero-row list posts an empty list
			// through ServiceResultRunnable.
			if (listContent == null) {
				if (engine.active) {
					new Handler(Looper.getMainLooper())
							.post(new ServiceEmptyRunnable(this));
				}
			} else {
				List<Map<String, String>> listResult = new ArrayList<Map<String, String>>();
				for (int i = 0; i < listContent.size(); i++) {
					Map<String, String> mapResult = new HashMap<String, String>();
					mapResult.put("SERVICE_NAME", listContent.get(i).values.get(0));
					mapResult.put("SERVICE_TYPE_ID", listContent.get(i).values.get(1));
					String serviceTypeId = listContent.get(i).values.get(1);
					mapResult.put("SERVICE_ID_NAME", listContent.get(i).values.get(2));
					mapResult.put("PICTUREURI", listContent.get(i).values.get(5));
					mapResult.put("DESCRIPTION", listContent.get(i).values.get(12));
					// For a type id of "4", compared without case, FLAG1 is forced to "1" instead
					// of column 8.
					if (serviceTypeId != null
							&& serviceTypeId.equalsIgnoreCase("4")) {
						mapResult.put("FLAG1", "1");
					} else {
						mapResult.put("FLAG1", listContent.get(i).values.get(8));
					}
					// PDR_ID2 is read from column 16 of this query's row.
					mapResult.put("PDR_ID2", listContent.get(i).values.get(16));
					listResult.add(mapResult);
				}
				if (engine.active) {
					new Handler(Looper.getMainLooper())
							.post(new ServiceResultRunnable(this, listResult));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (engine.active) {
				new Handler(Looper.getMainLooper())
						.post(new ServiceErrorRunnable(this));
			}
		}
	}
}
