/*
 * SAX handler that fills a caller-owned map from service id to content count, both kept as text.
 * The caller reads the map once parsing ends.
 */
package com.ellavik.android.engine.helper.aptvparserimpl;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;

/**
 * Reads the number of contents per service,
 * e.g. {@code <ContentCount><Service idRef="SRV_1" count="7"/></ContentCount>}, into the map.
 */
class ContentCounthandler extends DefaultHandler {

	final HashMap<String, String> counts;

	@SuppressWarnings("unchecked")
	ContentCounthandler(AptvParserImpl parser, HashMap counts) {
		this.counts = counts;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("Service".equalsIgnoreCase(ServiceParser.elementName(localName, qName))) {
			// A repeated idRef keeps the last count. A missing attribute stores null, which
			// HashMap accepts as a key or as a value.
			counts.put(attributes.getValue("idRef"), attributes.getValue("count"));
		}
	}
}
