/*
 * SAX handler that fills one ServiceFragment. Attributes are read at start tags. Text is collected
 * between tags and applied at end tags: fixed rules for ServiceType, Name, Genre and
 * PriceCategory, reflection for every other name. The static helpers elementName, toLong and
 * setField are shared by the other parsers in this package. One instance per document, since the
 * genre type and preview count carry over between events.
 */
package com.ellavik.android.engine.helper.aptvparserimpl;

import com.ellavik.android.engine.data.bo.ServiceFragment;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.lang.reflect.Field;

/**
 * Reads one Service fragment. Elements without a rule of their own and the attributes of Flags set
 * the field of the same name (any case), e.g. DisplayName, Description, Language, epgEnabled.
 */
class ServiceParser extends DefaultHandler {

	final ServiceFragment fragment;
	private final StringBuilder text = new StringBuilder();
	private String genreType;
	private int previewCount = 0;

	ServiceParser(AptvParserImpl parser, ServiceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = elementName(localName, qName);
		// Reset at every start tag, so only an element's own text, after its last child, reaches
		// endElement.
		text.setLength(0);
		if ("Service".equalsIgnoreCase(name)) {
			fragment.serviceIdName = attributes.getValue("id");
			fragment.id = fragment.serviceIdName;
			// SERVICE_REFERENCE joins SERVICES by the non-negative hash of the service id
			int hash = fragment.serviceIdName.hashCode();
			// Keeps the id non-negative. Example: a hashCode of -5 stores 5.
			if (hash < 0) hash *= -1;
			fragment.serviceId = hash;
			fragment.idHash = hash;
			fragment.version = attributes.getValue("version");
			// A missing or non-numeric validity bound gives -1.
			fragment.validFrom = toLong(attributes.getValue("validFrom"));
			fragment.validTo = toLong(attributes.getValue("validTo"));
			fragment.globalServiceId = attributes.getValue("globalServiceID");
			// weight keeps its earlier value when the attribute is absent.
			if (attributes.getValue("weight") != null) fragment.weight = attributes.getValue("weight");
			fragment.emergency = attributes.getValue("emergency");
			// Only an explicit "no", in any case, clears isCachable. Any other value leaves it as
			// it was.
			if ("no".equalsIgnoreCase(attributes.getValue("isCachable"))) fragment.isCachable = false;
		} else if ("Genre".equalsIgnoreCase(name)) {
			// Remembered until the Genre end tag, where it decides between primary and secondary
			// genre.
			genreType = attributes.getValue("type");
		} else if ("PreviewDataReference".equalsIgnoreCase(name)) {
			previewCount++;
			// Example: with three references, the first sets pdrId1 and usage, the second sets
			// pdrId2, and the third overwrites pdrId2.
			if (previewCount == 1) {
				fragment.pdrId1 = attributes.getValue("idRef");
				fragment.usage = (int) toLong(attributes.getValue("usage"));
			} else {
				fragment.pdrId2 = attributes.getValue("idRef");
			}
		} else if ("Recordable".equalsIgnoreCase(name)) {
			fragment.recordable = attributes.getValue("flag");
		} else if ("PriceCategory".equalsIgnoreCase(name)) {
			fragment.priceCategoryId = attributes.getValue("id");
		} else if ("Flags".equalsIgnoreCase(name)) {
			// Each Flags attribute goes through setField. For example, epgEnabled="1" sets
			// fragment.epgEnabled to "1".
			for (int i = 0; i < attributes.getLength(); i++) {
				setField(fragment, elementName(attributes.getLocalName(i), attributes.getQName(i)), attributes.getValue(i));
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = elementName(localName, qName);
		String value = text.toString().trim();
		text.setLength(0);
		// Elements with no text, such as attribute-only ones, change nothing at their end tag.
		if (value.length() == 0) return;
		if ("ServiceType".equalsIgnoreCase(name)) {
			fragment.serviceTypeId = value;
		} else if ("Name".equalsIgnoreCase(name)) {
			fragment.serviceName = value;
		} else if ("Genre".equalsIgnoreCase(name)) {
			// A type of "secondary" fills secGenType and secGenre. Any other type fills the
			// primary pair, and a missing type is stored as "main".
			if ("secondary".equalsIgnoreCase(genreType)) {
				fragment.secGenType = genreType;
				fragment.secGenre = value;
			} else {
				fragment.genreType = genreType == null ? "main" : genreType;
				fragment.genre = value;
			}
		} else if ("PriceCategory".equalsIgnoreCase(name)) {
			fragment.priceCategoryValue = value;
		} else {
			// Any other element with text sets the field of the same name, if there is one.
			setField(fragment, name, value);
		}
	}

	static String elementName(String localName, String qName) {
		// Uses the local name when the parser reports one, as it does when namespace-aware, and
		// the qualified name otherwise.
		return localName != null && localName.length() > 0 ? localName : qName;
	}

	static long toLong(String value) {
		try {
			// Null or non-numeric input, such as "12a", is caught and gives -1. " 42 " gives 42.
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return -1L;
		}
	}

	/** Sets the public String, int or long field whose name equals name in any case. */
	static void setField(Object target, String name, String value) {
		// getFields also returns inherited public fields, so BaseFragment fields can be set too.
		// The first case-insensitive match wins.
		for (Field field : target.getClass().getFields()) {
			if (field.getName().equalsIgnoreCase(name)) {
				try {
					// Fields of any other type are matched but left unchanged.
					if (field.getType() == String.class) field.set(target, value);
					else if (field.getType() == int.class) field.setInt(target, (int) toLong(value));
					else if (field.getType() == long.class) field.setLong(target, toLong(value));
				} catch (Exception e) {
					// A failed set is printed and skipped, so one bad field does not stop the
					// parse.
					e.printStackTrace();
				}
				// Stops at the first match, even one of an unhandled type.
				return;
			}
		}
	}
}
