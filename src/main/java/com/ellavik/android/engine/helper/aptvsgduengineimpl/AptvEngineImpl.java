/*
 * Wraps a lazily created dataStore with table reads, writes and deletes, and keeps the session's
 * subscribedServices cache in step with subscription changes. The cache maps a service name to the
 * subscription item name it belongs to. Methods create the store from the held Context on first
 * use, so callers need no setup call. Most synchronous reads catch exceptions and return null or
 * false. The async methods set the active flag and create the store on the calling thread before
 * starting a worker thread.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import android.content.ContentValues;
import android.content.Context;

import com.ellavik.android.engine.aidl.AptvEngineListener$DetailListener;
import com.ellavik.android.engine.aidl.AptvEngineListener$NotificationDetailListener;
import com.ellavik.android.engine.aidl.AptvEngineListener$StoreListener;
import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ServiceReferenceDetails;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.dbstore.dataStore$CustomCursor;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;



public class AptvEngineImpl {
	/**
	 * Null until the first method that needs it creates it.
	 */
	public dataStore store = null;
	/**
	 * Each async starter in this class sets this to true before starting its thread. The worker
	 * threads shown read it before querying and before posting results. Nothing in this class sets
	 * it back to false.
	 */
	public boolean active=false;
	
	/**
	 * Used to create the store. saveNotificationAsync uses its own context argument instead when
	 * it has to create the store.
	 */
	public Context context;
	public String emptyText= new String();
	
	public AptvEngineImpl(Context context) {
		this.context = context;
	}	
	

	/**
	 * The flag and the store are prepared on the calling thread before the worker starts, so the
	 * worker finds both ready.
	 */
	public final void getDetailsAsync(String entryName, List<String> columnNames,
			AptvEngineListener$DetailListener listener) {

		active = true;

		if (store == null) {
			store = new dataStore(context);
		}

		new GetDetailThread(this, entryName, columnNames, listener).start();
	}

	
	/**
	 * Passes the where pair and column list straight to queryTable. Any exception gives null, so a
	 * caller cannot tell a failure from a null result returned by the store.
	 */
	public final List<BaseFragment> getDetails(String entryName, String whereColumnName, String columnNameValue, List<String> columnNames) {
		List<BaseFragment> details = null;
		if (store == null) {
			store = new dataStore(context);
		}
		try {
			details = store.queryTable(entryName, columnNames, whereColumnName, columnNameValue);
		} catch (Exception e) {
			details = null;
		}
		return details;
	}
	
	/**
	 * Queries with no where pair and keeps only the first row. An empty result gives null, and so
	 * does any exception, including one from a null list returned by the store.
	 */
	public final BaseFragment getDetail(String entryName, List<String> columnNames) {
		BaseFragment detail=null;
		if (store == null) {
			store = new dataStore(context);
		}
		
		try {
			List<BaseFragment> details = store.queryTable(entryName, columnNames, null, null);
			if( details.size() != 0){
				detail = details.get(0);
				details = null;
			}
			else {
				detail = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			detail = null;
		}
		return detail;
	}


	/**
	 * Deletes the matching rows first, then repairs the cache or dependent rows for two special
	 * tables. The delete runs outside any try, so a store failure there propagates to the caller.
	 */
	public final int removeEntry(String EntryName, String WhereColumn, String WhereValue) {
		if (store == null) {
			store = new dataStore(context);
		}
		int res=0;
		store.queryCustomCursors(dataStore.buildDeleteByColumnQuery(EntryName, WhereColumn, WhereValue));

		// For a subscription, each cached service whose item equals WhereValue, compared ignoring
		// case, gets a null value; the service keys stay in the map.
		if(EntryName.equalsIgnoreCase("SUBSCRIPTION_DETAILS")){
			try{
				sessionData.getInstance();
				HashMap<String, String> subscribedServices = (HashMap<String, String>)sessionData.getInstance().contentCache.get("subscribedServices");
				if(subscribedServices != null){
					Set<String> keys = subscribedServices.keySet();
					// Replacing the value of an existing key is not a structural change to a
					// HashMap, so doing it inside this keySet loop does not raise
					// ConcurrentModificationException.
					for (String key : keys) {
						if(WhereValue.equalsIgnoreCase(subscribedServices.get(key))){
							if(sessionData.getInstance().debugMode){
								new StringBuilder("removing ").append(WhereValue).append(" maping for the services").append(key);
							}
							subscribedServices.put(key, null);
						}
					}	
				}
				sessionData.getInstance().contentCache.put("subscribedServices",subscribedServices);
			}	
			catch (Exception e) {
				e.printStackTrace();
			}
		}else if(EntryName.equalsIgnoreCase("PURCHASE_ITEM")){
			// movie packs also own rows in SERVICE_REFERENCE
			if(WhereColumn.equalsIgnoreCase("PURCHASEITEM_ID_NAME") && WhereValue.startsWith("MV_")){
				// Example: the column PURCHASEITEM_ID_NAME with the value MV_GOLD also deletes the
				// SERVICE_REFERENCE rows whose SPURCHASEITEM_ID_NAME is MV_GOLD. The column name
				// is compared ignoring case, but the prefix check is case sensitive, so mv_GOLD
				// deletes nothing here.
				store.queryCustomCursors(dataStore.buildDeleteByColumnQuery("SERVICE_REFERENCE", "SPURCHASEITEM_ID_NAME", WhereValue));
			}		
		}


		return res;
	}	


	/**
	 * Prepares the flag and the store on the calling thread, then hands the list and listener to
	 * an AptvEngineImpl$6 thread.
	 */
	public final void saveFragmentsAsync(List<BaseFragment> listFragments, AptvEngineListener$StoreListener listener) {
		active=true ;

		if(store==null){
			store= new dataStore(context);
		}

		new AptvEngineImpl$6(this, listFragments, listener).start();
	}


	/**
	 * A null list is ignored and does not even create the store. An exception from the store's
	 * saveFragments reaches the caller.
	 */
	public final void saveFragments(List<BaseFragment> listFragments) {

		if (listFragments != null) {
			if (store == null) {
				store = new dataStore(context);

			}
			store.saveFragments(listFragments);

		}
	}	
	

	public final List<HashMap<String, String>> getCustomData(String TableName, String ColumnName, String columnValues, List<String> columnNames) {
		boolean isGrouping=false;
		
		List<HashMap<String, String>> customData=null;
		if (store == null) {
			store = new dataStore(context);
		}
		// Grouping is on for any table outside the ten named below, compared ignoring case. For
		// example, "services" is read ungrouped, while SERVICE_REFERENCE is read grouped.
		try {
			// the engine's own tables are read without grouping
			isGrouping = !(TableName.equalsIgnoreCase("ACCESS") 
					|| TableName.equalsIgnoreCase("APPLICATIONCONFIGTABLE") 
					|| TableName.equalsIgnoreCase("CONTENT")
					|| TableName.equalsIgnoreCase("FAVOURITES")
					|| TableName.equalsIgnoreCase("PREVIEW_DATA")
					|| TableName.equalsIgnoreCase("PURCHASE_DATA")
					|| TableName.equalsIgnoreCase("PURCHASE_ITEM")
					|| TableName.equalsIgnoreCase("SCHEDULE")
					|| TableName.equalsIgnoreCase("SERVICES")
					|| TableName.equalsIgnoreCase("SUBSCRIPTION_DETAILS"));

			// A null TableName throws inside this try, so it returns null just like a store
			// failure.
			customData= store.readCustomData(TableName,columnNames,columnValues,ColumnName,isGrouping);

		} catch (Exception e) {
			customData = null;
		}
		return customData;
	}
	
	
	/**
	 * Builds one map per service row by column position, indexes 0 to 16, so the query from
	 * buildServiceByNameQuery must keep that column order. A short row throws, and the whole
	 * result becomes null rather than a partial list.
	 */
	public final List<HashMap<String, String>> getService(String serviceName) {
		if (serviceName==null) return null;
		List<HashMap<String, String>> listService=null;
		if (store == null){ store = new dataStore(context);}
		try {
			List<dataStore$CustomCursor> lstCustomerCursor = store.queryCustomCursors(dataStore.buildServiceByNameQuery(serviceName));
			if (lstCustomerCursor==null) return null;
			listService = new ArrayList<HashMap<String,String>>();

			for(int i =0; i<lstCustomerCursor.size(); i++) 
			{ 
				HashMap<String, String> map = new HashMap<String, String>(); 
				map.put("SERVICE_NAME", lstCustomerCursor.get(i).values.get(0)); 
				map.put("SERVICE_TYPE_ID", lstCustomerCursor.get(i).values.get(1));
				String serviceTypeId = lstCustomerCursor.get(i).values.get(1);
				map.put("SERVICE_ID_NAME", lstCustomerCursor.get(i).values.get(2));
				map.put("GENRE", lstCustomerCursor.get(i).values.get(3));
				map.put("SEC_GENRE", lstCustomerCursor.get(i).values.get(4));
				map.put("PICTUREURI", lstCustomerCursor.get(i).values.get(5));
				map.put("EMERGENCY", lstCustomerCursor.get(i).values.get(6));
				map.put("RECORDABLE", lstCustomerCursor.get(i).values.get(7));			 
				// Service type "4" always reports FLAG1 as "1" and ignores column 8; any other
				// type, or a null type, copies column 8.
				if ((serviceTypeId != null) 
						&& serviceTypeId.equalsIgnoreCase("4")){
					map.put("FLAG1", "1");				
				}else{
					map.put("FLAG1", lstCustomerCursor.get(i).values.get(8));
				}
				map.put("FLAG2", lstCustomerCursor.get(i).values.get(9));
				map.put("PRICECATEGORY_VALUE", lstCustomerCursor.get(i).values.get(10));

				map.put("COUNT", lstCustomerCursor.get(i).values.get(11));
				map.put("DESCRIPTION", lstCustomerCursor.get(i).values.get(12));
				map.put("NOWPLAYING", lstCustomerCursor.get(i).values.get(13));
				map.put("NEWARRIVALS", lstCustomerCursor.get(i).values.get(14));
				map.put("EPGENABLED", lstCustomerCursor.get(i).values.get(15));
				map.put("VALIDFROM", lstCustomerCursor.get(i).values.get(16));

				listService.add(map); 
			}

		} catch (Exception e) {
			listService = null;
		}
		return listService;
	}

	public final void resetStore() {
		if (store == null) {
			store = new dataStore(context);
		}
		store.prepareSubscribedServices();
		store.prepareFreeServices();

	} 

	
	/**
	 * True only when the favourite query returns at least one row. A null name, a null result or
	 * any exception gives false.
	 */
	public final boolean isFavorite(String serviceName) {
		boolean res=false;
		if (serviceName!=null){

			try{
				if (store == null) store = new dataStore(context);

				List<dataStore$CustomCursor> det= store.queryCustomCursors(dataStore.buildFavouriteQuery(serviceName)) ;


				if (det!=null){		
					if (det.size()>0)  res=true;
				}
			}catch(Exception ex){

				ex.printStackTrace();
			}
		}
		return res;

	}	
	

    public final void fetchByIdAsync(long Id, AptvEngineListener$StoreListener listener) {
        active = true;
        if(store==null){
            store = new dataStore(context);
        }

        new AptvEngineImpl$30(this, Id, listener).start();
    }

	/**
	 * There is no update-only path here: this goes through saveEntry, which may insert a new row.
	 */
	public final void updateTable(String entryname, HashMap<String, String> columns) {
		saveEntry(entryname, columns);
	}

	/**
	 * Writes one row built from columns. SUBSCRIPTION_DETAILS rows are always inserted, after any
	 * rows with the same PITEM_REF_NAME and PDATA_REF_NAME are deleted, and the subscribedServices
	 * cache is remapped. Every other table goes through updateOrInsertRow. Every exception is
	 * swallowed, so the caller is never told that a write failed.
	 */
	public final void saveEntry(String entryname, Map<String, String> columns) {
		if( store == null) {
			store =new dataStore(context);
		}
		try{
			ContentValues contentValue = new ContentValues();
			// An empty map leaves contentValue empty, so nothing is written. A null map throws
			// into the outer catch.
			if( !columns.isEmpty() )
			{
				try {
					Set<String> cnames = columns.keySet();
					for (String columnName : cnames) {
						contentValue.put(columnName, columns.get(columnName));
					}
				
				} catch (Exception e) {
				
				}
			}	if (contentValue.size()!=0)
			{
				if(entryname.equalsIgnoreCase("SUBSCRIPTION_DETAILS")) {
					String  itemRefName = (String) columns.get("PITEM_REF_NAME");
					String startTime = columns.get("START_TIME");
					columns.get("END_TIME");
					// Counted before anything changes, so it tells whether this item and data pair
					// already had rows.
					int subscriptionCount = store.countSubscriptionRows(entryname,columns.get("PITEM_REF_NAME"),
							columns.get("PDATA_REF_NAME"));

					try{
						List<String> cnames = new ArrayList<String>();
						cnames.add("SERVICE_REF_ID_NAME");
						// Maps each service of the pack to itemRefName before the count is acted
						// on. When the pair is new, this is the only mapping pass.
						List<BaseFragment> listOfServices = getDetails("SERVICE_REFERENCE", "SPURCHASEITEM_ID_NAME", itemRefName, cnames);

							HashMap<String, String> subscribedServices = (HashMap<String, String>)sessionData.getInstance().contentCache.get("subscribedServices");
							if(subscribedServices == null){
								subscribedServices = new HashMap<String, String>();
							}
							if(listOfServices != null) {
								for (int indx = 0; indx < listOfServices.size(); indx++) {
									ServiceReferenceDetails mapInfo = (ServiceReferenceDetails) listOfServices.get(indx);
										if(sessionData.getInstance().debugMode)
										{
											new StringBuilder("Mapping ").append(itemRefName).append(" for the service ")
													.append(mapInfo.serviceName);
										}
										// subscriptions without a start time are free trials and stay unmapped
										if(startTime != null &&  startTime.length() > 3) {
											// Example: a startTime of null, "" or "0" has length 3
											// or less, so that service is left unmapped.
											subscribedServices.put(mapInfo.serviceName, itemRefName);
										}
										else {
											if(sessionData.getInstance().debugMode)
											{
												new StringBuilder("Mapping ").append(itemRefName).append(" for the service ")
														.append(mapInfo.serviceName).append(" is free trail");
											}
										}
																		}
							
					
						}
					sessionData.getInstance().contentCache.put("subscribedServices",subscribedServices);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					if (subscriptionCount > 0) {
						// Quotes inside the values are doubled for the SQL literal, so A'B becomes
						// A''B. String.valueOf turns a missing value into the text null.
						store.queryCustomCursors("DELETE FROM SUBSCRIPTION_DETAILS WHERE PITEM_REF_NAME='"
								+ String.valueOf(columns.get("PITEM_REF_NAME")).replace("'", "''") + "' AND PDATA_REF_NAME='"
								+ String.valueOf(columns.get("PDATA_REF_NAME")).replace("'", "''") + "'");
						try{
							// Clears every cached mapping that points to this item, undoing the
							// pass above, so services no longer in the pack lose it. The pass
							// after the insert then maps the current services again.
							HashMap<String, String> subscribedServices = (HashMap<String, String>)sessionData.getInstance().contentCache.get("subscribedServices");
							if(subscribedServices != null){
								Set<String> keys = subscribedServices.keySet();
								for (String key : keys) {
									if(itemRefName.equalsIgnoreCase(subscribedServices.get(key))){
										if(sessionData.getInstance().debugMode){
											new StringBuilder("removing service ").append(key)
													.append(" which is mapped with ").append(itemRefName);
										}
										subscribedServices.put(key, null);
									}
								}	
							}
							sessionData.getInstance().contentCache.put("subscribedServices",subscribedServices);
						}	
						catch (Exception e) {
							e.printStackTrace();
						}
						// Inserted only after the old rows are deleted, so the pair is left with
						// just this row.
						store.insertRow(entryname, contentValue);
						try {
							List<String> cnames = new ArrayList<String>();
							cnames.add("SERVICE_REF_ID_NAME");
							List<BaseFragment> listOfServices = getDetails("SERVICE_REFERENCE", "SPURCHASEITEM_ID_NAME", itemRefName, cnames);

							HashMap<String, String> subscribedServices = (HashMap<String, String>)sessionData.getInstance().contentCache.get("subscribedServices");
							if (subscribedServices == null) {
								subscribedServices = new HashMap<String, String>();
							}
							if (listOfServices != null) {
								for (int indx = 0; indx < listOfServices.size(); indx++) {
									ServiceReferenceDetails mapInfo = (ServiceReferenceDetails) listOfServices.get(indx);
									if (sessionData.getInstance().debugMode) {
										new StringBuilder("Mapping ").append(itemRefName).append(" for the service ")
												.append(mapInfo.serviceName);
									}
									if (startTime != null && startTime.length() > 3) {
										subscribedServices.put(mapInfo.serviceName, itemRefName);
									} else {
										if (sessionData.getInstance().debugMode) {
											new StringBuilder("Mapping ").append(itemRefName).append(" for the service ")
													.append(mapInfo.serviceName).append(" is free trail");
										}
									}
								}
							}
							sessionData.getInstance().contentCache.put("subscribedServices", subscribedServices);

						} catch (Exception e1) {
							e1.printStackTrace();
						}

					} else {
						// New pair: plain insert, because its services were already mapped above.
						store.insertRow(entryname, contentValue);
					}
					
				} else {
					store.updateOrInsertRow(entryname, contentValue);
				}
				
			}
			contentValue.clear();
		}catch (Exception e) {
		}
	}
	
	/**
	 * Deletes every row of entryname inside one transaction. Errors are printed, not thrown.
	 */
	public final void clearTable(String entryname){
		if( this.store == null) {
			this.store =new dataStore(context);
		}
		dataStore store = this.store;
		try{
			// Opened first because the transaction calls go straight to store.db.
			store.openDatabase();
			store.db.beginTransaction();
			try {
				store.db.delete(entryname, null, null);
				store.db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// endTransaction sits in finally so the transaction is closed even when the
				// delete or setTransactionSuccessful throws. In that case the delete is rolled back.
				store.db.endTransaction();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public final void getNotificationsAsync(AptvEngineListener$NotificationDetailListener listener) {
		active=true;
		if(store==null){
			store= new dataStore(context);
		}
		new AptvEngineImpl$44(this, listener).start();

	}


	/**
	 * With a null context nothing happens: the flag is not set, no store is created and no thread
	 * starts. A missing store is built from this context argument, not the held one.
	 */
	public final void saveNotificationAsync(AptvNotifications notification, Context context, boolean showAlert, AptvEngineListener$StoreListener listener) {
		if (context != null) {
			active = true;
			if (store == null) {
				store = new dataStore(context);
			}
			new AptvEngineImpl$45(this, showAlert, context, notification, listener).start();
		}
	}

	/**
	 * Deletes the notification's row when deleteFlag is 1. Otherwise it saves the notification
	 * only when nextTriggerTime is nonzero and its blacklistKey, if set, matches no blacklist row.
	 * Example: deleteFlag 0 with nextTriggerTime 0 saves nothing. Exceptions are printed only in
	 * debug mode.
	 */
	public final void refreshNotification(AptvNotifications notification) {
		try {
			if (store == null) {
				store = new dataStore(context);
			}
			AptvEngineUtils.prepareNotification(notification);
			if (notification != null) {
				if (notification.deleteFlag == 1) {
					store.queryCustomCursors(dataStore.buildDeleteByColumnQuery("NOTIFICATION_MAINTABLE", "NOTIFICATION_ID",
							notification.notificationId));

				} else {
					if (notification.nextTriggerTime != 0L) {
						boolean result = true;
						if (notification.blacklistKey != null) {
							List<dataStore$CustomCursor> det = store.queryCustomCursors(dataStore.buildBlacklistQuery(notification.blacklistKey));
							if (det != null && det.size() > 0) {
								result = false;
							}
						}
						if (result) {
							List<BaseFragment> fragments = new ArrayList<BaseFragment>();
							fragments.add(notification);
							store.saveFragments(fragments);
						}
					}
				}
			}

		} catch (Exception e1) {
			if (sessionData.getInstance().debugMode) {
				e1.printStackTrace();
			}
		}
	}
	 
	
	/**
	 * Lists the services of one pack, one map per row by column positions 0 to 3, and stamps each
	 * with PACKSUBSCRIBED. A null reference, a null query result or any exception returns null.
	 */
	public final List<HashMap<String, String>> getPackDetails(String PitemReference) {
		if (PitemReference == null) {
			return null;
		}
		List<HashMap<String, String>> listService = null;

		if (store == null) {
			store = new dataStore(context);
		}
		try {

			List<String> cnames = new ArrayList<String>();
			cnames.add("PITEM_REF_NAME");


			List<HashMap<String, String>> listOfSubscribedPacks = store.readCustomData("SUBSCRIPTION_DETAILS", cnames, "PITEM_REF_NAME", PitemReference, false );
			// "1" when SUBSCRIPTION_DETAILS holds at least one row for this pack, otherwise "0".
			// The same value goes on every service map.
			String packSubscribedStatus="0";
			if(listOfSubscribedPacks != null && listOfSubscribedPacks.size() != 0){
				packSubscribedStatus="1";
			}

			List<dataStore$CustomCursor> lstCustomerCursor = store.queryCustomCursors(dataStore.buildServiceReferenceQuery(PitemReference));

			if (lstCustomerCursor == null)
				return null;
			listService = new ArrayList<HashMap<String, String>>();

			for (int i = 0; i < lstCustomerCursor.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("PACKSUBSCRIBED", packSubscribedStatus); 
				map.put("SERVICE_REF_ID_NAME", lstCustomerCursor.get(i).values.get(0));
				map.put("SERVICE_NAME", lstCustomerCursor.get(i).values.get(1));
				map.put("SERVICE_TYPE_ID", lstCustomerCursor.get(i).values.get(2));
				map.put("SERVICE_TYPE_NAME", lstCustomerCursor.get(i).values.get(3));

				listService.add(map);
			}

		} catch (Exception e) {
			if (sessionData.getInstance().debugMode) {
				new StringBuilder("Exception GetPackDetails ::").append(e.getMessage());
			}
			e.printStackTrace();
			listService = null;
		}
		return listService;
	}
}
