/*
 * Unpacks a gzip stream into a dump file in the app's files directory, reads a binary header with
 * a fragment count and an index of start offsets, then walks the fragments in order, reading each
 * one's two-byte prefix and body and handing the body to a parser chosen by the type byte. XML
 * pull parsers build most fragment objects directly; service, recommendation, movie genre, genre
 * order and content count data go through SAX handlers that receive this instance. Parsed
 * fragments collect in one shared list that each bulk parse clears and returns, while capability
 * and config data are written into the sessionData singleton instead. The public running flag lets
 * a parse be abandoned between fragments. Static methods parse standalone subscription,
 * unsubscription and account responses, and an instance method parses notifications.
 */
package com.ellavik.android.engine.helper.aptvparserimpl;

import android.content.Context;
import android.os.Build;

import com.ellavik.android.engine.data.bo.AccessFragment;
import com.ellavik.android.engine.data.bo.AptvMovieGenreOrderData;
import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ConfigFragment;
import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.bo.DevCapbilities;
import com.ellavik.android.engine.data.bo.PreviewFragment;
import com.ellavik.android.engine.data.bo.PurchaseDataFragment;
import com.ellavik.android.engine.data.bo.PurchaseItemFragment;
import com.ellavik.android.engine.data.bo.ScheduleFragment;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.result.AptvMovieGenreData;
import com.ellavik.android.engine.data.result.AptvRecommendationData;
import com.ellavik.android.engine.data.result.AptvSubscriptionEnquiryResult;
import com.ellavik.android.engine.data.result.AptvUnsubscriptionEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AptvParserImpl
{
	/**
	 * Fragment type codes, compared with the byte read just before each fragment's XML in the
	 * dump. A type byte with no matching case, such as 7 or 9, still has its bytes read, but
	 * nothing is added to the result or the session.
	 */
	private static final int CONTENT_TYPE = 2;
	private static final int SERVICE_TYPE = 1;
	private static final int SCHEDULE_TYPE = 3;
	private static final int ACCESS_TYPE = 4;
	private static final int PURCHASE_ITEM_TYPE = 5;
	private static final int PURCHASE_DATA_TYPE = 6;
	private static final int PREVIEW_DATA_TYPE = 8;
	private static final int SUBSCRIPTION_DETAILS_TYPE = 23;
	private static final int RECOMMENDATION_TYPE = 20;
	private static final int GENRE_ORDER_DATA = 21;
	private static final int MOVIE_GENRE_DATA = 22;
	private static final int CONTENT_COUNT = 24;
	private static final int DEV_CAPABILITIES = 25;
	private static final int CONFIG = 26;

	/**
	 * Set true on entry to both bulk parse methods and read before each fragment. If it is false
	 * at that point, the collected fragments are cleared, busy is reset and null is returned, so
	 * clearing this public field stops a parse between fragments.
	 */
	public boolean running = false;
	/**
	 * Set true on entry to both bulk parse methods, and set false on the abort path and when an
	 * IOException escapes the outer try.
	 */
	public boolean busy = false;
	/**
	 * Cleared by checkAndroidRelease when the platform release string starts with "4"; nothing in
	 * this class sets it back to true.
	 */
	boolean isModernAndroid = true;

	int defaultPadding = 4;
	int minBufferSize = 128;
	int maxBufferSize = 144;

	int formatVersion = 1;

	/**
	 * Supplies the files directory that holds the dump file and the LazyLoading image folder. With
	 * a null context, both bulk parse methods return null before touching any state.
	 */
	public Context context = null;

	/**
	 * Result list shared by both bulk parse methods. Each call clears it and returns this same
	 * object, so a list returned by one call is emptied and refilled by the next, and it is also
	 * cleared on abort.
	 */
	List<BaseFragment> fragments = new ArrayList<BaseFragment>();


	public AptvParserImpl(Context c)
	{
		context = c;
	}

	/**
	 * A release of "4.4.2" starts with "4" and clears isModernAndroid, while "14" or "5.1" leave
	 * it as is. A failing lookup, for example a null release string, is printed and leaves the
	 * flag unchanged.
	 */
	final void checkAndroidRelease()
	{
		try
		{
			final String strAndroidRelease = Build.VERSION.RELEASE;
			if (strAndroidRelease.startsWith("4"))
			{
				isModernAndroid = false;
			}
		} catch (Exception e)
		{
			sessionData.getInstance();
			e.printStackTrace();
		}
	}

	/**
	 * Walks the capabilities element, writing global switches straight into the sessionData
	 * singleton and gathering per service type settings into the object from
	 * DevCapbilities.getInstance(), which is returned. The caller then copies its four maps into
	 * the session. Elements outside capabilities are ignored.
	 */
	private static DevCapbilities parseDevCapabilities(InputStream inStream)
			throws IOException, XmlPullParserException {

		sessionData.getInstance();

		XmlPullParser parser = null;
		XmlPullParserFactory factory = null;
		factory = XmlPullParserFactory.newInstance();
		parser = factory.newPullParser();

		parser.setInput(inStream, null);

		DevCapbilities capabilities = DevCapbilities.getInstance();
		int type = 0;

		do {
			type = parser.next();
			if (type == XmlPullParser.END_DOCUMENT) {
				break;
			}

			// Only events inside this element are examined. The inner loop runs until the matching
			// capabilities end tag, then the outer loop resumes until the document ends.
			if (type == XmlPullParser.START_TAG
					&& "capabilities".equalsIgnoreCase(parser.getName())) {

				do {
					type = parser.next();

					if (type == XmlPullParser.START_TAG
							&& "bannerad".equalsIgnoreCase(parser.getName())) {
						sessionData session = sessionData.getInstance();
						String enabled = parser.getAttributeValue(null, "isenabled");
						// Any value other than "true" in any case, or a missing attribute, stores
						// false and replaces an earlier setting.
						session.bannerAdEnabled = enabled != null && enabled.equalsIgnoreCase("true");
					} else if (type == XmlPullParser.START_TAG
							&& "region".equalsIgnoreCase(parser.getName())) {
						sessionData.getInstance().regionLanguages = readCapabilityAttribute(parser, "languages");
					} else if (type == XmlPullParser.START_TAG
							&& "player".equalsIgnoreCase(parser.getName())) {
						sessionData.getInstance().enableExo = readCapabilityAttribute(parser, "enableexo");
					} else if (type == XmlPullParser.START_TAG
							&& "billingType".equalsIgnoreCase(parser.getName())) {
						sessionData.getInstance().billingType = readCapabilityAttribute(parser, "typeValue");
					} else if (type == XmlPullParser.START_TAG
							&& "analytics".equalsIgnoreCase(parser.getName())) {
						sessionData.getInstance().analyticsGa = readCapabilityAttribute(parser, "ga");
						sessionData.getInstance().analyticsPga = readCapabilityAttribute(parser, "pga");
						String ama = readCapabilityAttribute(parser, "ama");
						// Only ever set to true here, so a later "false" or a missing ama leaves
						// an earlier true in place.
						if (ama != null && ama.equalsIgnoreCase("true")) {
							sessionData.getInstance().amaEnabled = true;
						}
					}

					// settings per service type, keyed by the sertype id
					if (type == XmlPullParser.START_TAG
							&& "sertypes".equalsIgnoreCase(parser.getName())) {
						// Reads events until the sertypes end tag. Each sertype start tag opens a
						// nested loop that files its children under that sertype's id until the
						// sertype end tag.
						do {
							type = parser.next();
							if (type == XmlPullParser.START_TAG
									&& "sertype".equalsIgnoreCase(parser.getName())) {
								// Trimmed id, or null if the attribute is missing; it is the key
								// for every setting stored in the nested loop.
								String serviceTypeId = readCapabilityAttribute(parser, "id");
								do {
									type = parser.next();
									if (type == XmlPullParser.START_TAG
											&& "order".equalsIgnoreCase(parser.getName())) {
										// PlayOrder, Snap, Ad and Akamai are inner classes, so
										// each one needs a fresh enclosing DevCapbilities
										// instance. Only the inner object is kept, in the map of
										// the object being built.
										DevCapbilities.PlayOrder order = new DevCapbilities().new PlayOrder();
										order.live = readCapabilityAttribute(parser, "live");
										order.vod = readCapabilityAttribute(parser, "vod");
										capabilities.playOrders.put(serviceTypeId, order);
									} else if (type == XmlPullParser.START_TAG
											&& "snap".equalsIgnoreCase(parser.getName())) {
										DevCapbilities.Snap snap = new DevCapbilities().new Snap();
										snap.isEnabled = readCapabilityAttribute(parser, "isenabled");
										snap.low = readCapabilityAttribute(parser, "low");
										snap.high = readCapabilityAttribute(parser, "high");
										snap.wifi = readCapabilityAttribute(parser, "wifi");
										capabilities.snaps.put(serviceTypeId, snap);
									} else if (type == XmlPullParser.START_TAG
											&& "ad".equalsIgnoreCase(parser.getName())) {
										DevCapbilities.Ad ad = new DevCapbilities().new Ad();
										ad.isEnabled = readCapabilityAttribute(parser, "isenabled");
										ad.padDuration = readCapabilityIntAttribute(parser, "padDuration");
										// readCapabilityIntAttribute gives -1 for a missing or
										// non-numeric value, so this test keeps the array's
										// existing entry in that case. Slot 0 takes low, 1 takes
										// high and 2 takes wifi. The attribute is parsed again to
										// store it, so low="3" stores 3 in slot 0, while low="x"
										// prints a parse error and leaves slot 0 unchanged.
										if (readCapabilityIntAttribute(parser, "low") >= 0) {
											ad.networkPadDuration[0] = readCapabilityIntAttribute(parser, "low");
										}
										if (readCapabilityIntAttribute(parser, "high") >= 0) {
											ad.networkPadDuration[1] = readCapabilityIntAttribute(parser, "high");
										}
										if (readCapabilityIntAttribute(parser, "wifi") >= 0) {
											ad.networkPadDuration[2] = readCapabilityIntAttribute(parser, "wifi");
										}
										capabilities.ads.put(serviceTypeId, ad);
									} else if (type == XmlPullParser.START_TAG
											&& "akmai".equalsIgnoreCase(parser.getName())) {
										// Matched on the element name "akmai" as written; five
										// trimmed string attributes are stored under the sertype
										// id.
										DevCapbilities.Akamai akamai = new DevCapbilities().new Akamai();
										akamai.key = readCapabilityAttribute(parser, "key");
										akamai.acl = readCapabilityAttribute(parser, "acl");
										akamai.param = readCapabilityAttribute(parser, "param");
										akamai.window = readCapabilityAttribute(parser, "window");
										akamai.delim = readCapabilityAttribute(parser, "delim");
										capabilities.akamaiConfigs.put(serviceTypeId, akamai);
									}
								} while (type != XmlPullParser.END_TAG
										|| !"sertype".equalsIgnoreCase(parser.getName()));
							}
						} while (type != XmlPullParser.END_TAG
								|| !"sertypes".equalsIgnoreCase(parser.getName()));
					}
				} while (type != XmlPullParser.END_TAG
						|| !"capabilities".equalsIgnoreCase(parser.getName()));
			}

		} while (true);

		sessionData.getInstance();

		return capabilities;
	}

	/**
	 * Fills one ScheduleFragment from the Schedule element and its ServiceReference and
	 * ContentReference children. It stops at the Schedule end tag or the end of the document, so
	 * later elements are not read.
	 */
	private static ScheduleFragment parseScheduleFragment(InputStream inStream)
			throws IOException, XmlPullParserException {

		sessionData.getInstance();

		XmlPullParser parser = null;
		XmlPullParserFactory factory = null;
		factory = XmlPullParserFactory.newInstance();
		parser = factory.newPullParser();

		parser.setInput(inStream, null);

		ScheduleFragment sfragment = new ScheduleFragment();
		sfragment.fragmentType = "SCHEDULE";
		int type = 0;

		do {
			type = parser.next();
			if (type == XmlPullParser.END_DOCUMENT) {
				break;
			}

			if ((type == XmlPullParser.START_TAG)
					&& "Schedule".equalsIgnoreCase(parser.getName())) {
				// A missing id makes hashCode throw NullPointerException, which the bulk parse
				// loop catches, so the fragment is dropped. A negative hash is negated, so -7
				// becomes 7.
				sfragment.idHash = AptvParserImpl.readStringAttribute(parser,
						"id").hashCode();
				if (sfragment.idHash < 0) {
					sfragment.idHash *= -1;
				}

				sfragment.id = AptvParserImpl.readStringAttribute(parser, "id");

				// Set to -1 when version is missing or not an integer; the two validity times
				// likewise fall back to -1.
				sfragment.version = readIntAttributeOrMinusOne(parser, "version");

				sfragment.defaultSchedule = AptvParserImpl.readStringAttribute(parser,
						"defaultSchedule");

				sfragment.onDemand = AptvParserImpl.readStringAttribute(parser,
						"onDemand");

				sfragment.validFrom = readLongAttribute(parser, "validFrom");
				sfragment.validTo = readLongAttribute(parser, "validTo");

				try
				{
					// Only "no", in any case, turns caching off; any other value or a missing
					// attribute keeps the fragment's own default.
					String isCach = readStringAttribute(parser, "isCachable");
					if(isCach !=null && isCach.equalsIgnoreCase("no"))
						sfragment.isCachable = false;
				}catch(Exception e)
				{

				}

			} else if (type == XmlPullParser.START_TAG
					&& "ServiceReference".equalsIgnoreCase(parser.getName())) {
				sfragment.serviceIdRef = AptvParserImpl.readStringAttribute(parser,
						"idRef");

			} else if (type == XmlPullParser.START_TAG
					&& "ContentReference".equalsIgnoreCase(parser.getName())) {

				sfragment.contentIdRef = AptvParserImpl.readStringAttribute(parser,
						"idRef");

				// Both references come from the same ContentReference element, so a second one
				// overwrites the first pair.
				sfragment.repeatPlayback = AptvParserImpl.readStringAttribute(parser,
						"repeatPlayback");

			} else if (type == XmlPullParser.END_TAG
					&& "Schedule".equalsIgnoreCase(parser.getName())) {

				break;
			}

		} while (true);

		sessionData.getInstance();

		return sfragment;
	}

	/**
	 * Collects Access elements nested in Live and vod into accessList, tagging each with the mode
	 * "live" or "vod" and its type attribute. Acc start tags are matched but store nothing. The
	 * list is created lazily, so a config with neither block returns a null accessList, which the
	 * caller checks.
	 */
	private static ConfigFragment parseConfigFragment(InputStream inStream)
			throws IOException, XmlPullParserException {

		sessionData.getInstance();

		XmlPullParser parser = null;
		XmlPullParserFactory factory = null;
		factory = XmlPullParserFactory.newInstance();
		parser = factory.newPullParser();

		parser.setInput(inStream, null);

		ConfigFragment cfragment = new ConfigFragment();
		// The type is "ACCESSTYPES", but the caller consumes this result in the parse loop and
		// never adds it to fragments.
		cfragment.fragmentType = "ACCESSTYPES";
		int type = 0;

		do {
			type = parser.next();
			if (type == XmlPullParser.END_DOCUMENT) {
				break;
			}

			if ((type == XmlPullParser.START_TAG)
					&& "Acc".equalsIgnoreCase(parser.getName())) {

			}else if(type == XmlPullParser.START_TAG && "Live".equalsIgnoreCase(parser.getName())){
				if(cfragment.accessList == null)
					cfragment.accessList = new ArrayList<ConfigFragment.Acc>();

				// This inner loop ends only at the Live end tag. Access elements outside Live or
				// vod are ignored because the outer loop has no branch for them.
				do
				{
					type = parser.next();
					if (type == XmlPullParser.START_TAG && "Access".equalsIgnoreCase(parser.getName())) {
						// Acc is an inner class, hence the throwaway enclosing ConfigFragment.
						ConfigFragment.Acc acc = new ConfigFragment().new Acc();
						acc.mode = "live";
						acc.type = AptvParserImpl.readStringAttribute(parser,"type");
						cfragment.accessList.add(acc);

					}else if(type == XmlPullParser.END_TAG
							&& "Live".equalsIgnoreCase(parser.getName()))
						break;
				}while (true);

			}else if(type == XmlPullParser.START_TAG && "vod".equalsIgnoreCase(parser.getName())){

				if(cfragment.accessList == null)
					cfragment.accessList = new ArrayList<ConfigFragment.Acc>();

				do
				{
					type = parser.next();
					if (type == XmlPullParser.START_TAG && "Access".equalsIgnoreCase(parser.getName())) {
						ConfigFragment.Acc acc = new ConfigFragment().new Acc();
						acc.mode = "vod";
						acc.type = AptvParserImpl.readStringAttribute(parser,"type");
						cfragment.accessList.add(acc);

					}else if(type == XmlPullParser.END_TAG
							&& "vod".equalsIgnoreCase(parser.getName()))
						break;
				}while (true);

			}

		} while (true);

		sessionData.getInstance();

		return cfragment;
	}

	/**
	 * Builds an AccessFragment from the Access element: identity and validity attributes, unicast
	 * deliveries from AccessType, service and schedule references, bandwidth, and Circle ids
	 * inside PrivateExt. It stops at the Access end tag or the end of the document, then settles
	 * circleId and circleScope.
	 */
	private static AccessFragment parseAccessFragment(InputStream inStream)

			throws IOException, XmlPullParserException {

		sessionData.getInstance();

		XmlPullParser parser = null;
		XmlPullParserFactory factory = null;
		factory = XmlPullParserFactory.newInstance();
		parser = factory.newPullParser();

		parser.setInput(inStream, null);

		AccessFragment aFragment = new AccessFragment();
		aFragment.fragmentType = "ACCESS";
		int type = 0;
		String circleTxt = null;
		AccessFragment.UnicastServiceDelivery usdObj =null;

		do {
			type = parser.next();
			if (type == XmlPullParser.END_DOCUMENT) {
				break;
			}

			if ((type == XmlPullParser.START_TAG)
					&& "Access".equalsIgnoreCase(parser.getName())) {
				// Stores the hashCode of the trimmed id, made non-negative, and keeps the raw id
				// separately in accessIdName. A missing id throws NullPointerException and the
				// caller drops the fragment.
				aFragment.accessId = AptvParserImpl.readStringAttribute(parser,
						"id").hashCode();
				if (aFragment.accessId < 0) {
					aFragment.accessId *= -1;
				}

				aFragment.accessIdName = AptvParserImpl.readStringAttribute(parser, "id");

				aFragment.version = readIntAttributeOrMinusOne(parser, "version");
				aFragment.validFrom = readLongAttribute(parser, "validFrom");
				aFragment.validTo = readLongAttribute(parser, "validTo");

				try
				{
					String isCach = readStringAttribute(parser, "isCachable");
					if(isCach !=null && isCach.equalsIgnoreCase("no"))
						aFragment.isCachable = false;
				}catch(Exception e)
				{

				}

			}else if (type == XmlPullParser.START_TAG
					&& "AccessType".equalsIgnoreCase(parser.getName())) {
				// Within AccessType, each UnicastServiceDelivery start tag begins a new delivery
				// holding its integer type. The delivery is added only once its AccessServerURL
				// text is read, so a URL must follow its delivery tag. deliveryType becomes
				// "unicast" as soon as one delivery is seen.
				if(aFragment.deliveries == null)
					aFragment.deliveries = new ArrayList<AccessFragment.UnicastServiceDelivery>();

				do
				{
					type = parser.next();
					if (type == XmlPullParser.START_TAG && "UnicastServiceDelivery".equalsIgnoreCase(parser.getName())) {
						usdObj = new AccessFragment().new UnicastServiceDelivery();
						aFragment.deliveryType ="unicast";
						usdObj.type = AptvParserImpl.readIntAttributeOrMinusOne(parser,"type");

					}else if(type == XmlPullParser.START_TAG
							&& "AccessServerURL".equalsIgnoreCase(parser.getName())){
						// nextText leaves the parser on the URL's end tag, and the extra next()
						// moves past it. The loop test therefore sees the following event, for
						// example the AccessType end tag when the URL is the last child.
						usdObj.accessServerUrl = AptvEngineUtils.decodeUrl(parser.nextText());
						type = parser.next();
						aFragment.deliveries.add(usdObj);
					}
				}while (type != XmlPullParser.END_TAG
						|| !"AccessType".equalsIgnoreCase(parser.getName()));


			} else if (type == XmlPullParser.START_TAG
					&& "ServiceReference".equalsIgnoreCase(parser.getName())) {
				aFragment.serviceReferenceId = AptvParserImpl.readStringAttribute(parser,
						"idRef");

			}else if (type == XmlPullParser.START_TAG
					&& "ScheduleReference".equalsIgnoreCase(parser.getName())) {
				aFragment.scheduleReferenceId = AptvParserImpl.readStringAttribute(parser,
						"idRef");
			}
			else if (type == XmlPullParser.START_TAG
					&& "BandwidthRequirement".equalsIgnoreCase(parser.getName())) {
				// The text is parsed as a decimal int. Empty or non-numeric text throws
				// NumberFormatException, which the caller catches, dropping the whole fragment.
				String bandw = parser.nextText();
				if(bandw != null)
				{
					aFragment.bandwidthRequirement = Integer.parseInt(bandw);
				}
			}
			else if (type == XmlPullParser.START_TAG
					&& "Circle".equalsIgnoreCase(parser.getName())) {
				// circle ids are collected as ",id1,id2,"
				if(circleTxt == null)
					circleTxt = "," + AptvParserImpl.readStringAttribute(parser,"id") +
						",";
				else
					circleTxt += AptvParserImpl.readStringAttribute(parser,
							"id")+ ",";
				// Two Circle elements with ids 12 and 34 give ",12,34,", with every id wrapped in
				// commas on both sides. The extra next() consumes the event after the Circle start
				// tag, usually its end tag, without examining it.
				type = parser.next();

			}else if (type == XmlPullParser.END_TAG
					&& "PrivateExt".equalsIgnoreCase(parser.getName())) {
				// circleTxt reaches the fragment only here, at the PrivateExt end tag. Circle
				// elements with no following PrivateExt end tag leave circleId at its default.
				aFragment.circleId = circleTxt;
				aFragment.circleScope = null;
			}
			else if (type == XmlPullParser.END_TAG
					&& "Access".equalsIgnoreCase(parser.getName())) {

				break;
			}

		} while (true);

		// Without any Circle the ids read ",0,", which matches every circle. The scope is always
		// "ALL" on return, which replaces the null set at the PrivateExt end tag.
		if(circleTxt == null || (circleTxt != null && circleTxt.length() == 0))
			aFragment.circleId = ",0,";

		aFragment.circleScope = "ALL";

		sessionData.getInstance();

		return aFragment;
	}

	/**
	 * Runs a SAX pass with ServiceParser, which receives this parser and the fragment to fill.
	 * Several ids start as "0", so fields the handler does not set read "0". Configuration, parse
	 * and I/O errors are printed and the partly filled fragment is still returned, so this never
	 * returns null.
	 */
	private ServiceFragment parseServiceFragment(InputStream inStream) {

		sessionData.getInstance();

		SAXParserFactory spf = SAXParserFactory.newInstance();
		ServiceFragment sfragment = new ServiceFragment();
		sfragment.fragmentType = "SERVICES";

		sfragment.serviceTypeId ="0";
		sfragment.weight = "0";
		sfragment.genreId = "0";
		sfragment.circleId ="0";
		sfragment.contentCount ="0";
		sfragment.languageId ="0";

		try {
			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();
			ServiceParser handler = new ServiceParser(this, sfragment);

			xr.setContentHandler(handler);
			InputSource is = new InputSource(inStream);

			xr.parse(is);

		} catch (ParserConfigurationException e) {

			e.printStackTrace();
		} catch (SAXException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();

		}

		sessionData.getInstance();

		return sfragment;

	}

	/**
	 * Reads the PreviewData element's identity, version text and validity, then PictureURI and
	 * MIMEType inside Picture. It stops at a PictureData end tag or the end of the document. It is
	 * an instance method because deleting the cached image needs the context.
	 */
	private PreviewFragment parsePreviewFragment(InputStream inStream)
			throws IOException, XmlPullParserException {

		sessionData.getInstance();

		XmlPullParser parser = null;
		XmlPullParserFactory factory = null;
		factory = XmlPullParserFactory.newInstance();
		parser = factory.newPullParser();

		parser.setInput(inStream, null);

		PreviewFragment pvfragment = new PreviewFragment();
		pvfragment.fragmentType = "PREVIEW_DATA";
		int type = 0;

		do {
			type = parser.next();
			if (type == XmlPullParser.END_DOCUMENT) {
				break;
			}

			if ((type == XmlPullParser.START_TAG)
					&& "PreviewData".equalsIgnoreCase(parser.getName())) {
				pvfragment.pdrId = AptvParserImpl
						.readStringAttribute(parser, "id").hashCode();
				if (pvfragment.pdrId < 0) {
					pvfragment.pdrId *= -1;
				}
				pvfragment.pdrIdName = AptvParserImpl.readStringAttribute(parser,
						"id");

				pvfragment.version = AptvParserImpl.readStringAttribute(parser,
						"version");

				pvfragment.validFrom = readLongAttribute(parser, "validFrom");
				pvfragment.validTo = readLongAttribute(parser, "validTo");


				try
				{
					String isCach = readStringAttribute(parser, "isCachable");
					if(isCach !=null && isCach.equalsIgnoreCase("no"))
						pvfragment.isCachable = false;
				}catch(Exception e)
				{

				}

			}
			else if (type == XmlPullParser.START_TAG
					&& "Picture".equalsIgnoreCase(parser.getName())) {

				// Inside Picture, every event is checked by name alone. Text events have a null
				// name, so only elements named PictureURI or MIMEType match, and the loop ends at
				// the Picture end tag.
				do
				{
					type = parser.next();
					if(type == XmlPullParser.END_TAG
							&& "Picture".equalsIgnoreCase(parser.getName()))
						break;


					if ("PictureURI".equalsIgnoreCase(parser.getName())) {
						pvfragment.pictureUri = parser.nextText();

						if(pvfragment.pictureUri != null)
						{
							// a new picture URI drops the image cached under its hash
							int p =pvfragment.pictureUri.hashCode();
							if(p < 0)
							{
								p *= -1;
							}

							// The file name is the non-negative hash of the URI, so a hash of -42
							// names the file "42" in the lazy loader's LazyLoading folder.
							File deleteFile=new File(context.getFilesDir()+"/LazyLoading/"+p);
							if(deleteFile.exists())
								deleteFile.delete();
						}

					}else if ("MIMEType".equalsIgnoreCase(parser.getName()))
					{
						pvfragment.mimeType = parser.nextText();
					}

				}while(true);

			}
			else if (type == XmlPullParser.END_TAG
					&& "PictureData".equalsIgnoreCase(parser.getName())) {

				break;
			}

		} while (true);

		sessionData.getInstance();

		return pvfragment;
	}

	/**
	 * Runs a SAX pass with RecommendationParser over a result marked non-cachable. Errors are
	 * printed, and the result, filled as far as the parse got, is still returned.
	 */
	private AptvRecommendationData parseRecommendationFragment(
			InputStream inStream) {

		sessionData.getInstance();

		SAXParserFactory spf = SAXParserFactory.newInstance();
		AptvRecommendationData rfragment = new AptvRecommendationData();
		rfragment.fragmentType = "Recommendation";
		rfragment.isCachable = false;

		try {
			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();
			RecommendationParser handler = new RecommendationParser(this,
					rfragment);

			xr.setContentHandler(handler);
			InputSource is = new InputSource(inStream);

			xr.parse(is);

		} catch (ParserConfigurationException e) {

			e.printStackTrace();
		} catch (SAXException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();

		}

		return rfragment;

	}

	/**
	 * Builds a ContentFragment from the Content element and its children, stopping at the Content
	 * end tag or the end of the document. Text children are read with nextText, so a repeated
	 * element keeps its last value.
	 */
	private static ContentFragment parseContentFragment(InputStream inStream)
			throws IOException, XmlPullParserException {

		sessionData.getInstance();

		XmlPullParser parser = null;
		XmlPullParserFactory factory = null;
		factory = XmlPullParserFactory.newInstance();
		parser = factory.newPullParser();

		parser.setInput(inStream, null);

		ContentFragment cfragment = new ContentFragment();
		cfragment.fragmentType = "CONTENT";
		int type = 0;

		do {
			type = parser.next();
			if (type == XmlPullParser.END_DOCUMENT) {
				break;
			}

			if ((type == XmlPullParser.START_TAG)
					&& "Content".equalsIgnoreCase(parser.getName())) {


				String tempVal = AptvParserImpl.readStringAttribute(parser,
						"id");
				// Unlike the other fragment parsers, this one tolerates a missing id: idHash keeps
				// its default and id becomes null.
				if(tempVal != null){
					cfragment.idHash = tempVal.hashCode();
					if(cfragment.idHash < 0)
						cfragment.idHash *=-1;
				}

				cfragment.id = AptvParserImpl.readStringAttribute(parser, "id");

				cfragment.version = readIntAttributeOrMinusOne(parser, "version");
				cfragment.validFrom = readLongAttribute(parser, "validFrom");
				cfragment.validTo = readLongAttribute(parser, "validTo");

				cfragment.emergency = readStringAttribute(parser, "emergency");
				cfragment.globalContentId =  readStringAttribute(parser, "globalContentID");

				try
				{
					String isCach = readStringAttribute(parser, "isCachable");
					if(isCach !=null && isCach.equalsIgnoreCase("no"))
						cfragment.isCachable = false;
				}catch(Exception e)
				{

				}

			} else if (type == XmlPullParser.START_TAG
					&& "ServiceReference".equalsIgnoreCase(parser.getName())) {
				cfragment.serviceIdRef = AptvParserImpl.readStringAttribute(parser,
						"idRef");

				// weight is -1 when missing or not an integer.
				cfragment.weight =readIntAttributeOrMinusOne(parser, "weight");

			}else if (type == XmlPullParser.START_TAG
					&& "Name".equalsIgnoreCase(parser.getName())) {
				cfragment.name = parser.nextText();

			}
			else if (type == XmlPullParser.START_TAG
					&& "AudioLanguage".equalsIgnoreCase(parser.getName())) {

				cfragment.audioLanguage =  parser.nextText();

			}
			else if (type == XmlPullParser.START_TAG
					&& "StartTime".equalsIgnoreCase(parser.getName())) {
				cfragment.startTime = parser.nextText();
			} else if (type == XmlPullParser.START_TAG
					&& "EndTime".equalsIgnoreCase(parser.getName())) {
				cfragment.endTime = parser.nextText();


			}
			else if (type == XmlPullParser.START_TAG
					&& "Length".equalsIgnoreCase(parser.getName())) {
				cfragment.length = parser.nextText();

			}
			else if (type == XmlPullParser.START_TAG
					&& "Description".equalsIgnoreCase(parser.getName())) {
				cfragment.description = parser.nextText();

			}
			else if (type == XmlPullParser.START_TAG
					&& "ParentalRating".equalsIgnoreCase(parser.getName())) {
				cfragment.parentalRating = readStringAttribute(parser, "ratingValueName");

			}
			else if (type == XmlPullParser.START_TAG
					&& "Recordable".equalsIgnoreCase(parser.getName())) {
				cfragment.recordable = readStringAttribute(parser, "flag");

			}else if (type == XmlPullParser.START_TAG
					&& "PreviewDataReference".equalsIgnoreCase(parser.getName())) {

				cfragment.previewDataIdRef = AptvParserImpl.readStringAttribute(parser,
						"idRef");
				// usage falls back to -1 in the same way.
				cfragment.previewUsage = readIntAttributeOrMinusOne(parser, "usage");
			}

			else if (type == XmlPullParser.END_TAG
					&& "Content".equalsIgnoreCase(parser.getName())) {

				break;
			}

		} while (true);

		sessionData.getInstance();

		return cfragment;
	}

	/**
	 * Builds a PurchaseDataFragment from PurchaseData: id hash and name, version as text,
	 * validity, description, price details inside PriceInfo, item reference, terms of use,
	 * country, language and billing type. Numeric text in MonetaryPrice or Country that does not
	 * parse throws, and the caller then drops the fragment.
	 */
	private static PurchaseDataFragment parsePurchaseDataFragment(
			InputStream inStream) throws IOException, XmlPullParserException {

		sessionData.getInstance();

		XmlPullParser myparser = null;
		XmlPullParserFactory factory = null;
		factory = XmlPullParserFactory.newInstance();
		myparser = factory.newPullParser();

		myparser.setInput(inStream, null);

		PurchaseDataFragment pdFragment = new PurchaseDataFragment();
		pdFragment.fragmentType = "PURCHASE_DATA";
		int type = 0;

		do {
			type = myparser.next();
			if (type == XmlPullParser.END_DOCUMENT) {
				break;
			}

			// myparser.START_TAG is the XmlPullParser constant reached through an instance, so it
			// equals XmlPullParser.START_TAG.
			if ((type == myparser.START_TAG)
					&& "PurchaseData".equalsIgnoreCase(myparser.getName())) {
				pdFragment.purchaseDataId = AptvParserImpl.readStringAttribute(myparser,
						"id").hashCode();
				if (pdFragment.purchaseDataId < 0) {
					pdFragment.purchaseDataId *= -1;
				}
				pdFragment.purchaseDataIdName = AptvParserImpl.readStringAttribute(myparser,
						"id");

				pdFragment.version = AptvParserImpl.readStringAttribute(myparser,
						"version");

				pdFragment.validFrom = readLongAttribute(myparser, "validFrom");
				pdFragment.validTo = readLongAttribute(myparser, "validTo");

			}
			else if (type == myparser.START_TAG
					&& "Description".equalsIgnoreCase(myparser.getName())) {
				pdFragment.description = myparser.nextText();

			}
			else if (type == myparser.START_TAG
					&& "PriceInfo".equalsIgnoreCase(myparser.getName())) {

				pdFragment.subscriptionType = AptvParserImpl.readIntAttributeOrMinusOne(
						myparser, "subscriptionType");

				// Reads until the PriceInfo end tag. The currency comes from the MonetaryPrice
				// attribute and the price from its text, so "49.5" becomes 49.5f.
				do
				{
					type = myparser.next();
					if (type == myparser.START_TAG && "MonetaryPrice".equalsIgnoreCase(myparser.getName())) {
						pdFragment.currency = AptvParserImpl.readStringAttribute(myparser,
								"currency");
						pdFragment.monetaryPrice =Float.parseFloat(myparser.nextText());

					}else if(type == myparser.START_TAG
							&& "SubscriptionPeriod".equalsIgnoreCase(myparser.getName()))
					{
						pdFragment.subscriptionPeriod = myparser.nextText();
					}

					else if(type == XmlPullParser.END_TAG
							&& "PriceInfo".equalsIgnoreCase(myparser.getName()))
						break;
				}while (true);



			}
			else if (type == myparser.START_TAG
					&& "PurchaseItemReference".equalsIgnoreCase(myparser
					.getName())) {

				pdFragment.purchaseItemReferenceId = AptvParserImpl.readStringAttribute(myparser,
						"idRef");

			}
			else if (type == myparser.START_TAG
					&& "TermsOfUse".equalsIgnoreCase(myparser.getName())) {

				pdFragment.touType = AptvParserImpl.readIntAttributeOrMinusOne(myparser, "type");
				pdFragment.touId = AptvParserImpl.readIntAttributeOrMinusOne(myparser, "id");
				pdFragment.touUserConsentRequired = AptvParserImpl.readStringAttribute(myparser, "userConsentRequired");

			}
			else if (type == myparser.START_TAG
					&& "Country".equalsIgnoreCase(myparser.getName())) {

				pdFragment.touCountry = Integer.parseInt(myparser.nextText());

			}
			else if (type == myparser.START_TAG
					&& "Language".equalsIgnoreCase(myparser.getName())) {

				pdFragment.touLanguage = myparser.nextText();

			}else if (type == myparser.START_TAG
					&& "TermsOfUseText".equalsIgnoreCase(myparser.getName())) {

				pdFragment.touTermsOfUseText = myparser.nextText();

			}else if (type == myparser.START_TAG
					&& "BillingType".equalsIgnoreCase(myparser.getName())) {
				pdFragment.billingType = myparser.nextText();
			}

			else if (type == XmlPullParser.END_TAG
					&& "PurchaseData".equalsIgnoreCase(myparser.getName())) {

				break;
			}

		} while (true);

		sessionData.getInstance();

		return pdFragment;
	}

	/**
	 * Builds a PurchaseItemFragment from the PurchaseItem attributes, the idRef of every
	 * ServiceReference, comma-joined service types and names, and the name, description and
	 * network. It stops at the PurchaseItem end tag or the end of the document.
	 */
	private static PurchaseItemFragment parsePurchaseItemFragment(
			InputStream inStream) throws IOException, XmlPullParserException {

		sessionData.getInstance();

		XmlPullParser myparser = null;
		XmlPullParserFactory factory = null;
		factory = XmlPullParserFactory.newInstance();
		myparser = factory.newPullParser();

		myparser.setInput(inStream, null);

		PurchaseItemFragment pitenFragment = new PurchaseItemFragment();
		pitenFragment.fragmentType = "PURCHASE_ITEM";
		int type = 0;
		// Both start empty, so the first value gets no leading comma; they are assigned to the
		// fragment at the ServiceTypes end tag.
		String s_temp = new String();
		String s_nametemp = new String();

		do {
			type = myparser.next();
			if (type == XmlPullParser.END_DOCUMENT) {
				break;
			}

			if ((type == myparser.START_TAG)
					&& "PurchaseItem".equalsIgnoreCase(myparser.getName())) {
				pitenFragment.purchaseItemId = AptvParserImpl.readStringAttribute(myparser,
						"id").hashCode();
				if (pitenFragment.purchaseItemId < 0) {
					pitenFragment.purchaseItemId *= -1;
				}
				pitenFragment.purchaseItemIdName = AptvParserImpl.readStringAttribute(myparser,
						"id");

				pitenFragment.version = AptvParserImpl.readStringAttribute(myparser,
						"version");

				pitenFragment.globalPurchaseItemId = AptvParserImpl.readStringAttribute(myparser,
						"globalPurchaseItemID");

				pitenFragment.validFrom = readLongAttribute(myparser, "validFrom");
				pitenFragment.validTo = readLongAttribute(myparser, "validTo");

				pitenFragment.weight = readIntAttributeOrMinusOne(myparser,
						"weight");
				pitenFragment.comboPack = readStringAttribute(myparser, "isCombo");
				pitenFragment.imageUrl = readStringAttribute(myparser, "previewURL");


				try
				{
					String isCach = readStringAttribute(myparser, "isCachable");
					if(isCach !=null && isCach.equalsIgnoreCase("no"))
						pitenFragment.isCachable = false;
				}catch(Exception e)
				{

				}

				String isClose = AptvParserImpl.readStringAttribute(myparser,
						"closed");

				// closed is "false" when the attribute is missing; any present value is kept as
				// trimmed text.
				if (isClose == null)
					isClose = "false";
				pitenFragment.closed = isClose;

			}
			else if (type == myparser.START_TAG
					&& "ServiceReference".equalsIgnoreCase(myparser.getName())) {

				// Each pass adds one idRef, or null if it is missing, then reads one event, and it
				// repeats only while that event is another ServiceReference start tag. Sibling
				// references separated by end tags or whitespace are each picked up when the outer
				// loop enters this branch again, so every reference is added once, in document
				// order.
				do {
					if (pitenFragment.serviceReferences == null)
						pitenFragment.serviceReferences = new ArrayList<String>();
					pitenFragment.serviceReferences.add(AptvParserImpl.readStringAttribute(myparser,
							"idRef"));

					type = myparser.next();

				} while (type == myparser.START_TAG
						&& "ServiceReference".equalsIgnoreCase(myparser.getName()));

			} else if (type == myparser.START_TAG
					&& "ServiceType".equalsIgnoreCase(myparser.getName())) {

				// service types and their names are collected comma separated
				do {
					if (s_temp != null && s_temp.length() > 0)
						s_temp = s_temp + ",";

					// Concatenation turns a missing attribute into the text "null". Types "1" and
					// "3" with names "Live" and "Movies" give "1,3" and "Live,Movies".
					s_temp = s_temp
							+ AptvParserImpl.readStringAttribute(myparser,
							"type");

					if (s_nametemp != null && s_nametemp.length() > 0)
						s_nametemp = s_nametemp + ",";

					s_nametemp = s_nametemp
							+ AptvParserImpl.readStringAttribute(myparser,
							"name");

					type = myparser.next();
				} while (type == myparser.START_TAG
						&& "ServiceType".equalsIgnoreCase(myparser.getName()));

			}

			else if (type == XmlPullParser.END_TAG
					&& "ServiceTypes".equalsIgnoreCase(myparser.getName())) {

				// Copied only here, so types read after the last ServiceTypes end tag never reach
				// the fragment.
				pitenFragment.serviceTypeId = s_temp;
				pitenFragment.serviceTypeValue = s_nametemp;
			}

			else if (type == myparser.START_TAG
					&& "Name".equalsIgnoreCase(myparser.getName())) {
				pitenFragment.purchaseItemName = myparser.nextText();

			}
			else if (type == myparser.START_TAG
					&& "Description".equalsIgnoreCase(myparser.getName())) {
				pitenFragment.description = myparser.nextText();

			}
			else if (type == myparser.START_TAG
					&& "Network".equalsIgnoreCase(myparser.getName())) {

				// Network text is parsed as a decimal int; any other text throws and the caller
				// drops the fragment.
				pitenFragment.network = Integer.parseInt(myparser.nextText());

			} else if (type == XmlPullParser.END_TAG
					&& "PurchaseItem".equalsIgnoreCase(myparser.getName())) {

				break;
			}

		} while (true);

		sessionData.getInstance();

		return pitenFragment;
	}

	/**
	 * Uses no namespace and trims the value, so " abc " gives "abc", and a missing attribute gives
	 * null.
	 */
	private static String readStringAttribute(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		return value != null ? value.trim() : null;
	}

	/**
	 * Same lookup and trimming as readStringAttribute, used by the capabilities parser.
	 */
	private static String readCapabilityAttribute(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		return value != null ? value.trim() : null;
	}

	/**
	 * The value is not trimmed before parsing, so "5" gives 5, while " 5" or "abc" prints the
	 * error and gives -1, as does a missing attribute. A real -1 cannot be told apart from these
	 * cases.
	 */
	private static int readCapabilityIntAttribute(XmlPullParser parser, String name) {
		int result = -1;
		String value = parser.getAttributeValue(null, name);
		if (value != null) {
			try {
				result = Integer.parseInt(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Same rules as readCapabilityIntAttribute: the value is parsed untrimmed, and the result is
	 * -1 when missing or unparsable.
	 */
	private static int readIntAttributeOrMinusOne(XmlPullParser parser, String name) {
		int result = -1;
		String value = parser.getAttributeValue(null, name);
		if (value != null) {
			try {
				result = Integer.parseInt(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Long variant: the result is -1L when missing or unparsable, and the value is not trimmed.
	 */
	private static long readLongAttribute(XmlPullParser parser, String name) {
		long result = -1L;
		String value = parser.getAttributeValue(null, name);
		if (value != null) {
			try {
				result = Long.parseLong(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Reads an unsigned big-endian value: bytes 0x00 0x01 0x02 give 258. At end of stream, read()
	 * returns -1 and that -1 is added in, so three bytes past the end give -65793 rather than an
	 * exception. Four-byte values from 0x80000000 upward come out negative.
	 */
	private static int readBigEndianValue(int byteCount, InputStream stream) throws IOException {
		int value = 0;
		for (int index = 0; index < byteCount; index++) {
			value = (value << 8) + stream.read();
		}
		return value;
	}

	/**
	 * Bulk entry point: decompresses the gzip input into the dump file, reads the header and the
	 * index of fragment start offsets, then reads each fragment in turn and dispatches on its type
	 * byte. Most types add a parsed object to fragments, while content count, genre order,
	 * capabilities and config only update the session or run handlers. Returns the shared
	 * fragments list, or null for null input or context, on abort, or when decompression, the
	 * header or a size check fails.
	 */
	public final List<BaseFragment> parseFragments(InputStream inStream) {

		sessionData.getInstance();

		if (context == null || inStream == null) {
			sessionData.getInstance();

			return null;
		}

		this.busy = true;
		// Cleared at the start, so fragments from the previous call are gone even if this call
		// fails.
		fragments.clear();
		this.running = true;
		checkAndroidRelease();

		try {
			// uncompress first
			int bufferSize = 20480;
			// 20480 serves both as the GZIPInputStream's internal buffer size and as the size of
			// each chunk copied to the dump.
			byte c[] = new byte[bufferSize];
			// Any earlier dump file is deleted before the new one is written.
			File f = new File(context.getFilesDir() + "/dump");
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream fos = new FileOutputStream(f);

			// Input that is not gzip data makes this constructor or a later read throw an
			// IOException, which the outer catch turns into a null return.
			GZIPInputStream bufferInputGZ = new GZIPInputStream(inStream,
					bufferSize);

			int n =0;
			boolean read = true;

			do
			{
				n = 0;
				// here we making sure that the buffer is full
				do
				{
					// Fills the chunk until it is full or the stream ends. At end of data, the
					// partial chunk, possibly zero bytes, is written and the outer loop stops. For
					// example, 50000 bytes of output are written as 20480, 20480 and 9040.
					int nRead= bufferInputGZ.read(c, n, bufferSize- n);
					if(nRead == -1)
						read = false;
					else
					{
						n += nRead;
					}
				}while(read && n < bufferSize);

				fos.write(c, 0, n);

			}while(read);

			bufferInputGZ.close();
			fos.close();


			// The dump is reopened for reading from the start; its length bounds the index and the
			// fragment sizes below.
			f = new File(context.getFilesDir() + "/dump");
			FileInputStream input = new FileInputStream(f);

			// file header: 4 bytes, 2 bytes, then the 3 byte fragment count
			readBigEndianValue(4, input);
			readBigEndianValue(2, input);
			// Three bytes allow at most 16777215 fragments; the two values before it are read and
			// discarded.
			int fragmentCount = readBigEndianValue(3, input);

			sessionData.getInstance();

			long fileLen = f.length();
			// A 9-byte header and 12 index bytes per fragment bound the count: a 129-byte dump
			// allows at most (129 - 9) / 12 = 10. A negative count, such as one from reading past
			// the end, is also rejected.
			if (fragmentCount < 0 || fragmentCount > (fileLen - 9) / 12) {
				input.close();
				throw new IOException("Invalid fragment count: " + fragmentCount);
			}
			// fragTypes is filled as each fragment is reached; fragStartPos holds the index
			// offsets, which only feed the size calculation.
			long fragStartPos[] = new long[fragmentCount];
			int fragTypes[] = new int[fragmentCount];
			int fCount = 0;

			while (fCount < fragmentCount) {

				// each entry: 4 bytes, 4 bytes, then the 4 byte start position of the fragment
				readBigEndianValue(4, input);
				readBigEndianValue(4, input);
				// Offsets are used only to compute sizes, never to seek. Fragments must therefore
				// follow the index back to back, in offset order.
				fragStartPos[fCount] = readBigEndianValue(4, input);
				fCount++;
			}

			for (int i = 0; i < fragmentCount; i++) {

				// Checked once per fragment, so an abort takes effect only between fragments.
				if (this.running == false) {
					this.fragments.clear();
					input.close();
					this.busy = false;
					return null;
				}

				// two bytes precede each fragment, the second one is its type
				readBigEndianValue(1, input);
				// The second byte of the pair selects the case below.
				fragTypes[i] = readBigEndianValue(1, input);

				long fragmentSize = -2;

				// Takes the span to the next start minus the two prefix bytes: starts 100 and 350
				// give 350 - (100 + 1) - 1 = 248 bytes. The last fragment runs to the end of the
				// file, so a 1000-byte dump with the last start at 900 gives 98.
				if (i != (fragmentCount - 1)) {
					fragmentSize = fragStartPos[i + 1]
							- (fragStartPos[i] + 1);
					fragmentSize -= 1;
				} else {
					fragmentSize = fileLen - fragStartPos[i] - 2;
				}

				// A size that is negative, for example from offsets out of order, or larger than
				// the dump ends the whole parse with an IOException and a null return.
				if (fragmentSize < 0 || fragmentSize > fileLen) {
					input.close();
					throw new IOException("Invalid fragment size: " + fragmentSize);
				}

				byte[] fragmentData = new byte[(int) fragmentSize];

				// The bytes are read from the current position, right after the two prefix bytes,
				// into a buffer of exactly the computed size.
				input.read(fragmentData);
				InputStream fragmentInput = new ByteArrayInputStream(
						fragmentData);

				try {

					// Each parser is fed only this fragment's bytes, so a parser that stops early
					// or fails cannot shift where the next fragment starts.
					switch (fragTypes[i]) {

					case SERVICE_TYPE: {
						this.fragments.add(this.parseServiceFragment(fragmentInput));
						break;
					}
					case CONTENT_TYPE: {

						this.fragments.add(parseContentFragment(fragmentInput));

						break;
					}
					case SCHEDULE_TYPE: {
						this.fragments.add(parseScheduleFragment(fragmentInput));
						break;
					}
					case MOVIE_GENRE_DATA:
						// The genre list goes inside a non-cachable wrapper typed
						// "MovieGenreData", and the wrapper is what lands in fragments.
						AptvMovieGenreOrderData menuMovieGenreObj = new AptvMovieGenreOrderData();
						menuMovieGenreObj.fragmentType = "MovieGenreData";
						List<AptvMovieGenreData> movieGenreList = parseMovieGenres(fragmentInput);
						menuMovieGenreObj.movieGenres = movieGenreList;
						menuMovieGenreObj.isCachable = false;
						this.fragments.add(menuMovieGenreObj);

						break;
					case ACCESS_TYPE: {
						AccessFragment accessFragment = parseAccessFragment(fragmentInput);
						// An access fragment without an AccessType element has null deliveries and
						// is dropped. Otherwise each delivery's URL is put into accessUrlMap under
						// its type, and accessType and accessUrl end up as the last delivery's:
						// with deliveries (1, A) and (2, B), accessType is 2 and accessUrl is B.
						if (accessFragment.deliveries != null) {
							for (int index = 0; index < accessFragment.deliveries.size(); index++) {
								accessFragment.accessType = accessFragment.deliveries.get(index).type;
								accessFragment.accessUrl = accessFragment.deliveries.get(index).accessServerUrl;

								accessFragment.accessUrlMap.put(
										accessFragment.deliveries.get(index).type,
										accessFragment.deliveries.get(index).accessServerUrl);
							}
							this.fragments.add(accessFragment);
						}
						break;
					}
					case PURCHASE_ITEM_TYPE: {
						this.fragments
								.add(parsePurchaseItemFragment(fragmentInput));
						break;
					}
					case PURCHASE_DATA_TYPE: {
						this.fragments.add(parsePurchaseDataFragment(fragmentInput));
						break;
					}

					case PREVIEW_DATA_TYPE: {
						this.fragments.add(parsePreviewFragment(fragmentInput));
						break;
					}

					case CONTENT_COUNT: {
						// Content counts are not added to fragments; whatever they produce comes
						// from the handler run in parseContentCount.
						parseContentCount(fragmentInput);
						break;
					}

					case RECOMMENDATION_TYPE: {
						this.fragments
								.add(parseRecommendationFragment(fragmentInput));
						break;
					}

					// This case appears only in parseFragments. parseFragmentsNoListener has no
					// branch for type 23, so there such fragments are read and dropped.
					case SUBSCRIPTION_DETAILS_TYPE: {
						this.fragments.add(parseAccountEnquiry(fragmentInput));
						break;
					}

					case GENRE_ORDER_DATA:

						// Genre order adds nothing to fragments.
						parseGenreOrder(fragmentInput);
						break;

					case DEV_CAPABILITIES :

						// The session's four per service type maps are replaced by the ones just
						// parsed. The other capability settings were already written to the
						// session during the parse.
						DevCapbilities capabilities = parseDevCapabilities(fragmentInput);
						sessionData.getInstance().playOrders = capabilities.playOrders;
						sessionData.getInstance().snaps = capabilities.snaps;
						sessionData.getInstance().ads = capabilities.ads;
						sessionData.getInstance().akamaiConfigs = capabilities.akamaiConfigs;
						break;

					case CONFIG:

						ConfigFragment cfrg = parseConfigFragment(fragmentInput);
						// For each mode not yet present in the session's accessTypes, all types of
						// that mode in this fragment are gathered into one list. Modes already
						// present keep their list, so a later config fragment cannot replace it.
						// With Access types A and B under Live and C under vod, an empty map
						// becomes live to [A, B] and vod to [C].
						if(cfrg.accessList != null)
						{
							for(ConfigFragment.Acc acc : cfrg.accessList)
							{
								if(sessionData.getInstance().accessTypes.get(acc.mode) ==null)
								{
									List<String> list = new ArrayList<String>();

									for(ConfigFragment.Acc accTemp : cfrg.accessList)
									{
										// Reference comparison works here because every mode is
										// one of the two literals assigned in parseConfigFragment.
										if(acc.mode == accTemp.mode){

											list.add(accTemp.type);
										}
									}
									sessionData.getInstance().accessTypes.put(acc.mode, list);
								}
							}
						}
						break;
					}
				} catch (XmlPullParserException xpe) {
					xpe.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				catch (Exception e) {

					e.printStackTrace();
				}
				fragmentInput.close();
			}

			input.close();
			// The list returned is the instance field itself, not a copy.
			return this.fragments;

		} catch (FileNotFoundException e) {
			// Only FileNotFoundException and IOException are handled here; both reset busy and
			// give null.
			this.busy = false;

			e.printStackTrace();
		} catch (IOException e) {
			this.busy = false;

			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Follows the same steps, checks and dispatch as parseFragments, except that type 23 has no
	 * case, so those fragments are dropped. It shares the fragments list, the running and busy
	 * flags and the dump file with parseFragments, so two calls on one instance would interfere
	 * with each other.
	 */
	public final List<BaseFragment> parseFragmentsNoListener(InputStream inStream) {

		sessionData.getInstance();

		if (context == null || inStream == null) {
			sessionData.getInstance();

			return null;
		}

		this.busy = true;
		fragments.clear();
		this.running = true;
		checkAndroidRelease();

		try {
			// uncompress first
			int bufferSize = 20480;
			byte c[] = new byte[bufferSize];
			// Uses the same dump path as parseFragments; each call deletes and rewrites it.
			File f = new File(context.getFilesDir() + "/dump");
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream fos = new FileOutputStream(f);

			GZIPInputStream bufferInputGZ = new GZIPInputStream(inStream,
					bufferSize);

			int n =0;
			boolean read = true;

			do
			{
				n = 0;
				// here we making sure that the buffer is full
				do
				{
					// Same chunk fill as in parseFragments: full 20480-byte chunks until the last,
					// partial one.
					int nRead= bufferInputGZ.read(c, n, bufferSize- n);
					if(nRead == -1)
						read = false;
					else
					{
						n += nRead;
					}
				}while(read && n < bufferSize);

				fos.write(c, 0, n);

			}while(read);

			bufferInputGZ.close();
			fos.close();


			f = new File(context.getFilesDir() + "/dump");
			FileInputStream input = new FileInputStream(f);

			// file header: 4 bytes, 2 bytes, then the 3 byte fragment count
			readBigEndianValue(4, input);
			readBigEndianValue(2, input);
			int fragmentCount = readBigEndianValue(3, input);

			sessionData.getInstance();

			long fileLen = f.length();
			// Same bound as in parseFragments: 9 header bytes plus 12 per index entry.
			if (fragmentCount < 0 || fragmentCount > (fileLen - 9) / 12) {
				input.close();
				throw new IOException("Invalid fragment count: " + fragmentCount);
			}
			long fragStartPos[] = new long[fragmentCount];
			int fragTypes[] = new int[fragmentCount];
			int fCount = 0;

			while (fCount < fragmentCount) {

				// each entry: 4 bytes, 4 bytes, then the 4 byte start position of the fragment
				readBigEndianValue(4, input);
				readBigEndianValue(4, input);
				fragStartPos[fCount] = readBigEndianValue(4, input);
				fCount++;
			}

			for (int i = 0; i < fragmentCount; i++) {

				if (this.running == false) {
					this.fragments.clear();
					input.close();
					this.busy = false;
					return null;
				}

				// two bytes precede each fragment, the second one is its type
				readBigEndianValue(1, input);
				fragTypes[i] = readBigEndianValue(1, input);

				long fragmentSize = -2;

				// Same size rule: the gap between starts minus the two prefix bytes, or the rest
				// of the file for the last fragment.
				if (i != (fragmentCount - 1)) {
					fragmentSize = fragStartPos[i + 1]
							- (fragStartPos[i] + 1);
					fragmentSize -= 1;
				} else {
					fragmentSize = fileLen - fragStartPos[i] - 2;
				}


				if (fragmentSize < 0 || fragmentSize > fileLen) {
					input.close();
					throw new IOException("Invalid fragment size: " + fragmentSize);
				}

				byte[] fragmentData = new byte[(int) fragmentSize];

				input.read(fragmentData);

				InputStream fragmentInput = new ByteArrayInputStream(
						fragmentData);

				try {

					// The cases match parseFragments apart from the missing type 23.
					switch (fragTypes[i]) {

					case SERVICE_TYPE: {
						this.fragments.add(this.parseServiceFragment(fragmentInput));
						break;
					}
					case CONTENT_TYPE: {

						this.fragments.add(parseContentFragment(fragmentInput));

						break;
					}
					case SCHEDULE_TYPE: {
						this.fragments.add(parseScheduleFragment(fragmentInput));
						break;
					}
					case MOVIE_GENRE_DATA:
						AptvMovieGenreOrderData menuMovieGenreObj = new AptvMovieGenreOrderData();
						menuMovieGenreObj.fragmentType = "MovieGenreData";
						List<AptvMovieGenreData> movieGenreList = parseMovieGenres(fragmentInput);
						menuMovieGenreObj.movieGenres = movieGenreList;
						menuMovieGenreObj.isCachable = false;
						this.fragments.add(menuMovieGenreObj);
						break;
					case ACCESS_TYPE: {
						AccessFragment accessFragment = parseAccessFragment(fragmentInput);
						if (accessFragment.deliveries != null) {
							for (int index = 0; index < accessFragment.deliveries.size(); index++) {
								accessFragment.accessType = accessFragment.deliveries.get(index).type;
								accessFragment.accessUrl = accessFragment.deliveries.get(index).accessServerUrl;

								accessFragment.accessUrlMap.put(
										accessFragment.deliveries.get(index).type,
										accessFragment.deliveries.get(index).accessServerUrl);
							}
							this.fragments.add(accessFragment);
						}
						break;
					}
					case PURCHASE_ITEM_TYPE: {
						this.fragments
								.add(parsePurchaseItemFragment(fragmentInput));
						break;
					}
					case PURCHASE_DATA_TYPE: {
						this.fragments.add(parsePurchaseDataFragment(fragmentInput));
						break;
					}

					case PREVIEW_DATA_TYPE: {
						this.fragments.add(parsePreviewFragment(fragmentInput));
						break;
					}

					case CONTENT_COUNT: {
						parseContentCount(fragmentInput);
						break;
					}

					case RECOMMENDATION_TYPE: {
						this.fragments
								.add(parseRecommendationFragment(fragmentInput));
						break;
					}

					case GENRE_ORDER_DATA:
						parseGenreOrder(fragmentInput);
						break;
					case DEV_CAPABILITIES :

						DevCapbilities capabilities = parseDevCapabilities(fragmentInput);
						sessionData.getInstance().playOrders = capabilities.playOrders;
						sessionData.getInstance().snaps = capabilities.snaps;
						sessionData.getInstance().ads = capabilities.ads;
						sessionData.getInstance().akamaiConfigs = capabilities.akamaiConfigs;
						break;

					case CONFIG:
						ConfigFragment cfrg = parseConfigFragment(fragmentInput);
						if(cfrg.accessList != null)
						{
							for(ConfigFragment.Acc acc : cfrg.accessList)
							{
								if(sessionData.getInstance().accessTypes.get(acc.mode) ==null)
								{
									List<String> list = new ArrayList<String>();

									for(ConfigFragment.Acc accTemp : cfrg.accessList)
									{
										if(acc.mode == accTemp.mode){

											list.add(accTemp.type);
										}
									}
									sessionData.getInstance().accessTypes.put(acc.mode, list);
								}
							}
						}
						break;
					}
				} catch (XmlPullParserException xpe) {
					xpe.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				catch (Exception e) {

					e.printStackTrace();
				}
				fragmentInput.close();
			}

			input.close();
			return this.fragments;

		} catch (FileNotFoundException e) {
			this.busy = false;

			e.printStackTrace();
		} catch (IOException e) {
			this.busy = false;

			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Runs ContentCounthandler over the fragment with this parser and a fresh empty map. Nothing
	 * is returned and errors are only printed, so any effect is whatever the handler does.
	 */
	private void parseContentCount(InputStream fragmentInput) {
		SAXParserFactory spf = SAXParserFactory.newInstance();

		try {
			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();
			HashMap priorityOrderMap = new HashMap();

			ContentCounthandler parser = new ContentCounthandler(this,
					priorityOrderMap);

			xr.setContentHandler(parser);

			InputSource is = new InputSource(fragmentInput);
			xr.parse(is);


		} catch (ParserConfigurationException e) {

			e.printStackTrace();
		} catch (SAXException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();

		}
	}

	/**
	 * MovieGenreDataParser fills the list. On any error, the list is returned as far as it got,
	 * possibly empty but never null.
	 */
	private List<AptvMovieGenreData> parseMovieGenres(InputStream fragmentInput)
	{
		sessionData.getInstance();

		SAXParserFactory spf = SAXParserFactory.newInstance();

		List<AptvMovieGenreData> movieGenreData = new ArrayList<AptvMovieGenreData>();
		try {
			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();
			MovieGenreDataParser parser = new MovieGenreDataParser(this,
					movieGenreData);

			xr.setContentHandler(parser);

			InputSource is = new InputSource(fragmentInput);
			xr.parse(is);

		} catch (ParserConfigurationException e) {

			e.printStackTrace();
		} catch (SAXException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();

		}

		sessionData.getInstance();

		return movieGenreData;
	}

	/**
	 * Static parser for a subscription response: reads globalStatusCode from ServiceResponse,
	 * globalIDRef from PurchaseItem, the PurchaseData id and the SubscriptionWindow times,
	 * stopping at the ServiceResponse end tag. Null input gives null. Any exception is swallowed
	 * and the result is returned as filled so far; it is null only if the failure came before the
	 * result was created.
	 */
	public static AptvSubscriptionEnquiryResult parseSubscriptionEnquiry(
			InputStream inStream) {

		sessionData.getInstance();

		if (inStream == null) {
			sessionData.getInstance();

			return null;
		}

		AptvSubscriptionEnquiryResult eResult = null;

		XmlPullParser subsParser = null;
		XmlPullParserFactory subsFactory = null;

		try {
			subsFactory = XmlPullParserFactory.newInstance();
			subsParser = subsFactory.newPullParser();

			subsParser.setInput(inStream, null);

			int type = 0;
			eResult = new AptvSubscriptionEnquiryResult();
			String tagName ="";

			do {
				type = subsParser.next();
				if (type == XmlPullParser.END_DOCUMENT) {
					break;
				}
				// getName is null for text events, and equalsIgnoreCase(null) is false, so those
				// events match no branch.
				tagName = subsParser.getName();

				if ((type == XmlPullParser.START_TAG )
						&& "ServiceResponse".equalsIgnoreCase(tagName)) {

					eResult.globalStatusCode = AptvParserImpl.readIntAttributeOrMinusOne(
							subsParser, "globalStatusCode");

				} else if (type == XmlPullParser.START_TAG
						&& "PurchaseItem".equalsIgnoreCase(tagName)) {
					eResult.globalIdRef = AptvParserImpl.readStringAttribute(
							subsParser, "globalIDRef");

				} else if (type == XmlPullParser.START_TAG
						&& "PurchaseData".equalsIgnoreCase(tagName)) {
					eResult.purchaseDataId = AptvParserImpl.readStringAttribute(
							subsParser, "id");

				} else if (type == XmlPullParser.START_TAG
						&& "SubscriptionWindow".equalsIgnoreCase(tagName)) {
					// Both times fall back to -1 when missing or not a long.
					eResult.startTime = AptvParserImpl.readLongAttribute(
							subsParser, "startTime");
					eResult.endTime = AptvParserImpl.readLongAttribute(
							subsParser, "endTime");
				} else if (type == XmlPullParser.END_TAG
						&& "ServiceResponse".equalsIgnoreCase(tagName)) {
					break;
				}

			} while (true);

		} catch (Exception e) {
			if (sessionData.getInstance().debugEnabled) {
				new StringBuilder("SubscriptionParser Exception ").append(e.getMessage());
			}
		}

		sessionData.getInstance();

		return eResult;
	}

	/**
	 * Static parser for an unsubscribe response: reads globalStatusCode from UnsubscribeResponse
	 * and globalIDRef from PurchaseItem, with the same null and exception handling as
	 * parseSubscriptionEnquiry.
	 */
	public static AptvUnsubscriptionEnquiryResult parseUnsubscriptionEnquiry(
			InputStream inStream) {

		sessionData.getInstance();

		if (inStream == null) {
			sessionData.getInstance();

			return null;
		}

		AptvUnsubscriptionEnquiryResult eResult = null;

		XmlPullParser subsParser = null;
		XmlPullParserFactory subsFactory = null;

		try {
			subsFactory = XmlPullParserFactory.newInstance();
			subsParser = subsFactory.newPullParser();

			subsParser.setInput(inStream, null);

			int type = 0;
			eResult = new AptvUnsubscriptionEnquiryResult();
			String tagName = "";


			do {
				type = subsParser.next();
				if (type == XmlPullParser.END_DOCUMENT) {
					break;
				}
				tagName = subsParser.getName();
				if ((type == XmlPullParser.START_TAG)
						&& "UnsubscribeResponse"
								.equalsIgnoreCase(tagName)) {

					eResult.globalStatusCode = AptvParserImpl.readIntAttributeOrMinusOne(
							subsParser, "globalStatusCode");

				} else if (type == XmlPullParser.START_TAG
						&& "PurchaseItem".equalsIgnoreCase(tagName)) {
					eResult.globalIdRef = AptvParserImpl.readStringAttribute(
							subsParser, "globalIDRef");

				}  else if (type == XmlPullParser.END_TAG
						&& "UnsubscribeResponse".equalsIgnoreCase(tagName)) {
					break;
				}

			} while (true);

		} catch (Exception e) {
			if (sessionData.getInstance().debugEnabled) {
				new StringBuilder("UnSubscriptionParser Exception ").append(e.getMessage());
			}
		}

		sessionData.getInstance();

		return eResult;
	}

	/**
	 * Static parser for an account response, also used for type 23 fragments in parseFragments. It
	 * reads the status code, the UserID and is3GUser text, and turns each PurchaseItem into an
	 * AccountResponseItem added to items. Failures are swallowed, so items parsed before a failure
	 * are kept.
	 */
	public static AptvAccountEnquiryResult parseAccountEnquiry(
			InputStream inStream) {

		sessionData.getInstance();

		if (inStream == null) {
			sessionData.getInstance();

			return null;
		}

		AptvAccountEnquiryResult eResult = null;

		XmlPullParser subsParser = null;
		XmlPullParserFactory subsFactory = null;

		try {
			subsFactory = XmlPullParserFactory.newInstance();
			subsParser = subsFactory.newPullParser();

			subsParser.setInput(inStream, null);

			int type = 0;
			eResult = new AptvAccountEnquiryResult();
			// The fragment type is set so the result can travel in the fragments list like other
			// fragments.
			eResult.fragmentType = "SUBSCRIPTION_DETAILS";
			String tagName ="";
			while ((type = subsParser.next()) != XmlPullParser.END_DOCUMENT) {
				tagName=subsParser.getName();
				if (type == XmlPullParser.START_TAG
						&& "AccountResponse".equalsIgnoreCase(tagName)) {

					eResult.globalStatusCode = AptvParserImpl.readIntAttributeOrMinusOne(
							subsParser, "globalStatusCode");

				}
				else if (type == XmlPullParser.START_TAG
						&& "UserID"
						.equalsIgnoreCase(tagName)) {

					eResult.userId = subsParser.nextText();
				}
				else if (type == XmlPullParser.START_TAG
						&& "is3GUser"
						.equalsIgnoreCase(tagName)) {

					// Non-numeric text throws and ends the parse; fields and items read before
					// that stay in the result.
					eResult.is3GUser = Integer.parseInt(subsParser.nextText());

				}


				else if (type == XmlPullParser.START_TAG
						&& "PurchaseItem".equalsIgnoreCase(tagName)) {

					String gididref = AptvParserImpl.readStringAttribute(
							subsParser, "globalIDRef"); // purchase item
					// Creates one item per PurchaseItem element, collecting the SubscriptionWindow
					// times and the PurchaseData idRef until the PurchaseItem end tag. A second
					// SubscriptionWindow or PurchaseData inside the same item overwrites the
					// first.
					AptvAccountEnquiryResult.AccountResponseItem ritem = new AptvAccountEnquiryResult().new AccountResponseItem();

					do {
						type = subsParser.next();

						if (type == XmlPullParser.END_TAG
								&& "PurchaseItem"
								.equalsIgnoreCase(subsParser.getName())) {
							break;
						} else {
							// globalIdRef is copied on every inner event, so an item whose
							// PurchaseItem element closes at once keeps a null globalIdRef.
							ritem.globalIdRef = gididref;

							if (type == XmlPullParser.START_TAG
									&& "SubscriptionWindow".equalsIgnoreCase(subsParser
									.getName())) {

								ritem.startTime = AptvParserImpl.readLongAttribute(
										subsParser, "startTime");

								ritem.endTime = AptvParserImpl.readLongAttribute(
										subsParser, "endTime");


							}
							if (type == XmlPullParser.START_TAG
									&& "PurchaseData".equalsIgnoreCase(subsParser
									.getName())) {

								ritem.purchaseDataIdRef = AptvParserImpl.readStringAttribute(
										subsParser, "idRef");
							}

						}

					} while (true);

					// items stays null until the first PurchaseItem, so a response without any
					// leaves it null.
					if(eResult.items == null)
					{
						eResult.items = new ArrayList<>();
					}
					eResult.items.add(ritem);

				}
				else if (type == XmlPullParser.END_TAG
						&& "AccountResponse".equalsIgnoreCase(tagName)) {
					break;
				}

			}
		} catch (Exception e) {
			if (sessionData.getInstance().debugEnabled) {
				new StringBuilder("AccountEnquiryParser Exception ").append(e.getMessage());
			}
		}

		sessionData.getInstance();

		return eResult;
	}

	/**
	 * Runs a SAX pass with RNParser into a new AptvNotifications. Null input gives null; otherwise
	 * the object is returned even after a parse error.
	 */
	public final AptvNotifications parseNotifications(InputStream inStream) {

		AptvNotifications notification = null;

		sessionData.getInstance();

		if (inStream == null) {
			sessionData.getInstance();

			return notification;
		}

		notification = new AptvNotifications();

		SAXParserFactory spf = SAXParserFactory.newInstance();

		try {
			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();
			RNParser parser = new RNParser(this, notification);

			xr.setContentHandler(parser);

			InputSource is = new InputSource(inStream);
			xr.parse(is);

		} catch (ParserConfigurationException e) {

			e.printStackTrace();
		} catch (SAXException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();

		}

		sessionData.getInstance();

		return notification;

	}

	/**
	 * Runs GenreOrderParser with two fresh lists. Nothing is returned and errors are only printed,
	 * so the outcome is whatever the handler does with the lists.
	 */
	private void parseGenreOrder(InputStream inStream)
	{
		sessionData.getInstance();

		List genreNameList = new ArrayList();
		List menuGenreOrderList = new ArrayList();
		SAXParserFactory spf = SAXParserFactory.newInstance();

		try {
			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();
			GenreOrderParser handler = new GenreOrderParser(this,
					genreNameList,menuGenreOrderList);

			xr.setContentHandler(handler);
			InputSource is = new InputSource(inStream);

			xr.parse(is);

		} catch (ParserConfigurationException e) {

			e.printStackTrace();
		} catch (SAXException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();

		}

		sessionData.getInstance();

	}

}
