/*
 * SAX handler that appends one AptvMovieGenreData to the caller's list for each Genre element.
 * Other elements are ignored.
 */
package com.ellavik.android.engine.helper.aptvparserimpl;

import com.ellavik.android.engine.data.result.AptvMovieGenreData;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.List;

/**
 * Reads the movie genres, e.g. {@code <MovieGenres><Genre id="1" name="Action"/></MovieGenres>}.
 */
class MovieGenreDataParser extends DefaultHandler {

	final List<AptvMovieGenreData> genres;

	MovieGenreDataParser(AptvParserImpl parser, List<AptvMovieGenreData> genres) {
		this.genres = genres;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("Genre".equalsIgnoreCase(ServiceParser.elementName(localName, qName))) {
			AptvMovieGenreData genre = new AptvMovieGenreData();
			genre.id = attributes.getValue("id");
			genre.name = attributes.getValue("name");
			// A missing attribute gives a null id or name. Duplicates are kept, in document order.
			genres.add(genre);
		}
	}
}
