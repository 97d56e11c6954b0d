/*
 * Builds the schema the first time the database file is created. onCreate reads each CREATE
 * statement from a fresh dataStore and runs them in array order. It then widens the notification
 * table with extra columns through ALTER statements.
 */
package com.ellavik.android.engine.data.dbstore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens APTV_DB.db and creates its tables from dataStore's CREATE statements.
 */
class dataStoreHelper extends SQLiteOpenHelper {

	private final Context context;

	dataStoreHelper(Context context, String name) {
		// Version 1, with no cursor factory. SQLiteOpenHelper calls onCreate only when the file
		// does not exist yet, so an existing database never passes through this setup again.
		super(context, name, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A throwaway instance, read only for its CREATE statement fields.
		dataStore store = new dataStore(context);
		String[] tables = { store.servicesTableSql, store.serviceTypeTableSql, store.previewDataTableSql,
				store.accessTableSql, store.purchaseDataTableSql, store.purchaseItemTableSql,
				store.subscriptionDetailsTableSql, store.favouritesTableSql, store.serviceReferenceTableSql,
				store.applicationConfigTableSql, store.notificationTableSql, store.feedbackTableSql,
				store.blacklistTableSql, store.accessTypesTableSql };
		// The ALTERs below need NOTIFICATION_MAINTABLE to exist already, so every CREATE runs
		// before them.
		for (String sql : tables) {
			db.execSQL(sql);
		}
		// the notification columns that saveFragments writes, after HASHCODE
		String[] notificationColumns = { "IMG_LINK VARCHAR", "AUDIO_LINK VARCHAR", "DISP_TYPE INT",
				"UNI_DESC VARCHAR", "UNI_SEC_DESC VARCHAR", "LANGUAGE INT" };
		for (String column : notificationColumns) {
			db.execSQL("ALTER TABLE NOTIFICATION_MAINTABLE ADD COLUMN " + column);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
