/*
 * Lists services filtered by type, genre and language on a worker thread. Subscribed services are
 * prepared before the language-filtered query. Each row is mapped to named fields from columns 0
 * to 15, and the list is posted to the main looper. A null result posts the empty runnable and an
 * exception posts the error runnable. Neither query nor post happens once engine.active is false.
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

public class GetServicesByLangGenreThread extends Thread {
	final AptvEngineImpl engine;
	final String serviceType;
	final String genre;
	final String language;
	final AptvEngineListener$ResultListener listener;

	public GetServicesByLangGenreThread(AptvEngineImpl engine,
			String serviceType, String genre, String language,
			AptvEngineListener$ResultListener listener) {
		this.engine = engine;
		this.serviceType = serviceType;
		this.genre = genre;
		this.language = language;
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		if (!engine.active) {
			return;
		}
		try {
			// Only subscribed services are prepared here, not free ones.
			engine.store.prepareSubscribedServices();
			List<dataStore$CustomCursor> listContent = (List<dataStore$CustomCursor>) engine.store
					.queryCustomCursors(dataStore.buildFilteredServicesByLanguageQuery(
							serviceType, genre, language));
			// A zero-row result is not treated as empty. It posts an empty list through
			// LangGenreServicesResultRunnable.
			if (listContent == null) {
				if (engine.active) {
					new Handler(Looper.getMainLooper())
							.post(new LangGenreServicesEmptyRunnable(this));
				}
			} else {
				List<Map<String, String>> listResult = new ArrayList<Map<String, String>>();
				// Rows are mapped in query order and no grouping or reordering is applied.
				for (int i = 0; i < listContent.size(); i++) {
					Map<String, String> mapResult = new HashMap<String, String>();
					mapResult.put("SERVICE_NAME", listContent.get(i).values.get(0));
					mapResult.put("SERVICE_TYPE_ID", listContent.get(i).values.get(1));
					String serviceTypeId = listContent.get(i).values.get(1);
					mapResult.put("SERVICE_ID_NAME", listContent.get(i).values.get(2));
					mapResult.put("GENRE", listContent.get(i).values.get(3));
					mapResult.put("SEC_GENRE", listContent.get(i).values.get(4));
					mapResult.put("PICTUREURI", listContent.get(i).values.get(5));
					mapResult.put("EMERGENCY", listContent.get(i).values.get(6));
					mapResult.put("RECORDABLE", listContent.get(i).values.get(7));
					// For a type id of "4", compared without case, FLAG1 is forced to "1" instead
					// of column 8.
					if (serviceTypeId != null
							&& serviceTypeId.equalsIgnoreCase("4")) {
						mapResult.put("FLAG1", "1");
					} else {
						mapResult.put("FLAG1", listContent.get(i).values.get(8));
					}
					mapResult.put("FLAG2", listContent.get(i).values.get(9));
					mapResult
							.put("PRICECATEGORY_VALUE", listContent.get(i).values.get(10));
					mapResult.put("COUNT", listContent.get(i).values.get(11));
					mapResult.put("DESCRIPTION", listContent.get(i).values.get(12));
					mapResult.put("NOWPLAYING", listContent.get(i).values.get(13));
					mapResult.put("NEWARRIVALS", listContent.get(i).values.get(14));
					mapResult.put("EPGENABLED", listContent.get(i).values.get(15));
					listResult.add(mapResult);
				}
				if (engine.active) {
					new Handler(Looper.getMainLooper())
							.post(new LangGenreServicesResultRunnable(this, listResult));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (engine.active) {
				new Handler(Looper.getMainLooper())
						.post(new LangGenreServicesErrorRunnable(this));
			}

		}
	}
}
