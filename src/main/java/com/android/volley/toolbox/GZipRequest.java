/*
 * Volley GET request that asks for gzip, inflates the body when it is gzipped and maps the JSON
 * onto the class chosen at construction, using Jackson. The public constructor targets
 * CardResponseData; subclasses pass another class through the package constructor, and EPGRequest
 * reuses unzip.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.ellavik.android.data.CardResponseData;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * GET of a JSON reply that may come gzipped; delivers the recommendations (CardResponseData).
 * The app's own request, kept in Volley's package.
 */
public class GZipRequest<T> extends Request<T> {

	/**
	 * One mapper serves all these requests; JSON fields with no matching property are skipped
	 * rather than failing the parse.
	 */
	static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private final Response.Listener<T> listener;
	private final Class<?> type;

	public GZipRequest(String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(url, CardResponseData.class, listener, errorListener);
	}

	GZipRequest(String url, Class<?> type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
		this.type = type;
	}

	@Override
	public Map<String, String> getHeaders() {
		// A new map that does not include the parent's headers; Accept-Encoding asks the server
		// for a gzipped body.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Encoding", "gzip");
		return headers;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The cast is unchecked, so a type that does not match T fails only where the listener
			// uses the result, not here.
			T result = (T) mapper.readValue(unzip(response.data), type);
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (IOException e) {
			return Response.error(new ParseError(e));
		}
	}

	/** The body as sent, or inflated when it starts with the gzip magic bytes. */
	static byte[] unzip(byte[] data) throws IOException {
		// Bytes are signed in Java, so each is masked before comparing: 0x8b arrives as -117, and
		// -117 & 0xff is 139, which is 0x8b. Bodies shorter than two bytes, an empty one included,
		// are returned unchanged.
		if (data.length < 2 || (data[0] & 0xff) != 0x1f || (data[1] & 0xff) != 0x8b) {
			return data;
		}
		InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Reads in 4096-byte chunks until -1 marks the end of the inflated stream; a truncated
		// gzip body throws IOException, which the callers report as a ParseError.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
