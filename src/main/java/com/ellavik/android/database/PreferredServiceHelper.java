/*
 * Counts how often each service is played, storing one PreferredService row per serviceId with a
 * play count. It turns the ten most-played ids back into LiveCardData through the engine. Both
 * saveAsPreferredService overloads are static synchronized, so their read-then-update of a count
 * runs one caller at a time. Each database method takes the shared OrmLite helper and releases it
 * in finally, keeping acquire and release paired. When the table is empty, getPreferredServices
 * seeds it from the cached overlay cards before reading.
 */
package com.ellavik.android.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.data.CacheManager;
import com.ellavik.android.data.CacheManager.OnCacheResultFetchListener;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.BaseCardData.ContentType;
import com.ellavik.android.model.LiveCardData;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PreferredServiceHelper {

	/**
	 * Runs the save on a new background thread and skips VOD cards, so only non-VOD content is
	 * counted.
	 */
	public static void  saveAsPreferredServiceAsync(final Context context , final BaseCardData card){
		if(card==null){
			return;
		}
		if(card.getContentType() != ContentType.VOD)
			new Thread(new Runnable() {

				@Override
				public void run() {			
					saveAsPreferredService(context, card);
				}
			}).start();
	}

	/**
	 * For example, the first save for a serviceId creates a row with playedCount 1, and the next
	 * save finds that row and raises it to 2.
	 */
	public static synchronized void  saveAsPreferredService(Context context , BaseCardData card){
		if(context==null ||  card==null){
			return;
		}
		DatabaseHelper helper =  OpenHelperManager.getHelper(context, DatabaseHelper.class);

		try {
			Dao<PreferredService, Integer> serviceDao = helper.getDao();
			// A card without a service id is not recorded, and the finally block still releases
			// the helper.
			if(card.serviceID == null){
				return ;
			}
			List<PreferredService> list =	serviceDao.queryForEq("serviceId", card.serviceID);
			if(list.isEmpty()){
				PreferredService prService = new PreferredService();
				prService.serviceId = card.serviceID ;
				prService.date = new Date();
				prService.playedCount = 1 ;
				serviceDao.create(prService);
			}else{
				// Only the first match is updated; rows are only created when none match, so
				// normally one exists.
				PreferredService prService = list.get(0);
				prService.playedCount = prService.playedCount+1;
				serviceDao.update(prService);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			OpenHelperManager.releaseHelper();
		}
	}

	/**
	 * Same upsert as the single-card version, applied per card under one helper acquisition; an
	 * exception stops the remaining cards.
	 */
	public static synchronized void  saveAsPreferredService(Context context , List<BaseCardData> cards){
		if(context==null ||  cards== null || cards.isEmpty()){
			return;
		}
		DatabaseHelper helper =  OpenHelperManager.getHelper(context, DatabaseHelper.class);

		try {
			Dao<PreferredService, Integer> serviceDao = helper.getDao();
			for (BaseCardData  card: cards) {
				List<PreferredService> list =	serviceDao.queryForEq("serviceId", card.serviceID);
				if(list.isEmpty()){
					PreferredService prService = new PreferredService();
					prService.serviceId = card.serviceID ;
					prService.date = new Date();
					prService.playedCount = 1 ;
					serviceDao.create(prService);
				}else{
					PreferredService prService = list.get(0);
					prService.playedCount = prService.playedCount+1;
					serviceDao.update(prService);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			OpenHelperManager.releaseHelper();
		}
	}

	/**
	 * The list is read on a worker thread and handed to the listener on the main thread.
	 */
	public static void  getPreferredServicesAync(final Context context, final OnCacheResultFetchListener listener) {		
		if(context == null || listener == null){
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {			
				// Whatever getPreferredServices returns, possibly an empty list, is passed to the
				// listener unchanged.
				final List<BaseCardData> list = getPreferredServices(context);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onCacheResultFetchSuccess(list);
					}
				});
			}
		}).start();
	}

	/**
	 * Returns up to ten services ordered by descending playedCount. On error it returns the cards
	 * built so far, and it returns null only when context is null.
	 */
	public static List<BaseCardData> getPreferredServices(Context context){
		if(context==null){
			return null;
		}
		List<BaseCardData> cardList = new ArrayList<BaseCardData>();
		DatabaseHelper helper =  OpenHelperManager.getHelper(context, DatabaseHelper.class);
		AptvEngineImpl engine = new AptvEngineImpl(context);
		try {
			Dao<PreferredService, Integer> serviceDao = helper.getDao();
			List<PreferredService> list =	serviceDao.queryBuilder().orderBy("playedCount", false).limit(10).query();
			if(list == null ||list.isEmpty()){
				// Seeding gives each overlay card a count of 1, so the second query has rows on
				// first use; the nested save takes and releases the helper itself.
				List<BaseCardData> overlayCards  = new CacheManager().getOverlayCardsList(context);
				saveAsPreferredService(context, overlayCards);
				list =	serviceDao.queryBuilder().orderBy("playedCount", false).limit(10).query();
			}
			for (PreferredService prService : list) {

				// Each stored id expands into one card per map the engine returns for it, with the
				// fields read from the keys below.
				List<HashMap<String, String>>  serviceResult =	engine.getService(prService.serviceId);
				for (int i=0; i<serviceResult.size();i++) {							

					BaseCardData card = new LiveCardData();
					card.title = serviceResult.get(i).get("SERVICE_NAME");
					card.imgUri = serviceResult.get(i).get("PICTUREURI");
					card.info = serviceResult.get(i).get("DESCRIPTION");
					card.serviceID = serviceResult.get(i).get("SERVICE_ID_NAME");
					card.language = serviceResult.get(i).get("LANGAUGE");
					cardList.add(card);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			OpenHelperManager.releaseHelper();
		}

		return cardList;
	}

}
