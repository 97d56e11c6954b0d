/*
 * One movie genre's id and name, both taken from XML attributes by MovieGenreDataParser.
 */
package com.ellavik.android.engine.data.result;

public class AptvMovieGenreData {

	public String id;
	public String name;
}
