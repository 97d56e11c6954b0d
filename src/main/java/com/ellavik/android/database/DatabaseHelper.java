/*
 * Sets up the SQLite database "app.db" through OrmLite, creating the NotificationMessage and
 * PreferredService tables and handing out cached DAOs for PreferredService. On a version change,
 * onUpgrade drops both tables and rebuilds them, so stored rows do not survive an upgrade. Both
 * DAO fields are filled on first request and cleared in close, so the next request after closing
 * fetches a new DAO.
 */
package com.ellavik.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.myplexetisalat.aptv.R;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "app.db";

	/**
	 * Raising this above the installed version triggers onUpgrade, which wipes both tables.
	 */
	private static final int DATABASE_VERSION = 2;

	private Dao<PreferredService, Integer> preferredServiceDao = null;
	private RuntimeExceptionDao<PreferredService, Integer> preferredServiceRuntimeDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION,
				R.raw.ormlite_config);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, NotificationMessage.class);
			TableUtils.createTable(connectionSource, PreferredService.class);
		} catch (SQLException e) {
			// SQLException is checked and this callback cannot declare it, so it is rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
		getPreferredServiceRuntimeDao();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// The true flag ignores drop errors such as a missing table, so the rebuild still
			// runs.
			TableUtils.dropTable(connectionSource, NotificationMessage.class, true);
			TableUtils.dropTable(connectionSource, PreferredService.class, true);
			// after we drop the old databases, we create the new ones
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * Returns the DAO that throws checked exceptions, built once and reused until close.
	 */
	public Dao<PreferredService, Integer> getDao() throws SQLException {
		if (preferredServiceDao == null) {
			preferredServiceDao = getDao(PreferredService.class);
		}
		return preferredServiceDao;
	}


	public RuntimeExceptionDao<PreferredService, Integer> getPreferredServiceRuntimeDao() {
		if (preferredServiceRuntimeDao == null) {
			preferredServiceRuntimeDao = getRuntimeExceptionDao(PreferredService.class);
		}
		return preferredServiceRuntimeDao;
	} 


	/**
	 * Nulling the fields after super.close makes the next getDao call request a new DAO instead of
	 * reusing one tied to the closed helper.
	 */
	@Override
	public void close() {
		super.close();		 
		preferredServiceDao = null;
		preferredServiceRuntimeDao = null;
	}
}
