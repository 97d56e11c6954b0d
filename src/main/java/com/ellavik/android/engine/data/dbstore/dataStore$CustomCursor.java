/*
 * A bare holder. Callers fill values in column order and read them back by index.
 */
package com.ellavik.android.engine.data.dbstore;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a raw query: the column values as strings, in query order.
 */
public class dataStore$CustomCursor {

	public List<String> values = new ArrayList<String>();
}
