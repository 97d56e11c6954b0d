/*
 * SAX handler that groups Genre names under the open ServiceType. It appends every name to
 * genreNameList and every type id to menuGenreOrderList, both in document order. At each
 * ServiceType end tag it publishes the list of type 1 or type 4 to the session. The caller owns
 * and reads both lists after parsing.
 */
package com.ellavik.android.engine.helper.aptvparserimpl;

import com.ellavik.android.engine.data.sessiondata.sessionData;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the genre order per service type,
 * e.g. {@code <GenreOrder><ServiceType id="1"><Genre name="News"/></ServiceType></GenreOrder>},
 * into the session (live TV is type 1, video type 4). The genre names go to genreNameList, the service type ids to menuGenreOrderList.
 */
class GenreOrderParser extends DefaultHandler {

	final List<String> genreNameList;
	final List<String> menuGenreOrderList;
	private String serviceTypeId;
	private List<String> genres;

	@SuppressWarnings("unchecked")
	GenreOrderParser(AptvParserImpl parser, List genreNameList, List menuGenreOrderList) {
		this.genreNameList = genreNameList;
		this.menuGenreOrderList = menuGenreOrderList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = ServiceParser.elementName(localName, qName);
		if ("ServiceType".equalsIgnoreCase(name)) {
			serviceTypeId = attributes.getValue("id");
			// Every id is appended, including ones other than 1 and 4, and a missing id is added
			// as null.
			menuGenreOrderList.add(serviceTypeId);
			genres = new ArrayList<String>();
		} else if ("Genre".equalsIgnoreCase(name) && genres != null) {
			genres.add(attributes.getValue("name"));
			genreNameList.add(attributes.getValue("name"));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("ServiceType".equalsIgnoreCase(ServiceParser.elementName(localName, qName)) && genres != null) {
			// The whole list is handed to the session, and a later ServiceType with the same id
			// replaces it. genres is then set to null rather than cleared, so the list the session
			// holds stays intact.
			if ("1".equals(serviceTypeId)) sessionData.getInstance().liveTvGenreOrder = genres;
			else if ("4".equals(serviceTypeId)) sessionData.getInstance().videoGenreOrder = genres;
			genres = null;
		}
	}
}
