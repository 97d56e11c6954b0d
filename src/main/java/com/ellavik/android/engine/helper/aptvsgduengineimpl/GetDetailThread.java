/*
 * Runs a detail table query off the main thread and reports the outcome on the main looper through
 * one of three runnables. The query reads the entry's columns from the engine store without a
 * filter, because this constructor always sets both filter fields to null. The query is skipped
 * once engine.active is false. Each post is also skipped then, so a stopped engine gets no
 * callback.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvEngineListener$DetailListener;

import java.util.List;

class GetDetailThread extends Thread {
	final AptvEngineImpl engine;
	final String entryName;
	final List columnNames;
	final String filterColumn;
	final String filterValue;
	final AptvEngineListener$DetailListener listener;

	GetDetailThread(AptvEngineImpl engine, String entryName, List columnNames,
			AptvEngineListener$DetailListener listener) {
		this.engine = engine;
		this.entryName = entryName;
		this.columnNames = columnNames;
		this.filterColumn = null;
		this.filterValue = null;
		this.listener = listener;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void run() {
		try {
			if (!engine.active) {
				return;
			}
			List listContent = engine.store.queryTable(entryName, columnNames,
					filterColumn, filterValue);
			// A null result and a zero-row result both count as empty, so DetailSuccessRunnable
			// never sees an empty list.
			if (listContent == null || listContent.size() == 0) {
				if (engine.active) {
					new Handler(Looper.getMainLooper())
							.post(new DetailEmptyRunnable(this));
				}
			} else {
				if (engine.active) {
					new Handler(Looper.getMainLooper())
							.post(new DetailSuccessRunnable(this, listContent));
				}
			}
		}
		catch (Exception e) {
			if (engine.active) {
				new Handler(Looper.getMainLooper())
						.post(new DetailErrorRunnable(this));
			}
		}
	}
}
