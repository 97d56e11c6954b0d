/*
 * Base class of every fragment and row type, holding the shared identity and validity fields.
 */
package com.ellavik.android.engine.data.bo;

/**
 * One service-guide fragment or table row. fragmentType names its table, and only
 * fragments with isCachable set are stored by dataStore.saveFragments.
 */
public class BaseFragment {

	public String fragmentType;
	/**
	 * True by default, so every fragment is stored unless its creator clears the flag.
	 */
	public boolean isCachable = true;
	public boolean hidden;
	public String id;
	public int idHash;
	public long validFrom;
	public long validTo;
}
