/*
 * ORMLite table whose rows hold a service id, a date and a play count.
 */
package com.ellavik.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * How often a service was played, for the most-played list of the mini player.
 */
@DatabaseTable
public class PreferredService {
	@DatabaseField(generatedId = true)
	Integer id;
	/**
	 * Indexed so lookups by service id need not scan the table; the index is not unique, so
	 * keeping one row per service is up to the callers.
	 */
	@DatabaseField(columnName = "serviceId", index = true)
	String serviceId;
	@DatabaseField
	Date date;
	@DatabaseField(columnName = "playedCount")
	int playedCount;
}
