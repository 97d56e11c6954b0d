/*
 * Builds the service list for one service type on a worker thread and posts it to the main looper.
 * The store first prepares subscribed and then free services, then runs the filtered services
 * query with no genre or language. Each cursor row becomes a map of named columns. The favourite
 * flags are written back to the session cache. If every row has a real genre, the list is
 * reordered genre by genre. The order comes from the session's configured genre order, or from
 * sorted genre names when none is configured. Each callback is posted only while engine.active
 * holds.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvEngineListener$ResultListener;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.dbstore.dataStore$CustomCursor;
import com.ellavik.android.engine.data.sessiondata.sessionData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class GetOrderedServicesThread extends Thread {

	final AptvEngineImpl engine;
	final String serviceType;
	final AptvEngineListener$ResultListener listener;

	public GetOrderedServicesThread(AptvEngineImpl engine, String serviceType,
			AptvEngineListener$ResultListener listener) {
		this.engine = engine;
		this.serviceType = serviceType;
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		if (!engine.active) {
			return;
		}
		try {
			// Both prepare calls run before the query on every call.
			engine.store.prepareSubscribedServices();
			engine.store.prepareFreeServices();
			List<dataStore$CustomCursor> listContent = (List<dataStore$CustomCursor>) engine.store
					.queryCustomCursors(dataStore.buildFilteredServicesQuery(
							serviceType, null, null));
			// Only a null result counts as empty. A zero-row list goes on and posts an empty list
			// through OrderedServicesRunnable.
			if (listContent == null) {
				if (engine.active) {
					new Handler(Looper.getMainLooper())
							.post(new OrderedServicesEmptyRunnable(this));
				}
			} else {
				// Starts true and stays true for a zero-row result. In that case the grouping
				// branch runs over nothing and still posts an empty list.
				boolean isGrouped = true;
				// The favourites map is shared through the session cache under "favouritelist". It
				// is created when absent, updated once per row, and stored back after the loop.
				HashMap<String, String> favouriteServices = (HashMap<String, String>) sessionData
						.getInstance().cache.get("favouritelist");
				if (favouriteServices == null) {
					favouriteServices = new HashMap<String, String>();
				}
				List<Map<String, String>> listResult = new ArrayList<Map<String, String>>();
				// Keys are the record maps themselves and values are their genres. Insertion order
				// keeps services of one genre in query order. Two rows with identical fields give
				// equal maps, so they share one key and grouping keeps a single entry for them.
				LinkedHashMap<Object, String> mapResult = new LinkedHashMap<Object, String>();
				for (int i = 0; i < listContent.size(); i++) {
					Map<String, String> mapResultRecord = new HashMap<String, String>();
					// Cursor columns are read by position: 0 name, 1 type id, 2 service id, 3
					// genre, and so on up to 18. Column 17 is not read here.
					mapResultRecord.put("SERVICE_NAME", listContent.get(i).values.get(0));
					mapResultRecord
							.put("SERVICE_TYPE_ID", listContent.get(i).values.get(1));
					String serviceTypeId = listContent.get(i).values.get(1);
					mapResultRecord.put("SERVICE_ID_NAME", listContent.get(i).values.get(2));
					mapResultRecord.put("GENRE", listContent.get(i).values.get(3));
					mapResultRecord.put("SEC_GENRE", listContent.get(i).values.get(4));
					mapResultRecord.put("PICTUREURI", listContent.get(i).values.get(5));
					mapResultRecord.put("EMERGENCY", listContent.get(i).values.get(6));
					mapResultRecord.put("RECORDABLE", listContent.get(i).values.get(7));
					// For a type id of "4", compared without case, FLAG1 is forced to "1" whatever
					// column 8 holds.
					if (serviceTypeId != null
							&& serviceTypeId.equalsIgnoreCase("4")) {
						mapResultRecord.put("FLAG1", "1");
					} else {
						mapResultRecord.put("FLAG1", listContent.get(i).values.get(8));
					}
					mapResultRecord.put("FLAG2", listContent.get(i).values.get(9));

					mapResultRecord.put("PRICECATEGORY_VALUE",
							listContent.get(i).values.get(10));
					mapResultRecord.put("COUNT", listContent.get(i).values.get(11));
					// A COUNT of "1" marks the service id in column 2 as favourite "1". Any other
					// value, null included, gives "0". A later row with the same id overwrites the
					// earlier flag.
					if (listContent.get(i).values.get(11) != null
							&& listContent.get(i).values.get(11).equalsIgnoreCase(
									"1")) {
						favouriteServices.put(listContent.get(i).values.get(2), "1");
					} else {
						favouriteServices.put(listContent.get(i).values.get(2), "0");
					}
					mapResultRecord.put("DESCRIPTION", listContent.get(i).values.get(12));
					mapResultRecord.put("NOWPLAYING", listContent.get(i).values.get(13));
					mapResultRecord.put("NEWARRIVALS", listContent.get(i).values.get(14));
					mapResultRecord.put("EPGENABLED", listContent.get(i).values.get(15));
					mapResultRecord.put("LANGAUGE", listContent.get(i).values.get(16));
					mapResultRecord.put("VALIDFROM", listContent.get(i).values.get(18));
					listResult.add(mapResultRecord);
					// grouping by genre only applies when every service has a genre longer than one character
					isGrouped = (isGrouped && listContent.get(i).values.get(3) != null && listContent
							.get(i).values.get(3).length() > 1);
					mapResult.put(mapResultRecord, listContent.get(i).values.get(3));
				}

				sessionData.getInstance().cache.put("favouritelist", favouriteServices);
				// When grouping, the flat list is discarded and rebuilt from mapResult, so every
				// record is added through its genre.
				if (isGrouped) {
					listResult.clear();
					Collection<String> genre = mapResult.values();
					List<String> listStrGenre = null;
					// Type "1" uses the live TV genre order and type "4" the video order. Any
					// other type falls back to sorted genres. A null serviceType throws here, and
					// the catch turns that into the error callback.
					if (serviceType.equalsIgnoreCase("1")) {
						listStrGenre = sessionData.getInstance().getLiveTvGenreOrder();
					} else if (serviceType.equalsIgnoreCase("4")) {
						listStrGenre = sessionData.getInstance().getVideoGenreOrder();
					}
					List<String> listUniqueGenre = new ArrayList<String>();
					// Fallback: the distinct genres are sorted in String natural order, which is
					// case-sensitive. For example, rows with genres News, Kids, News give the
					// order Kids, News. The Kids service comes first, then both News services in
					// query order.
					if (listStrGenre == null) {
						Iterator<String> genreIterator = genre.iterator();
						while (genreIterator.hasNext()) {
							String key = genreIterator.next();
							if (!listUniqueGenre.contains(key)) {
								listUniqueGenre.add(key);
							}

						}
						Collections.sort(listUniqueGenre);
						Iterator<String> listUniqueGenreIterator = listUniqueGenre
								.iterator();
						while (listUniqueGenreIterator.hasNext()) {
							String key = listUniqueGenreIterator.next();
							for (Entry<Object, String> entry : mapResult
									.entrySet()) {
								if (key.equals(entry.getValue())) {
									listResult.add((HashMap<String, String>) entry
											.getKey());
								}
							}
						}
					} else {
						// With a configured order, services whose genre is not in the list are
						// dropped. A genre listed twice adds its services twice. For example, an
						// order of Kids, Sports over rows News, Kids yields only the Kids service.
						Iterator<String> listStrGenreIterator = listStrGenre
								.iterator();
						while (listStrGenreIterator.hasNext()) {
							String key = listStrGenreIterator.next();
							for (Entry<Object, String> entry : mapResult
									.entrySet()) {
								if (key.equals(entry.getValue())) {
									listResult.add((HashMap<String, String>) entry
											.getKey());
								}
							}
						}
					}
				}
				// The posted list is either the query-order list or the genre-grouped one.
				if (engine.active) {
					new Handler(Looper.getMainLooper())
							.post(new OrderedServicesRunnable(this, listResult));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (engine.active) {
				new Handler(Looper.getMainLooper())
						.post(new OrderedServicesErrorRunnable(this));
			}
		}
	}

}
