/*
 * Keeps a local SQLite store of service, pricing, subscription, notification and feedback records
 * and serves them back to the engine. Incoming fragments go through saveFragments, which upserts
 * each cacheable one into its table inside a single transaction. prepareFreeServices and
 * prepareSubscribedServices then turn the stored purchase and subscription rows into service-name
 * maps kept in the sessionData session map. Reads go through queryTable, which maps rows onto
 * fragment objects via mapCursorToFragments; readCustomData, which returns string maps; or
 * queryCustomCursors, which runs SQL text built by the static build...Query methods. Every
 * instance method that touches the database first calls openDatabase, which closes and reopens the
 * shared db handle, except getServiceTypeInfo and getServiceMediaType, which reuse the handle as
 * it stands.
 */
package com.ellavik.android.engine.data.dbstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ellavik.android.engine.data.bo.AccessFragment;
import com.ellavik.android.engine.data.bo.ApplicationSettings;
import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.BlacklistNotification;
import com.ellavik.android.engine.data.bo.ConfigFragment;
import com.ellavik.android.engine.data.bo.FavouriteDetails;
import com.ellavik.android.engine.data.bo.FeedBackStatus;
import com.ellavik.android.engine.data.bo.PreviewFragment;
import com.ellavik.android.engine.data.bo.PurchaseDataFragment;
import com.ellavik.android.engine.data.bo.PurchaseItemFragment;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.data.bo.ServiceReferenceDetails;
import com.ellavik.android.engine.data.bo.SubscriptionDetails;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult.AccountResponseItem;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**************************************************************************
 * Holds all DB related methods
 **************************************************************************/
public class dataStore {

	//Creates a Services Table
		String servicesTableSql = "CREATE TABLE IF NOT EXISTS SERVICES (" +
				"GLOBAL_SERVICE_ID VARCHAR "+
				",SERVICE_ID_NAME VARCHAR" +
				",SERVICE_ID INT" +
				",VERSION VARCHAR" +
				",VALIDFROM BIGINT" +
				",VALIDTO BIGINT" +
				",WEIGHT INT" +
				",EMERGENCY VARCHAR" +
				",RECORDABLE VARCHAR" +
				",FLAG1 VARCHAR" +
				",FLAG2 VARCHAR" +
				",EPGENABLED VARCHAR" +
				",NOWPLAYING VARCHAR"+
				",NEWARRIVALS VARCHAR"+
				",SERVICE_TYPE_NAME VARCHAR" +
				",SERVICE_TYPE_IMAGE VARCHAR" +
				",SERVICE_TYPE_ID INT" +
				",DISPLAY_NAME VARCHAR" +
				",SERVICE_NAME VARCHAR" +
				",DESCRIPTION VARCHAR" +
				",GENRE_TYPE VARCHAR" +
				",SEC_GEN_TYPE VARCHAR" +
				",GENRE VARCHAR" +
				",SEC_GENRE VARCHAR" +
				",PDR_ID1 VARCHAR" +
				",PDR_ID2 VARCHAR" +
				",USAGE INT" +
				",MOVIE_DESCRIPTION VARCHAR" +
				",MOVIE_CATEGORY VARCHAR" +
				",MOVIE_LANGAUGE VARCHAR" +
				",MOVIE_DIRECTOR VARCHAR" +
				",MOVIE_ARTISTS VARCHAR" +
				",PRICECATEGORY_ID VARCHAR" +
				",PRICECATEGORY_VALUE VARCHAR"+
				",MOVIE_PARENTALRATING VARCHAR" +
				",MOVIE_RATING_VALUE VARCHAR" +
				",MOVIE_RATING_NAME VARCHAR" +
				",MOVIE_LENGTH VARCHAR"+
				",LANGAUGE VARCHAR" +
				")";

//Creates a ServiceType Table
		String serviceTypeTableSql = "CREATE TABLE IF NOT EXISTS SERVICETYPE (" +
				"SERVICETYPE_ID VARCHAR "+
				",SERVICETYPE_NAME VARCHAR" +
				",SERVICETYPE_URL VARCHAR" +
				")";

		//Creates a PreviewData Table

		String previewDataTableSql = "CREATE TABLE IF NOT EXISTS PREVIEW_DATA (" +
				"PDR_ID INT PRIMARY KEY" +
				",PDR_ID_NAME VARCHAR" +
				",VERSION VARCHAR" +
				",VALIDFROM BIGINT" +
				",VALIDTO BIGINT" +
				",PICTUREURI VARCHAR" +
				",MIMETYPE VARCHAR"  +
				")";
	
		//Creates a Access Table
		String accessTableSql = "CREATE TABLE IF NOT EXISTS ACCESS (" +
				"CIRCLE_NAME VARCHAR" +
				",CIRCLE_ID VARCHAR" +
				",ACCESS_ID INT" +
				",ACCESS_ID_NAME VARCHAR" +
				",VERSION INT" +
				",VALIDFROM BIGINT" +
				",VALIDTO BIGINT" +
				",ACCESS_TYPE VARCHAR" +
				",ACCESS_TYPE_ID INT" +
				",ACCESS_SERVICEURL VARCHAR" +
				", SERVICE_REFERENCE_ID VARCHAR" +
				",SCHEDULE_REFERENCE_ID VARCHAR" +
				",BANDWIDTHREQUIREMENT INT"	+
				")";

		//Creates a PurchaseData Table
		String purchaseDataTableSql = "CREATE TABLE IF NOT EXISTS PURCHASE_DATA (" +
				"PURCHASEDATA_ID INT PRIMARY KEY" +
				",PURCHASEDATA_ID_NAME VARCHAR" +
				",VERSION VARCHAR" +
				",VALIDFROM BIGINT" +
				",VALIDTO BIGINT" +
				",DESCRIPTION VARCHAR" +
				",SUBSCRIPTION_TYPE INT" +
				",CURRENCY VARCHAR" +
				",MONETARY_PRICE FLOAT" +
				",SUBSCRIPTION_PERIOD VARCHAR" +
				",PURCHASE_ITEM_REFERENCE_ID VARCHAR" +
				",TOU_TYPE INT" +
				",TOU_ID INT" +
				",TOU_USERCONSENTREQUIRED VARCHAR" +
				",TOU_COUNTRY INT" +
				",TOU_LANGUAGE VARCHAR" +
				",TOU_TERMSOFUSETEXT VARCHAR" +
				",PCOPERATOR VARCHAR" +
				",PCINAPP VARCHAR" +
				",PCTHIRDPARTY VARCHAR" +
				",PCTHIRDPARTYDESC VARCHAR" +
				",BILLINGTYPE VARCHAR" +
				")";
	
		//Creates a PurchaseItem Table
		String purchaseItemTableSql = "CREATE TABLE IF NOT EXISTS PURCHASE_ITEM (" +
				"GLOBAL_PURCHASEITEM_ID VARCHAR"+
				",PURCHASEITEM_ID INT PRIMARY KEY" +
				",PURCHASEITEM_ID_NAME VARCHAR" +
				",PITEM_CLOSED VARCHAR" +
				",SERVICETYPE_ID VARCHAR"+
				",SERVICETYPE_VALUE VARCHAR" +
				",VERSION VARCHAR" +
				",VALIDFROM BIGINT" +
				",VALIDTO BIGINT" +
				",SERVICE_REFERENCE_ID VARCHAR" +
				",PURCHASEITEM_NAME VARCHAR" +
				",DESCRIPTION VARCHAR" +
				",NETWORK INT" +
				",WEIGHT INT" +
				",COMBOPACK VARCHAR" +
				",IMAGEURL VARCHAR" +
				")";

		//Creates a SubscriptionDetails Table
		String subscriptionDetailsTableSql = "CREATE TABLE IF NOT EXISTS SUBSCRIPTION_DETAILS (" +
				"PITEM_REF INT" +
				",PITEM_REF_NAME VARCHAR" +
				",PDATA_REF_NAME VARCHAR" +
                ",PDATA_REF INT" +
                ",START_TIME BIGINT" +
				",END_TIME BIGINT" +
				",IS3GUSER INT"+
				")";

    //Creates a Favourites Table
    String favouritesTableSql = "CREATE TABLE IF NOT EXISTS FAVOURITES (" +
            "SERVICE_ID_NAME VARCHAR" +
            ",SERVICE_ID INT REFERENCES SERVICES(SERVICE_ID) ON DELETE CASCADE" +
            ")";

    //Creates a service reference table
		String serviceReferenceTableSql = "CREATE TABLE IF NOT EXISTS SERVICE_REFERENCE(" +
				"SERVICE_REF_ID INT" +
				",SERVICE_REF_ID_NAME VARCHAR"+
				",SPURCHASEITEM_ID INT"+
				",SPURCHASEITEM_ID_NAME VARCHAR"+
				",NETWORK_FLAG INT" +
				")";

	/**
	 * queryTable and readCustomData never add a VALIDTO filter for this table, because it has no
	 * such column. If the table is written through updateOrInsertRow, whose update has no where
	 * clause, it stays at one row: an empty table gets an insert, and every later call overwrites
	 * that row.
	 */
	String applicationConfigTableSql = "CREATE TABLE IF NOT EXISTS APPLICATIONCONFIGTABLE(" +
            "ADVFLAG INT" +
            ",ADVDURATION INT" +
            ",PADDURATION INT" +
            ",IMSI BIGINT" +
            ",MSISDN BIGINT" +
            ",TIMESTAMP BIGINT" +
            ",APPCONFIG INT" +
            ",CURRENT_VERSION FLOAT"+
			")";    

    //Creates a notification maintable

    String notificationTableSql = "CREATE TABLE IF NOT EXISTS NOTIFICATION_MAINTABLE(" +
            "NOTIFICATION_ID VARCHAR" +
            ",PRIMARY_DESC VARCHAR" +
            ",SECONDARY_DESC VARCHAR" +
            ",ST_DATE INT" +
            ",ST_MONTH INT" +
            ",ST_YEAR INT" +
            ",ED_DATE INT" +
            ",ED_MONTH INT" +
            ",ED_YEAR INT" +
            ",ALARM_TIME_HRS INT" +
            ",ALARM_TIME_MINS INT" +
            ",NEXTTRIGGER_TIME BIGINT" +
            ",PROGRAM_KEY VARCHAR" +
            ",SERVICE_ID VARCHAR" +
            ",RT_DAYS VARCHAR" +
            ",RT_DT_DATE INT" +
            ",RT_DT_MONTH INT" +
            ",RT_DT_YEAR INT" +
            ",ACTION_TYPE INT" +
    ",PREFETCH INT" +
            ",HASHCODE INT" +
			")";    

    //Creates a feedbacktable

    String feedbackTableSql = "CREATE TABLE IF NOT EXISTS FEEDBACKTABLE(" +
            "N_ID VARCHAR" +
            ",FEEDBACKSENT_STATUS VARCHAR" +
            ",DONT_REMIND_STATUS VARCHAR" +
	        ",IGNORED VARCHAR" +
			")";    

    //Creates a blacklisttable

    String blacklistTableSql = "CREATE TABLE IF NOT EXISTS BLACKLIST_TABLE(" +
            "PROGRAMKEY VARCHAR" +
            ",NOTIFICATIONID VARCHAR" +
			")";    

    //Creates a accesstypes table

    String accessTypesTableSql = "CREATE TABLE IF NOT EXISTS ACCESSTYPES (" +
            "SERVICE_TYPE_ID VARCHAR" +
            ", ACCESS_TYPE_ID VARCHAR" +
			")";

	/**
	 * Shared handle that every openDatabase call replaces; it is null until the first such call.
	 * getServiceTypeInfo and getServiceMediaType use it without reopening, so they need an earlier
	 * openDatabase.
	 */
	public SQLiteDatabase db = null;
	/**
	 * Source of the writable handle that openDatabase fetches on every call.
	 */
	dataStoreHelper dbHelper;
	public Context ctx;

	/**
	 * Only stores the context and builds the helper for the file APTV_DB.db; no database is opened
	 * until openDatabase runs.
	 */
	public dataStore(Context context) {
	    ctx = context;
		dbHelper = new dataStoreHelper(context, "APTV_DB.db");
	}


	/**
	 * Closes the handle when the object is collected. If no database was ever opened, the null
	 * handle throws; that exception is caught and printed before the superclass finalizer runs.
	 */
	@Override
	protected void finalize() throws Throwable {
		try{
			db.close();
			sessionData.getInstance();
		}
		catch(Exception e){
			sessionData.getInstance();
			e.printStackTrace();
		}
		super.finalize();
	}

	/** (Re)opens a writable database, ending any transaction still open on the old handle. */
	public final void openDatabase() {
	   if(db == null){
		   db = dbHelper.getWritableDatabase();
	   }else {
	     // endTransaction without a prior setTransactionSuccessful rolls the work back. Calling
	     // openDatabase while another method's transaction is still open therefore discards that
	     // work, and saveFragments relies on this to clean up after its outer catch.
	     if (db.inTransaction()) db.endTransaction();
	     db.close();
		 db = dbHelper.getWritableDatabase();
	   }
	}

    /**
     * Reopens the database and inserts one row outside any transaction. The caller never learns of
     * a failure: SQLiteDatabase.insert returns -1 instead of throwing, and any other exception is
     * only printed.
     */
    public final void insertRow(String table, ContentValues values) {
        try {
            openDatabase();
            sessionData.getInstance();
            db.insert(table, null, values);
            sessionData.getInstance();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Returns the number of rows matching both reference names. It returns -1 when any argument is
	 * null or the query fails, so 0 reliably means the pair is absent and a value above 1 reveals
	 * duplicates stored by saveFragments.
	 */
	public final int countSubscriptionRows(String table,String pItemRefName, String pDataRefName) {
		int count = -1;

		if (table != null && pItemRefName != null && pDataRefName != null) {
			try
			{
				openDatabase();
				// The table name is concatenated into the statement, while both reference names
				// are bound as arguments.
				String SQL = "SELECT * FROM " + table + " WHERE PITEM_REF_NAME=? AND PDATA_REF_NAME=?";
				Cursor cursorView = db.rawQuery(SQL, new String[] { pItemRefName, pDataRefName });
				if (cursorView != null) {
					count = cursorView.getCount();
					cursorView.close();
				}
			}
			catch (Exception e) {
				sessionData.getInstance();
				e.printStackTrace();
			}
		}

		return count;
	}

	/**
	 * Writes values into every row of the table, because the update has no where clause; a row is
	 * inserted only when nothing changed. Example: a table with two rows has both rows
	 * overwritten, and an empty table ends up with exactly one row.
	 */
	public final void updateOrInsertRow(String table, ContentValues values) {
		try {
			openDatabase();
			sessionData.getInstance();
			long result = db.update(table, values, null, null);
			// update returns the number of rows it changed, so 0 means the table held no row to
			// overwrite.
			if (result == -1 || result == 0){
				db.insert(table, null, values);
				sessionData.getInstance();
			}
			else{
				sessionData.getInstance();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	/**
	 * Writes a batch of fragments in one transaction, dispatching on fragmentType without regard
	 * to case; fragments with isCachable false or an unknown type are skipped. Most branches catch
	 * their own exceptions, so one malformed fragment does not stop the rest, and the whole batch
	 * commits at the end. List order matters: an ACCESS fragment consults SERVICES rows, and a
	 * service takes type images from services earlier in the same list.
	 */
	public final void saveFragments(List<BaseFragment> fragment_vector){
		if(fragment_vector != null){
			try{
				openDatabase();
				// Rows written earlier in this batch are visible to getServiceMediaType, which
				// queries through the same handle while the transaction is still open.
				db.beginTransaction();
				List<BaseFragment> serviceTypeInfoList = new ArrayList<BaseFragment>(); //service type ids and image urls taken from the services stored so far
				for(int counter = 0 ; counter<fragment_vector.size(); counter++){
					if(fragment_vector.get(counter).isCachable){
						// Each accessTypeMap entry becomes one ACCESSTYPES row. Nothing removes
						// earlier rows and there is no existence check, so saving the same map
						// twice stores each pair twice.
						if(fragment_vector.get(counter).fragmentType != null && fragment_vector.get(counter).fragmentType.equalsIgnoreCase("ACCESSTYPES")){ 
							try{
							ConfigFragment configFragment = (ConfigFragment)fragment_vector.get(counter); 
							ContentValues cv = new ContentValues();
							if(configFragment.accessTypeMap.size()>0){
								for (Map.Entry<?, ?> eachEntry : configFragment.accessTypeMap.entrySet()) {
									String val = eachEntry.getValue().toString();
									// A key that is not an integer throws NumberFormatException,
									// which the catch below handles. Entries after that key are
									// skipped, while rows already inserted stay in the batch. The
									// single ContentValues is reused, and both of its columns are
									// overwritten on each pass.
									Integer id = Integer.parseInt(eachEntry.getKey().toString());
									cv.put("SERVICE_TYPE_ID",id);
									cv.put("ACCESS_TYPE_ID",val);
									db.insert("ACCESSTYPES", null, cv);
									sessionData.getInstance();
								}
							}
							}
							catch(Exception e){
								e.printStackTrace();
							}

						}else if(fragment_vector.get(counter).fragmentType != null && fragment_vector.get(counter).fragmentType.equalsIgnoreCase("SERVICES")){ 
							try{
							ServiceFragment serviceFragment = (ServiceFragment)fragment_vector.get(counter);
							// A type row is written only when the service carries a non-null
							// image. SERVICETYPE has no key, so this update-then-insert on
							// SERVICETYPE_ID is what keeps one row per type id.
							if(serviceFragment.serviceTypeImage != null){
								ContentValues tempServiceTypeCV = new ContentValues();
								tempServiceTypeCV.put("SERVICETYPE_ID", serviceFragment.serviceTypeId);
								tempServiceTypeCV.put("SERVICETYPE_NAME", serviceFragment.serviceTypeName);
								tempServiceTypeCV.put("SERVICETYPE_URL", serviceFragment.serviceTypeImage);

								//update or insert the service type info 
								{
									long result = db.update("SERVICETYPE", tempServiceTypeCV, "SERVICETYPE_ID = ?" , new String[] { "" + serviceFragment.serviceTypeId });
									if (result == -1 || result == 0){
										db.insert("SERVICETYPE", null, tempServiceTypeCV);
										sessionData.getInstance();
									}
									else{
										sessionData.getInstance();
									}
								}
							}

							//remember the service type image for the following services
							if(serviceFragment.serviceTypeImage != null && serviceFragment.serviceTypeImage.length()>0){
								ServiceFragment serviceTypeInfo = new ServiceFragment();
								serviceTypeInfo.serviceTypeImage = serviceFragment.serviceTypeImage;
								serviceTypeInfo.serviceTypeId = serviceFragment.serviceTypeId;
								serviceTypeInfoList.add(serviceTypeInfo);
							}

							ContentValues tempSevicesCV = new ContentValues();
							tempSevicesCV.put("GLOBAL_SERVICE_ID", serviceFragment.globalServiceId);
							tempSevicesCV.put("SERVICE_ID_NAME", serviceFragment.serviceIdName);
							tempSevicesCV.put("SERVICE_ID", serviceFragment.serviceId);
							tempSevicesCV.put("VERSION", serviceFragment.version);
							tempSevicesCV.put("VALIDTO", serviceFragment.validTo);
							tempSevicesCV.put("VALIDFROM", serviceFragment.validFrom);
							tempSevicesCV.put("WEIGHT", serviceFragment.weight);
							tempSevicesCV.put("EMERGENCY", serviceFragment.emergency);
							tempSevicesCV.put("RECORDABLE", serviceFragment.recordable);
							tempSevicesCV.put("FLAG1", serviceFragment.flag1);
							
							// Service type "1" always gets EPG enabled. The fragment object itself
							// is changed too, so any caller still holding it sees the new value.
							if(serviceFragment.serviceTypeId!= null && serviceFragment.serviceTypeId.equalsIgnoreCase("1")){
								serviceFragment.epgEnabled = "1";
							}
							tempSevicesCV.put("EPGENABLED", serviceFragment.epgEnabled);
							
							tempSevicesCV.put("NOWPLAYING", serviceFragment.nowPlaying);
							tempSevicesCV.put("NEWARRIVALS", serviceFragment.newArrivals);
							tempSevicesCV.put("FLAG2", serviceFragment.flag2);
							tempSevicesCV.put("SERVICE_TYPE_NAME", serviceFragment.serviceTypeName);
							tempSevicesCV.put("SERVICE_TYPE_IMAGE", serviceFragment.serviceTypeImage);
							tempSevicesCV.put("SERVICE_TYPE_ID", serviceFragment.serviceTypeId);

							//use the image already known for this service type
							for(int count=0;count < serviceTypeInfoList.size();count++){
								if(serviceFragment.serviceTypeId!= null && serviceFragment.serviceTypeId.equalsIgnoreCase(((ServiceFragment)serviceTypeInfoList.get(count)).serviceTypeId)){
									tempSevicesCV.put("SERVICE_TYPE_IMAGE", ((ServiceFragment)serviceTypeInfoList.get(count)).serviceTypeImage);
								}
							}

							tempSevicesCV.put("DISPLAY_NAME", serviceFragment.displayName);
							tempSevicesCV.put("SERVICE_NAME", serviceFragment.serviceName);
							tempSevicesCV.put("GENRE_TYPE", serviceFragment.genreType);
							tempSevicesCV.put("GENRE", serviceFragment.genre);
							tempSevicesCV.put("SEC_GEN_TYPE", serviceFragment.secGenType);
							tempSevicesCV.put("SEC_GENRE", serviceFragment.secGenre);
							tempSevicesCV.put("PDR_ID1", serviceFragment.pdrId1);
							tempSevicesCV.put("PDR_ID2", serviceFragment.pdrId2);
							tempSevicesCV.put("USAGE", serviceFragment.usage);
							tempSevicesCV.put("DESCRIPTION", serviceFragment.description);
							tempSevicesCV.put("MOVIE_DESCRIPTION", serviceFragment.movieDescription);
							tempSevicesCV.put("MOVIE_PARENTALRATING", serviceFragment.movieParentalRating);
							tempSevicesCV.put("MOVIE_CATEGORY", serviceFragment.movieCategory);
							tempSevicesCV.put("MOVIE_LANGAUGE", serviceFragment.movieLanguage);
							tempSevicesCV.put("MOVIE_DIRECTOR", serviceFragment.movieDirector);
							tempSevicesCV.put("MOVIE_ARTISTS", serviceFragment.movieArtists);
							tempSevicesCV.put("PRICECATEGORY_ID", serviceFragment.priceCategoryId);
							tempSevicesCV.put("PRICECATEGORY_VALUE", serviceFragment.priceCategoryValue);
							tempSevicesCV.put("MOVIE_RATING_VALUE", serviceFragment.movieRatingValue);
							tempSevicesCV.put("MOVIE_RATING_NAME", serviceFragment.movieRatingName);
							tempSevicesCV.put("MOVIE_LENGTH", serviceFragment.movieLength);
							tempSevicesCV.put("LANGAUGE", serviceFragment.language);
							//update or insert the services info
							{
								// SERVICES has no primary key; this update-then-insert keyed on
								// SERVICE_ID is what keeps one row per service id.
								long result = db.update("SERVICES", tempSevicesCV, "SERVICE_ID = ?" , new String[] { "" + serviceFragment.serviceId });
								if (result == -1 || result == 0){
									db.insert("SERVICES", null, tempSevicesCV);
									sessionData.getInstance();
								}
								else{
									sessionData.getInstance();
								}
							}
							
							}
							catch(Exception e){

								e.printStackTrace();
							}
						}else if(fragment_vector.get(counter).fragmentType != null && fragment_vector.get(counter).fragmentType.equalsIgnoreCase("ACCESS")){ 
							try{
							AccessFragment accessFragment = (AccessFragment)fragment_vector.get(counter);
							ContentValues cv = new ContentValues();
							cv.put("CIRCLE_ID", accessFragment.circleId);
							cv.put("CIRCLE_NAME", accessFragment.circleName);
							cv.put("ACCESS_ID", accessFragment.accessId);
							cv.put("ACCESS_ID_NAME", accessFragment.accessIdName);
							cv.put("VERSION", accessFragment.version);
							cv.put("VALIDFROM", accessFragment.validFrom);
							cv.put("VALIDTO", accessFragment.validTo);
							cv.put("ACCESS_TYPE", accessFragment.accessType);
							cv.put("SERVICE_REFERENCE_ID", accessFragment.serviceReferenceId);
							cv.put("SCHEDULE_REFERENCE_ID", accessFragment.scheduleReferenceId);
							cv.put("BANDWIDTHREQUIREMENT", accessFragment.bandwidthRequirement);
							
							// Rows for this access id at the same or an older version are removed
							// before the new ones are stored, so a re-sent version replaces its
							// own rows while rows of a newer version stay. Example: with versions
							// 3 and 5 stored, an incoming version 4 removes only the version 3
							// rows.
							db.delete("ACCESS", "ACCESS_ID = ? AND VERSION <= ?" , new String[] { accessFragment.accessId + "",accessFragment.version+"" });
							
							// The same ContentValues is reused for every URL entry, with only the
							// type id and URL changing. An empty accessUrlMap leaves the access id
							// with only the deletion above applied.
							if(accessFragment.accessUrlMap.size() > 0){
							for (Map.Entry<?, ?> eachEntry : accessFragment.accessUrlMap.entrySet()) {
								String val = eachEntry.getValue().toString();
								Integer id = Integer.parseInt(eachEntry.getKey().toString());

								cv.put("ACCESS_TYPE_ID", id);
								cv.put("ACCESS_SERVICEURL", val);
								//only access types allowed for the service's media type are stored; all, while the service is not stored yet
								String mediaType = getServiceMediaType(accessFragment.serviceReferenceId);
								int allowedMapIds = mediaType == null ? 0 : sessionData.getInstance().accessTypes.get(mediaType).indexOf(
										String.valueOf(id)); 
								if(allowedMapIds != -1){
									// A row is identified by access id, access type id and
									// bandwidth together, so one access id can hold several URLs
									// that differ in type or bandwidth.
									long result = db.update("ACCESS", cv, "ACCESS_ID = ? AND ACCESS_TYPE_ID = ? AND BANDWIDTHREQUIREMENT = ? " , new String[] { accessFragment.accessId + "", String.valueOf(id),accessFragment.bandwidthRequirement + "" });
									if (result == -1 || result == 0){
										db.insert("ACCESS", null, cv);
									}
									}
							}
							}
							
							}
							catch(Exception e){

								e.printStackTrace();
							}
						}else if(fragment_vector.get(counter).fragmentType != null && fragment_vector.get(counter).fragmentType.equalsIgnoreCase("PURCHASE_ITEM")){
							
							try{
							PurchaseItemFragment purchaseItemFragment = (PurchaseItemFragment)fragment_vector.get(counter); 
							//delete previous service references for the particular Purchase Item
							db.delete("SERVICE_REFERENCE", "SPURCHASEITEM_ID=" + purchaseItemFragment.purchaseItemId, null);
							
							ContentValues cv = new ContentValues();
							cv.put("GLOBAL_PURCHASEITEM_ID", purchaseItemFragment.globalPurchaseItemId);
							cv.put("PITEM_CLOSED", purchaseItemFragment.closed);
							cv.put("PURCHASEITEM_ID", purchaseItemFragment.purchaseItemId);
							cv.put("PURCHASEITEM_ID_NAME", purchaseItemFragment.purchaseItemIdName);
							cv.put("VERSION", purchaseItemFragment.version);
							cv.put("VALIDFROM", purchaseItemFragment.validFrom);
							cv.put("VALIDTO", purchaseItemFragment.validTo);
							cv.put("SERVICE_REFERENCE_ID", purchaseItemFragment.serviceReferenceId);	
							cv.put("PURCHASEITEM_NAME", purchaseItemFragment.purchaseItemName);
							cv.put("DESCRIPTION", purchaseItemFragment.description);
							cv.put("SERVICETYPE_ID", purchaseItemFragment.serviceTypeId);	
							cv.put("SERVICETYPE_VALUE", purchaseItemFragment.serviceTypeValue);
							cv.put("NETWORK", purchaseItemFragment.network);
							cv.put("WEIGHT", purchaseItemFragment.weight);
							cv.put("COMBOPACK", purchaseItemFragment.comboPack);
							cv.put("IMAGEURL", purchaseItemFragment.imageUrl);
							
							//update or insert PurchaseItem info
							{
								// PURCHASEITEM_ID is the primary key, so updating first keeps the
								// insert from failing on an id that is already stored.
								long result = db.update("PURCHASE_ITEM", cv, "PURCHASEITEM_ID = ?" , new String[] { "" + purchaseItemFragment.purchaseItemId });
								if (result == -1 || result == 0){
									db.insert("PURCHASE_ITEM", null, cv);
									sessionData.getInstance();
								}
								else{
									sessionData.getInstance();
								}
							}
							
							// Querying for servicereference details for each purchaseitemid is done to avoid duplication of servicereferencename for every purchaseitem id.				
							if (purchaseItemFragment.serviceReferences != null) {
								for (int i = 0; i < purchaseItemFragment.serviceReferences.size(); i++) {
									ContentValues cv1 = new ContentValues();
									// The reference id is the absolute value of the name's
									// hashCode. Example: a hashCode of -123 is stored as 123.
									// Integer.MIN_VALUE stays negative, because negating it
									// overflows.
									int hash = purchaseItemFragment.serviceReferences.get(i).hashCode();
									if (hash < 0)	hash *= -1;
									cv1.put("SERVICE_REF_ID", hash);
									cv1.put("SERVICE_REF_ID_NAME", purchaseItemFragment.serviceReferences.get(i));
									cv1.put("SPURCHASEITEM_ID",purchaseItemFragment.purchaseItemId);
									cv1.put("SPURCHASEITEM_ID_NAME",purchaseItemFragment.purchaseItemIdName);
									cv1.put("NETWORK_FLAG",purchaseItemFragment.network);
									// The item's old references were deleted above, so this check
									// only catches a name repeated within the same
									// serviceReferences list; any repeat is skipped.
									String SQL = "SELECT SERVICE_REF_ID FROM SERVICE_REFERENCE WHERE SERVICE_REF_ID='"+hash+ "' AND SPURCHASEITEM_ID='" + purchaseItemFragment.purchaseItemId + "'";
									long count1 = 0;
									{
										Cursor cursorView = db.rawQuery(SQL, null);
										if (cursorView != null) {
											count1 = cursorView.getCount();
											cursorView.close();
										}
									}
									
									if (count1 == 0) {
										db.insert("SERVICE_REFERENCE", null, cv1);
										sessionData.getInstance();
									}
								}
							}
							
						}
							catch(Exception e){
								if (sessionData.getInstance().debugEnabled){
									new StringBuilder("exception in storing purchaseitem  data").append(e.getMessage());
								}

								e.printStackTrace();
							}
						}else if(fragment_vector.get(counter).fragmentType != null && fragment_vector.get(counter).fragmentType.equalsIgnoreCase("PURCHASE_DATA")){ //purchasedata table
							try{
							PurchaseDataFragment purchaseDataFragment = (PurchaseDataFragment)fragment_vector.get(counter); 
							ContentValues cv = new ContentValues();
							cv.put("PURCHASEDATA_ID", purchaseDataFragment.purchaseDataId);
							cv.put("PURCHASEDATA_ID_NAME", purchaseDataFragment.purchaseDataIdName);
							cv.put("VERSION", purchaseDataFragment.version);
							cv.put("VALIDFROM", purchaseDataFragment.validFrom);
							cv.put("VALIDTO", purchaseDataFragment.validTo);
							cv.put("DESCRIPTION", purchaseDataFragment.description);
							cv.put("SUBSCRIPTION_TYPE", purchaseDataFragment.subscriptionType);
							cv.put("CURRENCY", purchaseDataFragment.currency);
							cv.put("MONETARY_PRICE", purchaseDataFragment.monetaryPrice);
							cv.put("SUBSCRIPTION_PERIOD", purchaseDataFragment.subscriptionPeriod);
							cv.put("PURCHASE_ITEM_REFERENCE_ID", purchaseDataFragment.purchaseItemReferenceId);	
							cv.put("TOU_TYPE", purchaseDataFragment.touType);
							cv.put("TOU_ID", purchaseDataFragment.touId);
							cv.put("TOU_USERCONSENTREQUIRED", purchaseDataFragment.touUserConsentRequired);	
							cv.put("TOU_COUNTRY", purchaseDataFragment.touCountry);
							cv.put("TOU_LANGUAGE", purchaseDataFragment.touLanguage);
							cv.put("TOU_TERMSOFUSETEXT", purchaseDataFragment.touTermsOfUseText);
							cv.put("PCOPERATOR", purchaseDataFragment.pcOperator);
							cv.put("PCINAPP", purchaseDataFragment.pcInApp);
							cv.put("PCTHIRDPARTY", purchaseDataFragment.pcThirdParty);	
							cv.put("PCTHIRDPARTYDESC", purchaseDataFragment.pcThirdPartyDesc);
							//billing type defaults to 2 when none is given
							if(purchaseDataFragment.billingType !=null)
								cv.put("BILLINGTYPE",purchaseDataFragment.billingType);
							else
								cv.put("BILLINGTYPE",2);

							//update or insert the purchasedata info
							{
								// PURCHASEDATA_ID is the primary key, so the update runs first and
								// the insert happens only for a new id.
								long result = db.update("PURCHASE_DATA", cv, "PURCHASEDATA_ID = ?" , new String[] { "" + purchaseDataFragment.purchaseDataId });
								if (result == -1 || result == 0){
									db.insert("PURCHASE_DATA", null, cv);
									sessionData.getInstance();
								}
								else{
									sessionData.getInstance();
								}
							}
							
							}
							catch(Exception e){
								if (sessionData.getInstance().debugEnabled){
									new StringBuilder("exception in storing purchasedata data").append(e.getMessage());
								}

								e.printStackTrace();
							}
						}else if(fragment_vector.get(counter).fragmentType != null && fragment_vector.get(counter).fragmentType.equalsIgnoreCase("PREVIEW_DATA")){
							try{
							PreviewFragment previewFragment = (PreviewFragment)fragment_vector.get(counter); 
							ContentValues cv = new ContentValues();
							cv.put("PDR_ID", previewFragment.pdrId);
							cv.put("PDR_ID_NAME", previewFragment.pdrIdName);
							cv.put("VERSION", previewFragment.version);
							cv.put("VALIDFROM", previewFragment.validFrom);
							cv.put("VALIDTO", previewFragment.validTo);
							cv.put("PICTUREURI", previewFragment.pictureUri);
							cv.put("MIMETYPE", previewFragment.mimeType);
							//update or insert the previewdata info

							{
								// PDR_ID is the primary key of PREVIEW_DATA, so a repeated id
								// always goes through the update.
								long result = db.update("PREVIEW_DATA", cv, "PDR_ID = ?" , new String[] { "" + previewFragment.pdrId });
								if (result == -1 || result == 0){
									db.insert("PREVIEW_DATA", null, cv);
									sessionData.getInstance();
								}
								else{
									sessionData.getInstance();
								}
							}

							}
							
							catch(Exception e){

								e.printStackTrace();
							}

						}else if(fragment_vector.get(counter).fragmentType != null && fragment_vector.get(counter).fragmentType.equalsIgnoreCase("SUBSCRIPTION_DETAILS")){
							try{
								// The session map from subscribed purchase item names to purchase
								// data names is extended, not replaced. Earlier entries remain
								// even when the table is cleared below.
								HashMap<String,String> Subscribed_pitemMap = (HashMap<String, String>)sessionData.getInstance().sessionMap.get("subscribedpitemlist");
								if(Subscribed_pitemMap == null)	Subscribed_pitemMap = new HashMap<String,String> ();
							AptvAccountEnquiryResult subscriptionDetailsFragment = (AptvAccountEnquiryResult)fragment_vector.get(counter); 
							// For status codes 0 and 132, every stored subscription and the cached
							// subscribedServices map are dropped first, so the items below replace
							// them. For any other code the items are added to the rows already
							// stored. The subscribedServicesPrepared flag is left as it is either
							// way.
							if(subscriptionDetailsFragment.globalStatusCode == 0 || subscriptionDetailsFragment.globalStatusCode == 132){
								sessionData.getInstance().sessionMap.put("subscribedServices",null);
								db.delete("SUBSCRIPTION_DETAILS", null, null);
								sessionData.getInstance();
							}
							if(subscriptionDetailsFragment.items != null) {
								for(int i = 0; i < subscriptionDetailsFragment.items.size(); i++){
									ContentValues cv = new ContentValues();
									// Items missing either reference are skipped entirely, so they
									// reach neither the table nor the session map.
									if(subscriptionDetailsFragment.items.get(i).globalIdRef == null || subscriptionDetailsFragment.items.get(i).purchaseDataIdRef == null)	continue;	
									// Both references are stored as absolute hashCode values
									// alongside their names, the same scheme used for
									// SERVICE_REF_ID.
									int purchase_item_ref_hash = subscriptionDetailsFragment.items.get(i).globalIdRef.hashCode();
									if(purchase_item_ref_hash < 0) purchase_item_ref_hash *= -1;
									int purchase_data_ref_hash = subscriptionDetailsFragment.items.get(i).purchaseDataIdRef.hashCode();
									if(purchase_data_ref_hash < 0) purchase_data_ref_hash *= -1;
									Subscribed_pitemMap.put(subscriptionDetailsFragment.items.get(i).globalIdRef, subscriptionDetailsFragment.items.get(i).purchaseDataIdRef);
									cv.put("PITEM_REF",purchase_item_ref_hash);
									cv.put("PITEM_REF_NAME",subscriptionDetailsFragment.items.get(i).globalIdRef);
									cv.put("PDATA_REF",purchase_data_ref_hash);
									cv.put("PDATA_REF_NAME",subscriptionDetailsFragment.items.get(i).purchaseDataIdRef);
									cv.put("START_TIME",subscriptionDetailsFragment.items.get(i).startTime);
									cv.put("END_TIME",subscriptionDetailsFragment.items.get(i).endTime);
									// IS3GUSER comes from the result as a whole, so every item in
									// one call gets the same value; prepareSubscribedServices
									// filters on it.
									cv.put("IS3GUSER",subscriptionDetailsFragment.is3GUser);
									//insert the subscriptionDetails info
									{
										// This is a plain insert with no existence check. A
										// repeated item, or a save under a status other than 0 or
										// 132, stores another row for the same pair, and
										// countSubscriptionRows will then report more than 1.
										db.insert("SUBSCRIPTION_DETAILS", null, cv);
										sessionData.getInstance();
									}
								}
								// The session map is written back only when the result carried
								// items.
								sessionData.getInstance().sessionMap.put("subscribedpitemlist",Subscribed_pitemMap);
							}
							
							}
							catch(Exception e){
								if (sessionData.getInstance().debugEnabled){
									new StringBuilder("exception in storing subscribtion data").append(e.getMessage());
								}

								e.printStackTrace();
							}

						}
						
						else if(fragment_vector.get(counter).fragmentType != null && fragment_vector.get(counter).fragmentType.equalsIgnoreCase("NOTIFICATION_MAINTABLE")) //Insert or update for notifications
						{

							// The cast and the values are built outside any try. A fragment of the
							// wrong class therefore escapes to the outer catch, which leaves the
							// transaction open until the next openDatabase ends it without commit.
							AptvNotifications thisFragment = (AptvNotifications)fragment_vector.get(counter);
							//insert the update to DB
							ContentValues cv = new ContentValues();
							cv.put("ACTION_TYPE",thisFragment.actionType);
							cv.put("ALARM_TIME_HRS",thisFragment.alarmHours );
							cv.put("ALARM_TIME_MINS",thisFragment.alarmMinutes );
							cv.put("ED_DATE",thisFragment.endDate );
							cv.put("ED_MONTH",thisFragment.endMonth );
							cv.put("ED_YEAR",thisFragment.endYear );
							cv.put("NEXTTRIGGER_TIME",thisFragment.nextTriggerTime );
							cv.put("NOTIFICATION_ID",thisFragment.notificationId );
							cv.put("PRIMARY_DESC",thisFragment.primaryDesc );
							cv.put("PROGRAM_KEY",thisFragment.programKey );
							cv.put("RT_DAYS",thisFragment.repeatDays );
							cv.put("RT_DT_DATE",thisFragment.repeatDate );
							cv.put("RT_DT_MONTH",thisFragment.repeatMonth );
							cv.put("RT_DT_YEAR",thisFragment.repeatYear );
							cv.put("SECONDARY_DESC",thisFragment.secondaryDesc );
							cv.put("SERVICE_ID",thisFragment.serviceId );
							cv.put("ST_DATE",thisFragment.startDate );
							cv.put("ST_MONTH",thisFragment.startMonth );
							cv.put("ST_YEAR",thisFragment.startYear );
							cv.put("PREFETCH",thisFragment.prefetch );
							cv.put("HASHCODE",thisFragment.notificationHash);
							cv.put("IMG_LINK",thisFragment.imageLink);
							cv.put("AUDIO_LINK",thisFragment.audioLink);
							cv.put("DISP_TYPE",thisFragment.displayType);
							cv.put("UNI_DESC",thisFragment.unicodeDesc);
							cv.put("UNI_SEC_DESC",thisFragment.unicodeSecondaryDesc);
							cv.put("LANGUAGE",thisFragment.language);
							
							try{
								//update or insert the NOTIFICATION_MAINTABLE
								{
									// One row per NOTIFICATION_ID: a notification sent again
									// overwrites every column of its stored row.
									long ret = 	db.update("NOTIFICATION_MAINTABLE", cv,  "NOTIFICATION_ID = ?",new String[] { "" + thisFragment.notificationId });
									if (ret == -1 || ret == 0){
										db.insert("NOTIFICATION_MAINTABLE", null, cv);
										sessionData.getInstance();
									}
									else{
										sessionData.getInstance();
									}
								}
							}
							catch(Exception e){
								e.printStackTrace();	
							}

						}
						else if(fragment_vector.get(counter).fragmentType != null && fragment_vector.get(counter).fragmentType.equalsIgnoreCase("BLACKLIST_TABLE")) //Insert or update for blacklisted programs
						{

							BlacklistNotification thisFragment = (BlacklistNotification)fragment_vector.get(counter);
							//insert the update to DB
							ContentValues cv = new ContentValues();
							cv.put("PROGRAMKEY",thisFragment.programKey);
							cv.put("NOTIFICATIONID",thisFragment.notificationId);

							try{
								//update or insert the BLACKLIST_TABLE
								{
									// One row per PROGRAMKEY, so blacklisting a program again
									// replaces its stored notification id.
									long ret = 	db.update("BLACKLIST_TABLE", cv,  "PROGRAMKEY = ?",new String[] { "" + thisFragment.programKey });
									if (ret == -1 || ret == 0){
										db.insert("BLACKLIST_TABLE", null, cv);
										sessionData.getInstance();
									}
									else{
										sessionData.getInstance();
									}
								}
							}
							catch(Exception e){
								e.printStackTrace();	
							}

						}
						else if(fragment_vector.get(counter).fragmentType != null && fragment_vector.get(counter).fragmentType.equalsIgnoreCase("FEEDBACKTABLE")) //Insert or update for feedback status
						{

							FeedBackStatus thisFragment = (FeedBackStatus)fragment_vector.get(counter);
							//insert the update to DB
							ContentValues cv = new ContentValues();
							cv.put("DONT_REMIND_STATUS",thisFragment.dontRemindStatus);
							cv.put("FEEDBACKSENT_STATUS",thisFragment.feedbackSentStatus);
							cv.put("N_ID",thisFragment.notificationId);
							cv.put("IGNORED",thisFragment.ignored);

							try{
								//update or insert the FEEDBACKTABLE
								{
									// One row per N_ID; a status update for a known notification
									// overwrites its previous statuses.
									long ret = 	db.update("FEEDBACKTABLE", cv,  "N_ID = ?",new String[] { "" + thisFragment.notificationId });
									if (ret == -1 || ret == 0){
										db.insert("FEEDBACKTABLE", null, cv);
										sessionData.getInstance();
									}
									else{
										sessionData.getInstance();
									}
								}
							}
							catch(Exception e){
								e.printStackTrace();	
							}

						}
						
					}

				}
				
				 // Reached only when no exception escaped the loop. Marking the transaction
				 // successful makes endTransaction commit every write in the batch.
				 try{ db.setTransactionSuccessful(); }
				 catch(Exception e){
					 
					 e.printStackTrace();
				 } finally{ 
					 db.endTransaction();
				 }

			}
			catch(Exception e){

				// An exception that lands here skips endTransaction. The transaction stays open on
				// db until the next openDatabase ends it without commit, which discards the whole
				// batch.
				e.printStackTrace();
			}
		}

	}


	/**
	 * Builds the session's freeServices map, from service reference name to "1", using purchase
	 * items whose PITEM_CLOSED is 'false'. It runs once per session: the freeServicesPrepared flag
	 * is set before any work, so a failed run is not retried. Entries are only ever added to an
	 * existing map, never removed.
	 */
	public final void prepareFreeServices(){
		String prepared = (String)sessionData.getInstance().sessionMap.get("freeServicesPrepared");
		if(prepared == null){
			sessionData.getInstance().sessionMap.put("freeServicesPrepared", "1");
			try{
				//get a list of all purchase items that are not closed
				openDatabase();
				db.beginTransaction();
				List<String> closedPItemList = new ArrayList<String>();
				// This is an exact text match: only rows stored as the string 'false' qualify, and
				// a null PITEM_CLOSED does not.
				String SQL ="SELECT PURCHASEITEM_ID_NAME FROM PURCHASE_ITEM WHERE PITEM_CLOSED = 'false'" ;
				Cursor freePItemCursor = db.rawQuery(SQL, null);
				if(freePItemCursor != null) {
					if (freePItemCursor.moveToFirst()) {
						do {
								closedPItemList.add(freePItemCursor.getString(0));
						} while (freePItemCursor.moveToNext());
					}
					freePItemCursor.close();
				}

				//mark every service referenced by one of those purchase items as free
				Cursor freeServicesCursor = db.rawQuery("SELECT SERVICE_REF_ID_NAME,SPURCHASEITEM_ID_NAME FROM SERVICE_REFERENCE", null);
				if(freeServicesCursor != null)
				{
					HashMap<String, String>	freeServicesList = (HashMap<String, String>) sessionData.getInstance().sessionMap.get("freeServices");
					if(freeServicesList == null) freeServicesList = new HashMap<String, String>();
					if(freeServicesCursor.moveToFirst()){
						do{
							// Example: items P1 (PITEM_CLOSED 'false') and P2 ('true') with
							// references S1 to P1 and S2 to P2 give freeServices {S1: "1"}.
							if(closedPItemList.contains(freeServicesCursor.getString(1))){
								freeServicesList.put(freeServicesCursor.getString(0),"1");
							}
						}while(freeServicesCursor.moveToNext());
					}
					sessionData.getInstance().sessionMap.put("freeServices",freeServicesList);
					freeServicesCursor.close();
				}  
				// The work is read-only; the transaction only groups the two queries on one handle
				// and is ended in the finally block.
				db.setTransactionSuccessful();
			}catch(Exception e){
				if (sessionData.getInstance().debugEnabled)
					new StringBuilder("Exception in preparefreeServiceList ").append(e.getMessage());
				e.printStackTrace();
			}
			finally{
				if(db != null) db.endTransaction();
			}
		}
	}



	/**
	 * Builds the session's subscribedServices map, from service reference name to subscribed
	 * purchase item name, by pairing SUBSCRIPTION_DETAILS rows with SERVICE_REFERENCE rows. Like
	 * prepareFreeServices, it runs once per session behind a flag set before the work.
	 * saveFragments can later set the map to null without clearing that flag.
	 */
	public final void prepareSubscribedServices(){
		sessionData.getInstance();
			String prepared = (String)sessionData.getInstance().sessionMap.get("subscribedServicesPrepared");
			if(prepared == null){
				sessionData.getInstance().sessionMap.put("subscribedServicesPrepared", "1");
				try{
					//get a list of all the subscribed purchase items
					openDatabase();
					db.beginTransaction();

					String SQL ;
					// A networkType of -1 takes every subscription. Any other value keeps rows
					// whose IS3GUSER is 1 or equals networkType; for example, networkType 0 keeps
					// rows with IS3GUSER 1 and 0. The integer affinity of IS3GUSER makes the
					// quoted numbers compare as numbers.
					if(sessionData.getInstance().networkType == -1)
						SQL ="SELECT PDATA_REF_NAME,PITEM_REF_NAME FROM SUBSCRIPTION_DETAILS" ;
					else
						SQL ="SELECT PDATA_REF_NAME,PITEM_REF_NAME FROM SUBSCRIPTION_DETAILS WHERE (IS3GUSER='1' OR IS3GUSER='"+ sessionData.getInstance().networkType + "') " ;
					Cursor subscribedPItemCursor = db.rawQuery(SQL, null);
					AptvAccountEnquiryResult subsResult = new AptvAccountEnquiryResult();
					if(subscribedPItemCursor != null) {
						if (subscribedPItemCursor.moveToFirst()) {
							do {
								if(sessionData.getInstance().debugEnabled) {
									new StringBuilder("subscribed pData  ").append(subscribedPItemCursor.getString(0));
									new StringBuilder("subscribed pItem  ").append(subscribedPItemCursor.getString(1));
								}

								// The AptvAccountEnquiryResult serves here only as a holder for
								// the name pairs read from the cursor.
								AccountResponseItem temp = new AptvAccountEnquiryResult().new AccountResponseItem();
								temp.globalIdRef = subscribedPItemCursor.getString(1);
								temp.purchaseDataIdRef = subscribedPItemCursor.getString(0);
								if(subsResult.items == null) subsResult.items = new ArrayList<AccountResponseItem>();
								subsResult.items.add(temp);

							} while (subscribedPItemCursor.moveToNext());
						}
						subscribedPItemCursor.close();
					}else sessionData.getInstance();

					if(subsResult.items != null) {
						for(int i = 0; i < subsResult.items.size();i++){
							SQL ="SELECT SERVICE_REF_ID_NAME FROM SERVICE_REFERENCE WHERE SPURCHASEITEM_ID_NAME=?" ;
							// References are looked up by purchase item name. String.valueOf turns
							// a null name into the text null, so such an item matches nothing.
							Cursor subscribedServicesCursor = db.rawQuery(SQL, new String[] { String.valueOf(subsResult.items.get(i).globalIdRef) });
							sessionData.getInstance();
							if(subscribedServicesCursor != null)
							{
								HashMap<String, String>	subscribedServicesList = (HashMap<String, String>) sessionData.getInstance().sessionMap.get("subscribedServices");
								if(subscribedServicesList == null) subscribedServicesList = new HashMap<String, String>();
								if(subscribedServicesCursor.moveToFirst()){
									do{
										if(sessionData.getInstance().debugEnabled)
											new StringBuilder("subscribed services are  ").append(subscribedServicesCursor.getString(0));
										if(sessionData.getInstance().debugEnabled)
											new StringBuilder("added services to the subscribed map ").append(subscribedServicesCursor.getString(0));
										// A service referenced by several subscribed items ends up
										// mapped to whichever item is processed last.
										subscribedServicesList.put(subscribedServicesCursor.getString(0),subsResult.items.get(i).globalIdRef);
									}while(subscribedServicesCursor.moveToNext());
								}
								sessionData.getInstance().sessionMap.put("subscribedServices",subscribedServicesList);
								subscribedServicesCursor.close();
							}
						}
					}else sessionData.getInstance();
					db.setTransactionSuccessful();
				}catch(Exception e){
					if (sessionData.getInstance().debugEnabled)
						new StringBuilder("Exception in prepareSubscribedServiceList ").append(e.getMessage());
					e.printStackTrace();
				}
				finally{
					if(db != null) db.endTransaction();
				}
			}
	}


	//Functions to read from the data store 

	public final List<HashMap<String,String>> readCustomData(String tableName,List<String>columnList,String columnName, String value, boolean notValidity){
		// Returns one map per row, from column name to string value. It returns null when
		// tableName is null or columnList is empty, and an empty list when nothing matches. On an
		// exception the error is printed and the rows gathered so far are returned.
		List<HashMap<String,String>> fragment_vector = null;
		if(tableName != null){
			fragment_vector = new ArrayList<HashMap<String,String>> ();
			openDatabase();
			db.beginTransaction();
			try{
				// Returning here still runs the finally block, so the transaction is ended without
				// being marked successful, which is harmless for a read.
				if(columnList.size() == 0) return null;
				String columns = null;
				// Joins the names with commas. Example: [A, B, C] becomes A,B,C.
				for(int i = 0; i < columnList.size(); i++){
					if(columns != null && columns.length() != 0) columns += ",";
					if(columns == null) columns = columnList.get(i);
					else columns += columnList.get(i);
					sessionData.getInstance();
				}
				String SQL = "SELECT " + columns;
				SQL += " FROM " + tableName;
				String[] selectionArgs = null;
				if(columnName != null && value!= null){
					SQL += " WHERE " + columnName + "=?";
					selectionArgs = new String[] { value };
					// VALIDTO filtering applies only to tables listed in hasValidity. notValidity
					// turns it off, which lets a caller read rows that have expired.
					if(!tableName.equalsIgnoreCase("APPLICATIONCONFIGTABLE") && !tableName.equalsIgnoreCase("SUBSCRIPTION_DETAILS") && !notValidity && hasValidity(tableName)){
						// The current time is quoted, but it still compares as a number, because
						// VALIDTO has integer affinity and SQLite applies that affinity to the
						// text operand.
						SQL += " AND VALIDTO > '" + AptvEngineUtils.getCurrentTime() + "'"; 
					}
				}
				else if(!tableName.equalsIgnoreCase("APPLICATIONCONFIGTABLE") && !tableName.equalsIgnoreCase("SUBSCRIPTION_DETAILS") && !notValidity && hasValidity(tableName)){
					SQL += " WHERE VALIDTO > '" + AptvEngineUtils.getCurrentTime() + "'";

				}
				// Purchase items come back with the lowest WEIGHT first.
				if(tableName.equalsIgnoreCase("PURCHASE_ITEM")){
					SQL += " ORDER BY WEIGHT";
				}
				sessionData.getInstance();
				Cursor cursorView = db.rawQuery(SQL, selectionArgs);
				if (cursorView != null && cursorView.getCount() > 0) {
					if (cursorView.moveToFirst()) {
						do {
							HashMap<String,String> read_object = new HashMap<String,String>();
							for(int i = 0; i < columnList.size(); i++)
								read_object.put(columnList.get(i), cursorView.getString(i));
							fragment_vector.add(read_object);
						} while (cursorView.moveToNext());
					}
				}
				
				if (cursorView != null)	cursorView.close();
				db.setTransactionSuccessful();
			}
			catch(Exception e){

				e.printStackTrace();
			}
			finally{
				db.endTransaction();
			}
		}
		return fragment_vector;
	}

	public final List<dataStore$CustomCursor> queryCustomCursors(String sql){
		// Runs the given SQL as is and returns one dataStore$CustomCursor per row. It returns null
		// for null SQL or on any exception, even after some rows were read, and an empty list when
		// the query yields no rows.
		List<dataStore$CustomCursor> resultList = null;
		if(sql != null){
			openDatabase();
			db.beginTransaction();
			try{
				sessionData.getInstance();
				Cursor cursorView = db.rawQuery(sql, null);
				if (cursorView != null) {
					resultList = new ArrayList<dataStore$CustomCursor>();
					if (cursorView.moveToFirst()) {
						do {
							dataStore$CustomCursor temp = new dataStore$CustomCursor();
							for(int i = 0; i < cursorView.getColumnCount(); i++){
								// Every column is read with getString, in select order, so callers
								// index values by their position in the query.
								temp.values.add(cursorView.getString(i));
							}
							resultList.add(temp);
						} while (cursorView.moveToNext());
					}
					cursorView.close();
				}
				db.setTransactionSuccessful();
			}
			catch(Exception e){
				sessionData.getInstance();
				e.printStackTrace();
				resultList = null;
			}
			finally{
				db.endTransaction();
			}
		}
		return resultList;
	}

	/** Only these tables have a VALIDTO column to filter on. */
	private static boolean hasValidity(String tableName){
		// Matching ignores case: "services" counts as SERVICES.
		return Arrays.asList("SERVICES", "PREVIEW_DATA", "ACCESS", "PURCHASE_DATA", "PURCHASE_ITEM").contains(tableName.toUpperCase());
	}

	private static String sqlLiteral(String value){
		// Wraps the value in single quotes and doubles any embedded quote, so Kid's becomes
		// 'Kid''s'. A null value becomes the quoted text 'null' through String.valueOf.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Counts services per genre and service type, keeping only rows whose GENRE_TYPE is 'main' or
	 * null; MAX(SEC_GENRE) reports a single secondary genre for each group.
	 */
	public static String buildServiceGenreQuery(String serviceType){
		String SQL;
		if(serviceType != null){
			// With a type, the type condition and the genre condition are joined by AND; without
			// one, the WHERE holds only the genre condition appended below.
			SQL =  "SELECT DISTINCT COUNT(*) AS COUNT,SERVICE_TYPE_ID,GENRE,MAX(SEC_GENRE) AS SEC_GENRE FROM SERVICES WHERE SERVICE_TYPE_ID=" + sqlLiteral(serviceType) + " AND ";
		}
		else{
			SQL = "SELECT DISTINCT COUNT(*) AS COUNT,SERVICE_TYPE_ID,GENRE,MAX(SEC_GENRE) AS SEC_GENRE FROM SERVICES WHERE ";
		}
		SQL += "(GENRE_TYPE='main' OR GENRE_TYPE IS NULL) GROUP BY GENRE,SERVICE_TYPE_ID";
		sessionData.getInstance();
		return SQL;
	}
	
	/**
	 * Lists the distinct values of the LANGAUGE column, for all services or for one service type.
	 */
	public static String buildServiceLanguageQuery(String serviceType){
		String SQL;
		if(serviceType != null){
			SQL =  "SELECT DISTINCT LANGAUGE FROM SERVICES WHERE SERVICE_TYPE_ID=" + sqlLiteral(serviceType);
		}
		else{
			SQL = "SELECT DISTINCT LANGAUGE FROM SERVICES";
		}
		
		sessionData.getInstance();
		return SQL;
	}

	/**
	 * Looks up one service by SERVICE_ID_NAME, adding its preview picture and a FAVOURITE count
	 * that is 0 when the service is not a favourite.
	 */
	public static String buildServiceByNameQuery(String serviceName){
		// The preview joins PDR_ID1 to PDR_ID_NAME, and favourites join FAVOURITES.SERVICE_ID to
		// SERVICE_ID_NAME. Both are outer joins, so a service with neither still appears, and
		// GROUP BY makes the count per service.
		String SQL = "select services.SERVICE_NAME,services.SERVICE_TYPE_ID,services.SERVICE_ID_NAME,services.GENRE,services.SEC_GENRE, preview_data.PICTUREURI,services.EMERGENCY,services.RECORDABLE,services.FLAG1,services.FLAG2, services.PRICECATEGORY_VALUE, Count(f.service_id_name) as FAVOURITE,services.DESCRIPTION,services.NOWPLAYING,services.NEWARRIVALS,services.EPGENABLED,services.VALIDFROM FROM services LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data.PDR_ID_NAME  LEFT OUTER JOIN FAVOURITES f ON f.SERVICE_ID = services.SERVICE_ID_NAME WHERE services.SERVICE_ID_NAME ="
			+ sqlLiteral(serviceName)
			+ " GROUP BY services.SERVICE_NAME,services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY, services.WEIGHT ORDER BY services.WEIGHT, services.SERVICE_NAME, services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY";
		return SQL;

	}
	
	/**
	 * pdr_ids is placed verbatim inside IN (...), so the caller must supply a comma-separated list
	 * of values that are already quoted, such as 'p1','p2'.
	 */
	public static String buildServicesByPdrIdQuery(String pdr_ids){
		String SQL = "select services.SERVICE_NAME,services.SERVICE_TYPE_ID,services.SERVICE_ID_NAME,services.GENRE,services.SEC_GENRE, preview_data.PICTUREURI,services.EMERGENCY,services.RECORDABLE,services.FLAG1,services.FLAG2, services.PRICECATEGORY_VALUE, Count(f.service_id_name) as FAVOURITE,services.DESCRIPTION,services.NOWPLAYING,services.NEWARRIVALS,services.EPGENABLED,services.PDR_ID2  FROM services LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data.PDR_ID_NAME  LEFT OUTER JOIN FAVOURITES f ON f.SERVICE_ID = services.SERVICE_ID_NAME WHERE services.PDR_ID2 IN ("
			+ pdr_ids
			+ ") GROUP BY services.SERVICE_NAME,services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY, services.WEIGHT ORDER BY services.WEIGHT, services.SERVICE_NAME, services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY";
		return SQL;

	}

	/**
	 * Each non-null filter adds a bracketed condition, and the conditions are joined by AND; with
	 * no filters there is no WHERE at all. Example: genre Drama and secondaryGenre Kids give WHERE
	 * (services.GENRE ='Drama') AND (services.SEC_GENRE ='Kids').
	 */
	public static String buildFilteredServicesQuery(String serviceType,String genre,String secondaryGenre){
		String SQL = "select services.SERVICE_NAME,services.SERVICE_TYPE_ID,services.SERVICE_ID_NAME,services.GENRE,services.SEC_GENRE, preview_data.PICTUREURI,services.EMERGENCY,services.RECORDABLE,services.FLAG1,services.FLAG2, services.PRICECATEGORY_VALUE, Count(f.service_id_name) as FAVOURITE,services.DESCRIPTION,services.NOWPLAYING,services.NEWARRIVALS,services.EPGENABLED,services.LANGAUGE,services.PDR_ID2,services.VALIDFROM FROM services LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data.PDR_ID_NAME  LEFT OUTER JOIN FAVOURITES f ON f.SERVICE_ID = services.SERVICE_ID_NAME";
		String WHERE = new String();
		// WHERE is appended only when at least one condition will follow, so the keyword never
		// stands alone.
		if(serviceType != null || genre != null || secondaryGenre != null) {
			SQL += " WHERE ";
		}

		if(serviceType != null){
			WHERE +="(services.SERVICE_TYPE_ID = "
			+ sqlLiteral(serviceType) + ")";
		}
		if(genre != null){
			// AND is added only after an earlier condition, so the first condition never starts
			// with it.
			if(WHERE.length() > 0){
				 WHERE += " AND ";
			}
			WHERE += "(services.GENRE ="+ sqlLiteral(genre) + ")";
		}
		if(secondaryGenre != null){
			if(WHERE.length() > 0){
				WHERE += " AND ";
			}
			WHERE += "(services.SEC_GENRE ="+ sqlLiteral(secondaryGenre) + ")";
		}

		SQL += WHERE + " GROUP BY services.SERVICE_NAME,services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY, services.WEIGHT ORDER BY services.WEIGHT, services.SERVICE_NAME, services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY";

		sessionData.getInstance();
		return SQL;

	}
	
	/**
	 * Same construction as buildFilteredServicesQuery, but the third filter matches the LANGAUGE
	 * column and fewer columns are selected.
	 */
	public static String buildFilteredServicesByLanguageQuery(String serviceType,String genre,String language){
		String SQL = "select services.SERVICE_NAME,services.SERVICE_TYPE_ID,services.SERVICE_ID_NAME,services.GENRE,services.SEC_GENRE, preview_data.PICTUREURI,services.EMERGENCY,services.RECORDABLE,services.FLAG1,services.FLAG2, services.PRICECATEGORY_VALUE, Count(f.service_id_name) as FAVOURITE,services.DESCRIPTION,services.NOWPLAYING,services.NEWARRIVALS,services.EPGENABLED,services.LANGAUGE FROM services LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data.PDR_ID_NAME  LEFT OUTER JOIN FAVOURITES f ON f.SERVICE_ID = services.SERVICE_ID_NAME";
		String WHERE = new String();
		if(serviceType != null || genre != null || language != null) {
			SQL += " WHERE ";
		}

		if(serviceType != null){
			WHERE +="(services.SERVICE_TYPE_ID = "
			+ sqlLiteral(serviceType) + ")";
		}
		if(genre != null){
			if(WHERE.length() > 0){
				 WHERE += " AND ";
			}
			WHERE += "(services.GENRE ="+ sqlLiteral(genre) + ")";
		}
		if(language != null){
			if(WHERE.length() > 0){
				WHERE += " AND ";
			}
			WHERE += "(services.LANGAUGE ="+ sqlLiteral(language) + ")";
		}


		SQL += WHERE + " GROUP BY services.SERVICE_NAME,services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY, services.WEIGHT ORDER BY services.WEIGHT, services.SERVICE_NAME, services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY";

		sessionData.getInstance();
		return SQL;

	}

	/**
	 * Lists the purchase options under which the service, or the service it is mapped to, is
	 * currently subscribed. A purchase item qualifies only with purchase data, a reference to the
	 * service and a subscription whose END_TIME is after the current time.
	 */
	public static String buildSubscribedPurchaseQuery(String serviceName,String mappedServiceName){
		StringBuilder query=new StringBuilder();
		query.append( "SELECT DISTINCT ")
		.append( "pi.PURCHASEITEM_ID_NAME, pi.PURCHASEITEM_NAME, pd.PURCHASEDATA_ID_NAME, pd.DESCRIPTION,pd.SUBSCRIPTION_TYPE,pd.CURRENCY,pd.MONETARY_PRICE,pd.PCOPERATOR,pd.PCINAPP,pd.PCTHIRDPARTY,pd.PCTHIRDPARTYDESC")
		.append( " FROM purchase_item pi INNER JOIN purchase_data pd ON pi.PURCHASEITEM_ID_NAME = pd.PURCHASE_ITEM_REFERENCE_ID")
		.append( " INNER JOIN SERVICE_REFERENCE sf ON pi.PURCHASEITEM_ID_NAME = sf.SPURCHASEITEM_ID_NAME"
				+" INNER JOIN SUBSCRIPTION_DETAILS sd ON pi.PURCHASEITEM_ID_NAME = sd.PITEM_REF_NAME"
				//joins the services priced by the referenced service
				+" LEFT OUTER JOIN SERVICES ss ON sf.SERVICE_REF_ID_NAME= ss.PRICECATEGORY_VALUE")
		.append( " WHERE ");
		{
			// Both branches write the closing parenthesis, so the OR stays inside the bracket:
			// (sf.SERVICE_REF_ID_NAME='a' OR SERVICE_REF_ID_NAME='b').
			query.append(" (sf.SERVICE_REF_ID_NAME=" + sqlLiteral(serviceName));
			if (mappedServiceName != null) 
				query.append(" OR SERVICE_REF_ID_NAME="
						+ sqlLiteral(mappedServiceName) + ")") ;
			else
				query.append(")");

			query.append(" AND (sd.END_TIME > "+ AptvEngineUtils.getCurrentTime()+")");
			// NETWORK '1' always matches; otherwise the row needs a NETWORK equal to networkType
			// plus 2. Example: networkType 0 accepts NETWORK 1 or 2, and networkType 1 accepts 1
			// or 3. With networkType -1 no network filter is added.
			if(sessionData.getInstance().networkType != -1)
				query.append(" AND (NETWORK='1' OR NETWORK='"+ (sessionData.getInstance().networkType + 2) +"') ");	

		}
		query.append(" ORDER BY pi.WEIGHT");

		sessionData.getInstance();
		return query.toString();
	}

	/** Builds the query for getting the open purchase items for a service
	 *  and, if given, for the service it is mapped to.
	 */
	public static String buildOpenPurchaseItemQuery(String serviceName,String mappedServiceName){
		// Uses the same joins as buildSubscribedPurchaseQuery without the subscription table,
		// keeps only items whose PITEM_CLOSED is 'false', and also returns the period, the terms
		// text and the item description.
		StringBuilder query=new StringBuilder();
		query.append( "SELECT DISTINCT ")
		.append( "pi.PURCHASEITEM_ID_NAME, pi.PURCHASEITEM_NAME, pd.PURCHASEDATA_ID_NAME, pd.DESCRIPTION,pd.SUBSCRIPTION_TYPE,pd.CURRENCY,pd.MONETARY_PRICE,pd.SUBSCRIPTION_PERIOD,pd.TOU_TERMSOFUSETEXT,pd.PCOPERATOR,pd.PCINAPP,pd.PCTHIRDPARTY,pd.PCTHIRDPARTYDESC,pi.DESCRIPTION ")
		.append( " FROM purchase_item pi INNER JOIN purchase_data pd ON pi.PURCHASEITEM_ID_NAME = pd.PURCHASE_ITEM_REFERENCE_ID")
		.append( " INNER JOIN SERVICE_REFERENCE sf ON pi.PURCHASEITEM_ID_NAME = sf.SPURCHASEITEM_ID_NAME")
		.append( " WHERE pi.PITEM_CLOSED='false'");
		{	
			query.append(" AND ( sf.SERVICE_REF_ID_NAME=" + sqlLiteral(serviceName));
			if (mappedServiceName != null) 
				query.append("OR sf.SERVICE_REF_ID_NAME = "+ sqlLiteral(mappedServiceName));
			query.append(" )");
			if(sessionData.getInstance().networkType != -1)
				query.append(" AND (NETWORK='1' OR NETWORK='"+ (sessionData.getInstance().networkType + 2) +"') ");	

			//restrict to the user's billing type
			if(sessionData.getInstance().billingType != null){
					int billingType = -1;
					try {
						billingType = Integer.parseInt(sessionData.getInstance().billingType);
					} catch (Exception e) {
						
					}
				// Only 0 and 1 pass through; any other number, or text that fails to parse,
				// becomes -1. Example: "1" yields (BILLINGTYPE='2' OR BILLINGTYPE='1'), while "7"
				// yields (BILLINGTYPE='-1' OR BILLINGTYPE='-1').
				switch(billingType){
					case 0:
							billingType = 0;
					break;
					
					case 1:
							billingType = 1;
					break;

					default:
							billingType = -1;
					break;
				}
				// Rows stored with saveFragments' default of 2 match either known billing type,
				// while an unknown type matches only rows stored as -1.
				if(billingType >=0)
				query.append(" AND (BILLINGTYPE='2' OR BILLINGTYPE='"+billingType+"') ");
				else
					query.append(" AND (BILLINGTYPE='-1' OR BILLINGTYPE='"+billingType+"') ");
			}
		}
		query.append(" ORDER BY pi.WEIGHT");

		sessionData.getInstance();
		return query.toString();
	}


    //notification queries
	public static String buildNotificationsQuery(){
        // Notifications come back with the soonest trigger time first.
        StringBuilder SQL = new StringBuilder("SELECT * FROM NOTIFICATION_MAINTABLE "+" ORDER BY NEXTTRIGGER_TIME");
		return SQL.toString();
	}

	//pending feedback list
    public static String buildPendingFeedbackQuery(){
        // FEEDBACKSENT_STATUS is a text column, so SQLite compares it with '200'. Rows with a null
        // status are not returned, because a comparison with null is never true.
        StringBuilder SQL = new StringBuilder("SELECT * FROM FEEDBACKTABLE WHERE FEEDBACKSENT_STATUS!=200");
		return SQL.toString();
	}
	
	
	/**
	 * The argument is matched against SPURCHASEITEM_ID_NAME. Services are found by comparing
	 * SERVICE_REF_ID, the absolute hash stored by saveFragments, with SERVICES.SERVICE_ID.
	 */
	public static String buildServiceReferenceQuery(String serviceName){
		String SQL = "SELECT a.SERVICE_REF_ID_NAME,"
		 +"b.SERVICE_NAME, "
		 +"b.SERVICE_TYPE_ID,"
		 +"b.SERVICE_TYPE_NAME"
		 +" FROM SERVICE_REFERENCE a" 
		 +" INNER JOIN SERVICES b"
		 +" ON a.SERVICE_REF_ID = b.SERVICE_ID"
		 +" WHERE a.SPURCHASEITEM_ID_NAME=" + sqlLiteral(serviceName)
					+ "ORDER BY b.SERVICE_NAME";
		sessionData.getInstance();
		return SQL;
	}

    /**
     * Builds the query to check if the given service name is in Favourites list
     * or not.
     * @param   serviceName - Name of the service to be verified in Favourites list.
     * @return  SQL Query for verifying whether the given service name is in Favourites list or not.
     */
	public static String buildFavouriteQuery(String serviceName){
		String SQL = "SELECT * FROM FAVOURITES WHERE SERVICE_ID = " 
					+ sqlLiteral(serviceName);
		sessionData.getInstance();
		return SQL;
	}
	
	/**
	 * The inner join on FAVOURITES keeps only favourite services, and DISTINCT folds repeated
	 * favourite rows for one service into one.
	 */
	public static String buildFavouritesListQuery(){
		sessionData.getInstance();
		return "SELECT DISTINCT services.SERVICE_ID_NAME,services.SERVICE_NAME,services.SERVICE_TYPE_ID, preview_data.PICTUREURI,services.EMERGENCY,services.RECORDABLE,services.FLAG1,services.FLAG2, services.PRICECATEGORY_VALUE, services.GENRE,services.SEC_GENRE,services.EPGENABLED,services.SERVICE_TYPE_NAME,services.VALIDFROM FROM SERVICES services LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data.PDR_ID_NAME INNER JOIN FAVOURITES f ON f.SERVICE_ID = services.SERVICE_ID_NAME";
	}

    /**
     * Builds the query to delete the rows of a table whose column has the given value.
     * @param	fromTable - table to delete from
     * @param	column - column to compare
     * @param	value - value of the rows to be removed
     * @return  SQL Query for removing the matching rows.
     */
	public static String buildDeleteByColumnQuery(String fromTable,String column,String value){
		// The table and column are inserted unquoted and must be valid identifiers; only the value
		// is quoted. Example: (FAVOURITES, SERVICE_ID, s1) gives DELETE FROM FAVOURITES WHERE
		// SERVICE_ID = 's1'.
		String SQL = "DELETE FROM " + fromTable +" WHERE "
				     + column + " = "+ sqlLiteral(value);
		sessionData.getInstance();
		return SQL; 
	}
	public static String buildDeleteExpiredNotificationsQuery(long currentTime){
		// Removes notifications whose NEXTTRIGGER_TIME is strictly before currentTime, which must
		// use the same unit as the stored trigger times; a notification due exactly at currentTime
		// is kept.
		String SQL = "DELETE FROM NOTIFICATION_MAINTABLE WHERE NEXTTRIGGER_TIME <"+currentTime;
		sessionData.getInstance();
		return SQL;
	}
	/**
	 * Removes the rows that buildPendingFeedbackQuery leaves out for status 200; rows with a null
	 * status are neither pending nor deleted.
	 */
	public static String buildDeleteSentFeedbackQuery(){
		sessionData.getInstance();
		return "DELETE FROM FEEDBACKTABLE WHERE FEEDBACKSENT_STATUS=200";
	}

	/** Builds the query to check if the given program is in Blacklist or not.
	 * @param   programKey - Name of the program.
	 * @return  SQL Query for verifying whether the given program is blacklisted or not.
	 */
	public static String buildBlacklistQuery(String programKey){
		String SQL = "SELECT * FROM BLACKLIST_TABLE WHERE PROGRAMKEY =" 
						+ sqlLiteral(programKey);
		sessionData.getInstance();
		return SQL;
	}
	
	/**
	 * Builds the query for getting the services whose name, ignoring spaces,
	 * contains the given text.
	 */
	public static String buildServiceSearchQuery(String serviceName){
		// Spaces are removed from both the stored name and the search text before a substring LIKE
		// match. Example: "star mov" searches for %starmov%, which matches Star Movies because
		// SQLite's LIKE ignores ASCII case by default. A % or _ in the input still acts as a
		// wildcard, a null serviceName throws, and service types 15 and 25 are never returned.
		String SQL = "select services.SERVICE_NAME,services.SERVICE_TYPE_ID,services.SERVICE_ID_NAME,services.GENRE,services.SEC_GENRE, preview_data.PICTUREURI,services.EMERGENCY,services.RECORDABLE,services.FLAG1,services.FLAG2, services.PRICECATEGORY_VALUE, Count(f.service_id_name) as FAVOURITE,services.DESCRIPTION,services.NOWPLAYING,services.NEWARRIVALS,services.SERVICE_TYPE_NAME,services.EPGENABLED,services.SERVICE_ID,services.LANGAUGE,services.GLOBAL_SERVICE_ID FROM services LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data.PDR_ID_NAME  LEFT OUTER JOIN FAVOURITES f ON f.SERVICE_ID = services.SERVICE_ID_NAME WHERE (replace(SERVICE_NAME,' ','') LIKE "
			+ sqlLiteral("%" + serviceName.replace(" ", "") + "%")
			+ ")  AND (SERVICE_TYPE_ID NOT IN ('15','25') )  GROUP BY services.SERVICE_NAME,services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY, services.WEIGHT ORDER BY services.WEIGHT, services.SERVICE_NAME, services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY";
		sessionData.getInstance();
		return SQL;
	}

    /** Builds the query to retrieve the access entries of a service reference
     *  for the current circle, ordered by bandwidth.
     *
     * @param   pdrId1 - value matched against SERVICE_REFERENCE_ID
     * @return  SQL Query for retrieving the ACCESS data.
     */
	public static String buildAccessQuery(String pdrId1){
		// CIRCLE_ID holds ids bounded by commas, so circle c matches when ,c, appears in the
		// stored text, and a list containing ,0, matches every circle. Example: ',3,7,' matches
		// circle 7 but not circle 17. Results come back with the lowest bandwidth first.
		String SQL = "SELECT ACCESS_SERVICEURL, ACCESS_TYPE_ID, BANDWIDTHREQUIREMENT FROM ACCESS WHERE (SERVICE_REFERENCE_ID =" 
		 + sqlLiteral(pdrId1) + " ) AND (CIRCLE_ID LIKE " + sqlLiteral("%," + sessionData.getInstance().circleId + ",%") + " OR CIRCLE_ID LIKE '%,0,%') ORDER BY BANDWIDTHREQUIREMENT";
		sessionData.getInstance();
		return SQL;
	}
	
	/**************************************************************************
	 * Creates objects of corresponding class with data from the DB
	 * 
	 * @param tableName (String)
	 * @param columnList (List) Contains the columns which needs to be read from from the table
	 * @param columnName (String) Used for deciding the where clause
	 * @param value (String) Used for deciding the where clause
	 * @return fragment_vector (List) Contains the a list of fragments built from DB, or null when nothing was found
	 ***************************************************************************/
	public final List<BaseFragment> queryTable(String tableName,List<String>columnList,String columnName, String value){
		// Returns null, not an empty list, when no row matches or anything throws, including when
		// columnList is null. An empty columnList selects *, but the mapped objects then get only
		// fragmentType, because the mapping walks columnList.
		List<BaseFragment> fragment_vector = null;
		if(tableName != null){

			openDatabase();
			db.beginTransaction();
			try{
				String queryString;
				if(columnList.size() == 0) queryString = "SELECT " + "*";
				else{
					String columns = null;
					for(int i = 0; i < columnList.size(); i++){
						if(columns != null && columns.length() != 0) columns += ",";
						if(columns == null) columns = columnList.get(i);
						else columns += columnList.get(i);
					}
					queryString = "SELECT " + columns;
				}
				queryString += " FROM " + tableName;
				String[] selectionArgs = null;
				if(columnName != null && value!= null){
					queryString += " WHERE " + columnName + "=?";
					selectionArgs = new String[] { value };
					//excluding no entry validity check tables
					if(!tableName.equalsIgnoreCase("APPLICATIONCONFIGTABLE") 
							&& !tableName.equalsIgnoreCase("SUBSCRIPTION_DETAILS")  
							&& !tableName.equalsIgnoreCase("SERVICE_REFERENCE") 
							&& !tableName.equalsIgnoreCase("NOTIFICATION_MAINTABLE") && hasValidity(tableName))
					{
						// Unlike readCustomData, there is no way to include expired rows here:
						// tables in hasValidity always drop rows whose VALIDTO has passed.
						queryString += " AND VALIDTO > '" + AptvEngineUtils.getCurrentTime() + "'"; 
					}
				}
				else if(!tableName.equalsIgnoreCase("APPLICATIONCONFIGTABLE") 
						&& !tableName.equalsIgnoreCase("SUBSCRIPTION_DETAILS") 
						&& !tableName.equalsIgnoreCase("SERVICE_REFERENCE")
						&& !tableName.equalsIgnoreCase("NOTIFICATION_MAINTABLE") && hasValidity(tableName))
				{
					queryString += " WHERE VALIDTO > '" + AptvEngineUtils.getCurrentTime() + "'";
				}
				sessionData.getInstance();
				Cursor cursorView = db.rawQuery(queryString, selectionArgs);
				if (cursorView != null && cursorView.getCount() > 0) {
					// Mapping throws when a requested column is absent from the result, and the
					// catch below then turns the whole result into null.
					fragment_vector = mapCursorToFragments(cursorView, tableName, columnList);
					cursorView.close();
				}
				else{
					if (sessionData.getInstance().debugEnabled){
						Log.w("dataStore", "No Data found in datastore while reading query " + queryString);
					}
					fragment_vector = null;
				}
				if (cursorView != null)	cursorView.close();
				db.setTransactionSuccessful();
			}
			catch(Exception e){

				e.printStackTrace();
				fragment_vector = null;
			}
			finally{
				db.endTransaction();
			}
		}
		return fragment_vector;

	}

	private static List<BaseFragment> mapCursorToFragments(Cursor cursorView, String tableName,List<String>columnList){
		// Creates one object per row, choosing the class by table name without regard to case; a
		// table with no branch yields an empty list. Only the columns in columnList are set, each
		// read at the index looked up once in columnMap.
		List<BaseFragment> fragment_vector = new ArrayList<BaseFragment>();
		HashMap<String,Integer>columnMap = new HashMap<String,Integer>();
		for(int i = 0; i < columnList.size(); i++)
			columnMap.put(columnList.get(i), cursorView.getColumnIndex(columnList.get(i)));
		if(tableName.equalsIgnoreCase("SERVICES")){
			if (cursorView.moveToFirst()) {
				do {
					ServiceFragment read_object = new ServiceFragment();
					read_object.fragmentType = tableName;
					for(int i = 0; i < columnList.size(); i++){
						if(columnList.get(i).equalsIgnoreCase("GLOBAL_SERVICE_ID")){

							read_object.globalServiceId = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("SERVICE_ID_NAME")){

							read_object.serviceIdName = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("SERVICE_ID")){

							read_object.serviceId = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("VERSION")){

							read_object.version = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("VALIDFROM")){

							read_object.validFrom = cursorView.getLong(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("VALIDTO")){

							read_object.validTo = cursorView.getLong(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("WEIGHT")){

							// WEIGHT is read back as text here, whereas the PURCHASE_ITEM branch
							// reads its WEIGHT as an int.
							read_object.weight = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("EMERGENCY")){

							read_object.emergency = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("RECORDABLE")){

							read_object.recordable = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("FLAG1")){

							read_object.flag1 = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("EPGENABLED")){

							read_object.epgEnabled = cursorView.getString(columnMap.get(columnList.get(i)));

						}
						else if(columnList.get(i).equalsIgnoreCase("FLAG2")){

							read_object.flag2 = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("SERVICE_TYPE_NAME")){

							read_object.serviceTypeName = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("SERVICE_TYPE_IMAGE")){

							read_object.serviceTypeImage = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("SERVICE_TYPE_ID")){

							read_object.serviceTypeId = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("DISPLAY_NAME")){

							read_object.displayName = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("SERVICE_NAME")){

							read_object.serviceName = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("DESCRIPTION")){

							read_object.description = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("GENRE_TYPE")){

							read_object.genreType = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("SEC_GEN_TYPE")){

							read_object.secGenType = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("GENRE")){

							read_object.genre = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("SEC_GENRE")){

							read_object.secGenre = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("PDR_ID1")){

							read_object.pdrId1 = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("PDR_ID2")){

							read_object.pdrId2 = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("USAGE")){

							// USAGE is read as an int; a null value comes back as 0.
							read_object.usage = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("MOVIE_DESCRIPTION")){

							read_object.movieDescription = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("MOVIE_CATEGORY")){

							read_object.movieCategory = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("MOVIE_LANGAUGE")){

							read_object.movieLanguage = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("MOVIE_DIRECTOR")){

							read_object.movieDirector = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("MOVIE_ARTISTS")){

							read_object.movieArtists = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("PRICECATEGORY_ID")){

							read_object.priceCategoryId = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("PRICECATEGORY_VALUE")){

							read_object.priceCategoryValue = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("MOVIE_PARENTALRATING")){

							read_object.movieParentalRating = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("MOVIE_RATING_VALUE")){

							read_object.movieRatingValue = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("MOVIE_RATING_NAME")){

							read_object.movieRatingName = cursorView.getString(columnMap.get(columnList.get(i)));

						}
						else if(columnList.get(i).equalsIgnoreCase("MOVIE_LENGTH")){

							read_object.movieLength = cursorView.getString(columnMap.get(columnList.get(i)));

						}
						else if(columnList.get(i).equalsIgnoreCase("LANGAUGE")){

							read_object.language = cursorView.getString(columnMap.get(columnList.get(i)));

						}
					}
					fragment_vector.add(read_object);
				} while (cursorView.moveToNext());
			}
		}else if(tableName.equalsIgnoreCase("PREVIEW_DATA")){

			if (cursorView.moveToFirst()) {
				do {
					PreviewFragment read_object = new PreviewFragment();
					read_object.fragmentType = tableName;
					for(int i = 0; i < columnList.size(); i++){
						if(columnList.get(i).equalsIgnoreCase("PDR_ID")){

							read_object.pdrId = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("PDR_ID_NAME")){

							read_object.pdrIdName = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("VERSION")){

							read_object.version = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("VALIDFROM")){

							read_object.validFrom = cursorView.getLong(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("VALIDTO")){

							read_object.validTo = cursorView.getLong(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("PICTUREURI")){

							read_object.pictureUri = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("MIMETYPE")){

							read_object.mimeType = cursorView.getString(columnMap.get(columnList.get(i)));

						}
					}
					fragment_vector.add(read_object);
				} while (cursorView.moveToNext());
			}
		}else if(tableName.equalsIgnoreCase("ACCESS")){

			if (cursorView.moveToFirst()) {
				do {
					AccessFragment read_object = new AccessFragment();
					read_object.fragmentType = tableName;
					for(int i = 0; i < columnList.size(); i++){
						if(columnList.get(i).equalsIgnoreCase("CIRCLE_NAME")){

							read_object.circleName = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("CIRCLE_ID")){

							read_object.circleId = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("ACCESS_ID")){

							read_object.accessId = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("ACCESS_ID_NAME")){

							read_object.accessIdName = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("VERSION")){

							// ACCESS stores VERSION as INT, so it is read with getInt, while the
							// other tables read VERSION as text.
							read_object.version = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("VALIDFROM")){

							read_object.validFrom = cursorView.getLong(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("VALIDTO")){

							read_object.validTo = cursorView.getLong(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("ACCESS_TYPE")){

							read_object.accessType = cursorView.getInt(columnMap.get(columnList.get(i)));

						} else if(columnList.get(i).equalsIgnoreCase("ACCESS_TYPE_ID")){

							read_object.accessTypeId = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("ACCESS_SERVICEURL")){

							read_object.accessUrl = cursorView.getString(columnMap.get(columnList.get(i)));

						} else if(columnList.get(i).equalsIgnoreCase("SERVICE_REFERENCE_ID")){

							read_object.serviceReferenceId = cursorView.getString(columnMap.get(columnList.get(i)));

						} else if(columnList.get(i).equalsIgnoreCase("SCHEDULE_REFERENCE_ID")){

							read_object.scheduleReferenceId = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("BANDWIDTHREQUIREMENT")){
							read_object.bandwidthRequirement = cursorView.getInt(columnMap.get(columnList.get(i)));
						}
					}
					fragment_vector.add(read_object);
				} while (cursorView.moveToNext());
			}
		}else if(tableName.equalsIgnoreCase("PURCHASE_DATA")){

			if (cursorView.moveToFirst()) {
				do {
					PurchaseDataFragment read_object = new PurchaseDataFragment();
					read_object.fragmentType = tableName;
					for(int i = 0; i < columnList.size(); i++){
						if(columnList.get(i).equalsIgnoreCase("PURCHASEDATA_ID")){

							read_object.purchaseDataId = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("PURCHASEDATA_ID_NAME")){

							read_object.purchaseDataIdName = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("VERSION")){

							read_object.version = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("VALIDFROM")){

							read_object.validFrom = cursorView.getLong(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("VALIDTO")){

							read_object.validTo = cursorView.getLong(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("DESCRIPTION")){

							read_object.description = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("SUBSCRIPTION_TYPE")){

							read_object.subscriptionType = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("CURRENCY")){

							read_object.currency = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("MONETARY_PRICE")){

							// MONETARY_PRICE is read as a float, matching the FLOAT column it is
							// stored in.
							read_object.monetaryPrice = cursorView.getFloat(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("SUBSCRIPTION_PERIOD")){

							read_object.subscriptionPeriod = cursorView.getString(columnMap.get(columnList.get(i)));

						} else if(columnList.get(i).equalsIgnoreCase("PURCHASE_ITEM_REFERENCE_ID")){

							read_object.purchaseItemReferenceId = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("TOU_TYPE")){

							read_object.touType = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("TOU_ID")){

							read_object.touId = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("TOU_USERCONSENTREQUIRED")){

							read_object.touUserConsentRequired = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("TOU_COUNTRY")){

							read_object.touCountry = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("TOU_LANGUAGE")){

							read_object.touLanguage = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("TOU_TERMSOFUSETEXT")){

							read_object.touTermsOfUseText = cursorView.getString(columnMap.get(columnList.get(i)));

						}

					}
					fragment_vector.add(read_object);
				} while (cursorView.moveToNext());
			}
		}
		else if(tableName.equalsIgnoreCase("PURCHASE_ITEM")){

			if (cursorView.moveToFirst()) {
				do {
					PurchaseItemFragment read_object = new PurchaseItemFragment();
					read_object.fragmentType = tableName;
					for(int i = 0; i < columnList.size(); i++){
						if(columnList.get(i).equalsIgnoreCase("GLOBAL_PURCHASEITEM_ID")){

							read_object.globalPurchaseItemId = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("PURCHASEITEM_ID")){

							read_object.purchaseItemId = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("PURCHASEITEM_ID_NAME")){

							read_object.purchaseItemIdName = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("PITEM_CLOSED")){

							// closed holds the stored text, such as 'false', which
							// prepareFreeServices and buildOpenPurchaseItemQuery compare against.
							read_object.closed = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("SERVICETYPE_ID")){

							read_object.serviceTypeId = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("SERVICETYPE_VALUE")){

							read_object.serviceTypeValue = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("VERSION")){

							read_object.version = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("VALIDFROM")){

							read_object.validFrom = cursorView.getLong(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("VALIDTO")){

							read_object.validTo = cursorView.getLong(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("SERVICE_REFERENCE_ID")){

							read_object.serviceReferenceId = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("PURCHASEITEM_NAME")){

							read_object.purchaseItemName = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("DESCRIPTION")){

							read_object.description = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("NETWORK")){

							read_object.network = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("WEIGHT")){

							read_object.weight = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("COMBOPACK")){

							read_object.comboPack = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("IMAGEURL")){

							read_object.imageUrl = cursorView.getString(columnMap.get(columnList.get(i)));

						}

					}
					fragment_vector.add(read_object);
				} while (cursorView.moveToNext());
			}
		}
		else if(tableName.equalsIgnoreCase("SUBSCRIPTION_DETAILS")){
			if (cursorView.moveToFirst()) {
				do {
					SubscriptionDetails read_object = new SubscriptionDetails();
					read_object.fragmentType = tableName;
					for(int i = 0; i < columnList.size(); i++){
						if(columnList.get(i).equalsIgnoreCase("PITEM_REF")){

							// PITEM_REF and PDATA_REF hold the absolute hashCode values computed
							// by saveFragments; the matching names are read from the _NAME
							// columns.
							read_object.purchaseItemRef = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("PITEM_REF_NAME")){

							read_object.purchaseItemRefName = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("PDATA_REF")){

							read_object.purchaseDataRef = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("PDATA_REF_NAME")){

							read_object.purchaseDataRefName = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("START_TIME")){

							read_object.startTime = cursorView.getLong(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("END_TIME")){

							read_object.endTime = cursorView.getLong(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("IS3GUSER")){

							read_object.is3gUser = cursorView.getInt(columnMap.get(columnList.get(i)));

						}

					}
					fragment_vector.add(read_object);
				} while (cursorView.moveToNext());
			}
		}
        else if(tableName.equalsIgnoreCase("FAVOURITES")){
            if (cursorView.moveToFirst()) {
                do {
                    FavouriteDetails read_object = new FavouriteDetails();
                    read_object.fragmentType = tableName;
                    for(int i = 0; i < columnList.size(); i++){
                        if(columnList.get(i).equalsIgnoreCase("SERVICE_ID")){

                            read_object.serviceId = cursorView.getInt(columnMap.get(columnList.get(i)));

                        }

                    }
                    fragment_vector.add(read_object);
                } while (cursorView.moveToNext());
            }
        }
		else if(tableName.equalsIgnoreCase("SERVICE_REFERENCE")){
			if (cursorView.moveToFirst()) {
				do {
					ServiceReferenceDetails read_object = new ServiceReferenceDetails();
					read_object.fragmentType = tableName;
					for(int i = 0; i < columnList.size(); i++){
						if(columnList.get(i).equalsIgnoreCase("SERVICE_REF_ID")){

							// serviceRefId is the absolute hash of the reference name, and the
							// name itself goes into serviceName.
							read_object.serviceRefId = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("SERVICE_REF_ID_NAME")){

							read_object.serviceName = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("SPURCHASEITEM_ID")){

							read_object.purchaseItemId = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("SPURCHASEITEM_ID_NAME")){

							read_object.purchaseItemIdName = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("NETWORK_FLAG")){

							read_object.networkFlag = cursorView.getInt(columnMap.get(columnList.get(i)));

						}

					}
					fragment_vector.add(read_object);
				} while (cursorView.moveToNext());
			}
		}
		else if(tableName.equalsIgnoreCase("APPLICATIONCONFIGTABLE")){
			if (cursorView.moveToFirst()) {
				do {
					ApplicationSettings read_object = new ApplicationSettings();
					read_object.fragmentType = tableName;
					for(int i = 0; i < columnList.size(); i++){
						if(columnList.get(i).equalsIgnoreCase("ADVFLAG")){

							read_object.advFlag = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("ADVDURATION")){

							read_object.advDuration = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("PADDURATION")){

							read_object.padDuration = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("IMSI")){

							// IMSI and MSISDN are BIGINT columns, so they are read as longs.
							read_object.imsi = cursorView.getLong(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("MSISDN")){

							read_object.msisdn = cursorView.getLong(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("TIMESTAMP")){

							read_object.timestamp = cursorView.getLong(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("APPCONFIG")){

							read_object.appConfig = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("CURRENT_VERSION")){

							read_object.currentVersion = cursorView.getFloat(columnMap.get(columnList.get(i)));

						}

					}
					fragment_vector.add(read_object);
				} while (cursorView.moveToNext());
			}
		}
		else if(tableName.equalsIgnoreCase("NOTIFICATION_MAINTABLE")){
			if (cursorView.moveToFirst()) {
				do {
					AptvNotifications read_object = new AptvNotifications();
					read_object.fragmentType = tableName;
					for(int i = 0; i < columnList.size(); i++){
						if(columnList.get(i).equalsIgnoreCase("ACTION_TYPE")){

							// ACTION_TYPE is stored as INT but read back as text.
							read_object.actionType = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("ALARM_TIME_HRS")){

							read_object.alarmHours = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("ALARM_TIME_MINS")){

							read_object.alarmMinutes = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("ED_DATE")){

							read_object.endDate = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("ED_MONTH")){

							read_object.endMonth = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("ED_YEAR")){

							read_object.endYear = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("NEXTTRIGGER_TIME")){

							read_object.nextTriggerTime = cursorView.getLong(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("NOTIFICATION_ID")){

							read_object.notificationId = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("PREFETCH")){

							read_object.prefetch = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("PRIMARY_DESC")){

							read_object.primaryDesc = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("PROGRAM_KEY")){

							read_object.programKey = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("RT_DAYS")){

							read_object.repeatDays = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("RT_DT_DATE")){

							read_object.repeatDate = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("RT_DT_MONTH")){

							read_object.repeatMonth = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("RT_DT_YEAR")){

							read_object.repeatYear = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("SECONDARY_DESC")){

							read_object.secondaryDesc = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("SERVICE_ID")){

							read_object.serviceId = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("ST_DATE")){

							read_object.startDate = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("ST_MONTH")){

							read_object.startMonth = cursorView.getInt(columnMap.get(columnList.get(i)));

						}
						else if(columnList.get(i).equalsIgnoreCase("ST_YEAR")){

							read_object.startYear = cursorView.getInt(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("HASHCODE")){

							read_object.notificationHash = cursorView.getInt(columnMap.get(columnList.get(i)));

						}
						else if(columnList.get(i).equalsIgnoreCase("IMG_LINK")){

							read_object.imageLink = cursorView.getString(columnMap.get(columnList.get(i)));

						}
						else if(columnList.get(i).equalsIgnoreCase("AUDIO_LINK")){

							read_object.audioLink = cursorView.getString(columnMap.get(columnList.get(i)));

						}
						else if(columnList.get(i).equalsIgnoreCase("DISP_TYPE")){

							read_object.displayType = cursorView.getInt(columnMap.get(columnList.get(i)));

						}
						else if(columnList.get(i).equalsIgnoreCase("UNI_DESC")){

							read_object.unicodeDesc = cursorView.getString(columnMap.get(columnList.get(i)));

						}
						else if(columnList.get(i).equalsIgnoreCase("UNI_SEC_DESC")){

							read_object.unicodeSecondaryDesc = cursorView.getString(columnMap.get(columnList.get(i)));

						}
						else if(columnList.get(i).equalsIgnoreCase("LANGUAGE")){

							// LANGUAGE is read as an int.
							read_object.language = cursorView.getInt(columnMap.get(columnList.get(i)));

						}

					}
					fragment_vector.add(read_object);
				} while (cursorView.moveToNext());
			}
		}
		else if(tableName.equalsIgnoreCase("BLACKLIST_TABLE"))
		{
			if (cursorView.moveToFirst()) {
				do {
					BlacklistNotification read_object = new BlacklistNotification();
					read_object.fragmentType = tableName;
					for(int i = 0; i < columnList.size(); i++){
						if(columnList.get(i).equalsIgnoreCase("PROGRAMKEY")){

							read_object.programKey = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("NOTIFICATIONID")){

							read_object.notificationId = cursorView.getString(columnMap.get(columnList.get(i)));

						}

					}
					fragment_vector.add(read_object);
				} while (cursorView.moveToNext());
			}
		}
		
		else if(tableName.equalsIgnoreCase("FEEDBACKTABLE"))
		{
			if (cursorView.moveToFirst()) {
				do {
					FeedBackStatus read_object = new FeedBackStatus();
					read_object.fragmentType = tableName;
					for(int i = 0; i < columnList.size(); i++){
						if(columnList.get(i).equalsIgnoreCase("DONT_REMIND_STATUS")){

							read_object.dontRemindStatus = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("FEEDBACKSENT_STATUS")){

							read_object.feedbackSentStatus = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("N_ID")){

							read_object.notificationId = cursorView.getString(columnMap.get(columnList.get(i)));

						}else if(columnList.get(i).equalsIgnoreCase("IGNORED")){

							read_object.ignored = cursorView.getString(columnMap.get(columnList.get(i)));

						}

					}
					fragment_vector.add(read_object);
				} while (cursorView.moveToNext());
			}
		}
		return fragment_vector;
	}
	
	/**************************************************************************
	 * Queries the DB for the service type id and FLAG1 of the given service name
	 * and derives its media type: service type "1" is live, "4" is vod, any other
	 * type is vod when FLAG1 is "1" and live otherwise.
	 * 
	 * @param serviceName (String) SERVICE_ID_NAME of the service
	 * @return list holding the media type and the service type id, an empty list
	 *         when the service is unknown, or null on error
	 ***************************************************************************/
	
	public final List<String> getServiceTypeInfo(String serviceName){
		// Needs db to have been opened by an earlier openDatabase; with a null handle the query
		// throws and the method returns null. Only the first matching row is used.
		List<String> typeInfo = new ArrayList<String>();
		String queryString = "SELECT SERVICE_TYPE_ID,FLAG1 FROM SERVICES WHERE SERVICE_ID_NAME =?";
		Cursor cursorView = null;
		try{
			cursorView = db.rawQuery(queryString, new String[] { String.valueOf(serviceName) });
		if (cursorView != null && cursorView.moveToNext()) {
			String serviceTypeId,mediaType=null;
			// A null SERVICE_TYPE_ID, or a null FLAG1 for a type other than 1 and 4, throws here,
			// and the method returns null. Example: type 3 with FLAG1 set to 1 gives [vod, 3].
			if((cursorView.getString(0)).equalsIgnoreCase("1")){
				mediaType = "live";
			}
			else if((cursorView.getString(0)).equalsIgnoreCase("4")){
				mediaType = "vod";
			}
			else{
				if((cursorView.getString(1)).equalsIgnoreCase("1")){
					mediaType = "vod";
				}
				else{
					mediaType = "live";
				}
				sessionData.getInstance();
			}
			sessionData.getInstance();
			serviceTypeId = cursorView.getString(0);
			cursorView.close();
			if(typeInfo.size() >0)
				typeInfo.clear();
			// The media type always sits at index 0 and the service type id at index 1.
			typeInfo.add(0,mediaType);
			typeInfo.add(1, serviceTypeId);
		}else
			cursorView.close();
		}catch (SQLException e) {
			if(cursorView!= null) 
				cursorView.close();
			typeInfo = null;
		}
		catch (Exception e) {
			if(cursorView!= null) 
				cursorView.close();
			typeInfo = null;
		}


		return typeInfo;
	}
	
	/** Returns the media type ("live" or "vod") of the given service, or null when unknown. */
	private String getServiceMediaType(String serviceName){
		// Uses the same derivation as getServiceTypeInfo on the current handle, without reopening
		// it. saveFragments relies on this so the lookup sees services written earlier in its
		// still open transaction. Any exception, such as one from a null SERVICE_TYPE_ID, yields
		// null, which saveFragments treats as keeping every access entry.
		String mediaType = null;
		String queryString = "SELECT SERVICE_TYPE_ID,FLAG1 FROM SERVICES WHERE SERVICE_ID_NAME =?";
			Cursor cursorView = null;
		try{
			// The name is bound as an argument; String.valueOf turns null into the text null,
			// which matches no stored service.
			cursorView = db.rawQuery(queryString, new String[] { String.valueOf(serviceName) });
		if (cursorView != null && cursorView.moveToNext()) {
			String serviceMediaType=null;
			if((cursorView.getString(0)).equalsIgnoreCase("1")){
				serviceMediaType = "live";
			}
			else if((cursorView.getString(0)).equalsIgnoreCase("4")){
				serviceMediaType = "vod";
			}
			else{
				if((cursorView.getString(1)).equalsIgnoreCase("1")){
					serviceMediaType = "vod";
				}
				else{
					serviceMediaType = "live";
				}
				sessionData.getInstance();
			}
			sessionData.getInstance();
			cursorView.close();
			mediaType = serviceMediaType;
		}
        else {
            cursorView.close();
            // An unknown service yields null, so saveFragments stores all access entries that
            // reference it.
            mediaType = null;
        }
		}catch (SQLException e) {
			if(cursorView!= null) 
				cursorView.close();
			mediaType = null;
		}
		catch (Exception e) {
			if(cursorView!= null) 
				cursorView.close();
			mediaType = null;
		}


		return mediaType;
	}


}
