/*
 * Fragment that carries a list of AptvMovieGenreData entries.
 */
package com.ellavik.android.engine.data.bo;

import com.ellavik.android.engine.data.result.AptvMovieGenreData;

import java.util.List;

public class AptvMovieGenreOrderData extends BaseFragment {

	public List<AptvMovieGenreData> movieGenres;
}
