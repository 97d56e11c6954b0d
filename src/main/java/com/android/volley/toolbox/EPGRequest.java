/*
 * Fetches a channel's programme guide with Volley and turns the XML body into an EpgResponse.
 * parseNetworkResponse runs on Volley's worker thread: it unzips the body when needed via
 * GZipRequest.unzip, pull-parses it and returns a cacheable success or a ParseError. Volley then
 * hands a success to deliverResponse, which passes it to the listener.
 */
package com.android.volley.toolbox;

import android.util.Xml;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.ellavik.android.model.EpgContent;
import com.ellavik.android.request.EpgResponse;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;

/**
 * GET of a channel's EPG; each <Content> element of the XML reply (with Name, StartTime, EndTime,
 * Description and assetUrl children) becomes one EpgContent. The app's own request, kept in
 * Volley's package.
 */
public class EPGRequest extends Request<EpgResponse> {

	private final Response.Listener<EpgResponse> listener;

	public EPGRequest(String url, Response.Listener<EpgResponse> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<EpgResponse> parseNetworkResponse(NetworkResponse response) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			// Unzipping first lets one parser read both plain and gzipped bodies; the charset
			// comes from the reply's Content-Type header.
			parser.setInput(new ByteArrayInputStream(GZipRequest.unzip(response.data)), HttpHeaderParser.parseCharset(response.headers));
			EpgResponse epgResponse = new EpgResponse();
			// Stays null until the first Content tag, so child tags that come before any Content
			// are ignored.
			EpgContent content = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if ("Content".equalsIgnoreCase(name)) {
					content = new EpgContent(null, null, null, null, null);
					// The item is added at once and filled afterwards, so a Content with no
					// children still yields an item whose fields are all null.
					epgResponse.contents.add(content);
				} else if (content != null && "Name".equalsIgnoreCase(name)) {
					// nextText reads the element's text and leaves the parser on its end tag;
					// markup nested inside the element throws, and the catch below turns that into
					// a ParseError.
					content.Name = parser.nextText();
				} else if (content != null && "StartTime".equalsIgnoreCase(name)) {
					content.StartTime = parser.nextText();
				} else if (content != null && "EndTime".equalsIgnoreCase(name)) {
					content.EndTime = parser.nextText();
				} else if (content != null && "Description".equalsIgnoreCase(name)) {
					content.Description = parser.nextText();
				} else if (content != null && "assetUrl".equalsIgnoreCase(name)) {
					content.assetUrl = parser.nextText();
				}
			}
			return Response.success(epgResponse, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(EpgResponse response) {
		listener.onResponse(response);
	}
}
