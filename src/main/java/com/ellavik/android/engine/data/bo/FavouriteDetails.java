/*
 * Fragment that names one favourite service by its integer id.
 */
package com.ellavik.android.engine.data.bo;

public class FavouriteDetails extends BaseFragment {

	public int serviceId;
}
