/*
 * SAX handler that fills one AptvNotifications by reflection through ServiceParser.setField.
 * Attributes are applied at each start tag, and an element's trimmed text is applied at its end
 * tag. Names that match no field are ignored.
 */
package com.ellavik.android.engine.helper.aptvparserimpl;

import com.ellavik.android.engine.data.bo.AptvNotifications;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads one notification: every attribute and element whose name is a field of
 * AptvNotifications (any case) sets that field, e.g. notificationId, primaryDesc, startDate.
 */
class RNParser extends DefaultHandler {

	final AptvNotifications notification;
	private final StringBuilder text = new StringBuilder();

	RNParser(AptvParserImpl parser, AptvNotifications notification) {
		this.notification = notification;
		// Marks the fragment for the notification table before any field is parsed.
		notification.fragmentType = "NOTIFICATION_MAINTABLE";
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// The buffer is reset at every start tag. For <a>x<b>y</b></a>, only b receives text
		// ("y"), and a ends with nothing to set.
		text.setLength(0);
		for (int i = 0; i < attributes.getLength(); i++) {
			ServiceParser.setField(notification, ServiceParser.elementName(attributes.getLocalName(i), attributes.getQName(i)), attributes.getValue(i));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		text.setLength(0);
		// Empty or whitespace-only text leaves the field as it was, for example as an attribute
		// set it.
		if (value.length() > 0) {
			ServiceParser.setField(notification, ServiceParser.elementName(localName, qName), value);
		}
	}
}
