/*
 * SAX handler that fills one AptvRecommendationData: the version from the root element, then tabs
 * and languages in document order. At the end of the document the result is stored in the session
 * under "promoData". Other elements are ignored.
 */
package com.ellavik.android.engine.helper.aptvparserimpl;

import com.ellavik.android.engine.data.result.AptvRecommendationData;
import com.ellavik.android.engine.data.sessiondata.sessionData;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Reads the home screen tabs and languages,
 * e.g. {@code <Recommendation version="1"><Tab name="Live TV" type="1"/><Language name="English"/></Recommendation>},
 * and keeps the result in the session as "promoData".
 */
class RecommendationParser extends DefaultHandler {

	final AptvRecommendationData data;

	RecommendationParser(AptvParserImpl parser, AptvRecommendationData data) {
		this.data = data;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = ServiceParser.elementName(localName, qName);
		if ("Recommendation".equalsIgnoreCase(name)) {
			data.version = attributes.getValue("version");
		} else if ("Tab".equalsIgnoreCase(name)) {
			AptvRecommendationData.tabItem tab = data.new tabItem();
			tab.name = attributes.getValue("name");
			// A missing or non-numeric type becomes -1 through toLong.
			tab.type = (int) ServiceParser.toLong(attributes.getValue("type"));
			// Lists are created on first use, so a document with no Tab leaves homeScreenTabs
			// null.
			if (data.homeScreenTabs == null) data.homeScreenTabs = new ArrayList<AptvRecommendationData.tabItem>();
			data.homeScreenTabs.add(tab);
		} else if ("Language".equalsIgnoreCase(name)) {
			if (data.languageList == null) data.languageList = new ArrayList<String>();
			data.languageList.add(attributes.getValue("name"));
		}
	}

	@Override
	public void endDocument() {
		// Runs once, when the document ends, so the session only ever holds a finished result. A
		// later parse replaces it under the same key.
		sessionData.getInstance().sessionMap.put("promoData", data);
	}
}
