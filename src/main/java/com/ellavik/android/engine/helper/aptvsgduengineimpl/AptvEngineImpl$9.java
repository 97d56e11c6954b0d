package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvEngineListener$ResultListener;

import java.util.List;

/**
 * Worker thread that reads the custom data stored under one entry name and hands it to the
 * listener on the main thread.
 */
public class AptvEngineImpl$9 extends Thread {
	final List columnNames;
	final String entryName;
	final String subType;
	final String subValue;
	final AptvEngineListener$ResultListener listener;
	final AptvEngineImpl parent;

	public AptvEngineImpl$9(AptvEngineImpl engine,
			String entryName, List columnNames,
			AptvEngineListener$ResultListener listener) 
	{
		parent=engine;
		this.entryName = entryName;
		this.columnNames = columnNames;
		this.subType = null;
		this.subValue = null;
		this.listener = listener;
	}

	public void run() {
		try {
			// Nothing is read or reported while the engine is inactive. Active is checked again
			// before each post, so an engine that goes inactive during the read reports nothing.
			if (parent.active) {
				boolean bulkOperation = true;
				// entries of these tables are not handled as a bulk operation
				if (entryName.equalsIgnoreCase("APPLICATIONCONFIGTABLE") || entryName.equalsIgnoreCase("PREVIEW_DATA") || entryName.equalsIgnoreCase("SUBSCRIPTION_DETAILS") || entryName.equalsIgnoreCase("SERVICE_REFERENCE") || entryName.equalsIgnoreCase("SERVICES") || entryName.equalsIgnoreCase("ACCESS") || entryName.equalsIgnoreCase("FAVOURITES") || entryName.equalsIgnoreCase("CONTENT") || entryName.equalsIgnoreCase("PURCHASE_DATA") || entryName.equalsIgnoreCase("SCHEDULE") || entryName.equalsIgnoreCase("PURCHASE_ITEM"))
					bulkOperation = false;

				// subType and subValue are always null in this thread.
				List rows = parent.store.readCustomData(entryName, this.columnNames, this.subType, this.subValue, bulkOperation);
				// An empty result is reported as null, the same as an exception.
				if (rows.isEmpty()) {
					if (parent.active)
						new Handler(Looper.getMainLooper()).post(new Runnable()
						{
							public void run() {
								listener.ResultSet(null);
							}
						});
				} else if (parent.active)
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{
						public void run() {
							listener.ResultSet(rows);
						}
					});
			}
		}
		catch (Exception dbe) {
			// Any exception, including a null list from the store, is reported as null, and
			// only while the engine is still active.
			if (parent.active)
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.ResultSet(null);
					}
				});
		}
	}
}
