/*
 * ORMLite table of message strings; the database assigns the id on insert, so new rows leave it
 * null.
 */
package com.ellavik.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A received notification message; its table is made and dropped with the database.
 */
@DatabaseTable
public class NotificationMessage {
	@DatabaseField(generatedId = true)
	Integer id;
	@DatabaseField
	String message;
}
