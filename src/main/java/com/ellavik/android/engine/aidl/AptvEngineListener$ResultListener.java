/*
 * Callback for engine queries; every implementation has to check the list for null before
 * iterating over it.
 */
package com.ellavik.android.engine.aidl;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of an engine query, one map of column name to value each. null means the query found
 * nothing or failed.
 */
public interface AptvEngineListener$ResultListener {
	void ResultSet(List<HashMap<String, String>> result);
}
