/*
 * A Volley GET request that parses a YouTube Data API search response into a YouTubeFeedResponse
 * of video cards and hands it to the listener on delivery. Each element of "items" becomes one
 * YouTubeCardData with its video id, title, publish time and high-quality thumbnail URL.
 */
package com.ellavik.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ellavik.android.model.VideoCardData;
import com.ellavik.android.model.YouTubeCardData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouTubeFeedRequest extends Request<YouTubeFeedResponse>
{
	private final Response.Listener<YouTubeFeedResponse> listener;

	@Override
	protected void deliverResponse(YouTubeFeedResponse response)
	{
		listener.onResponse(response);
	}

	public YouTubeFeedRequest(String url, Response.Listener<YouTubeFeedResponse> listener, Response.ErrorListener errorListener)
	{
		super(Request.Method.GET, url, errorListener);
		this.listener = listener;
	}

	@Override
	public Map<String, String> getHeaders()
	{
		Map<String, String> headers = new HashMap<String, String>();
		// Asks the server for a compressed body.
		headers.put("Accept-Encoding", "gzip, deflate");
		return headers;
	}

	@Override
	protected Response<YouTubeFeedResponse> parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

			YouTubeFeedResponse youTubeFeedResponse = new YouTubeFeedResponse();

			JSONObject jsonObject = new JSONObject(jsonString);
			// A body without an "items" array throws here and the whole response becomes an error.
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			for (int videoIndex = 0; videoIndex < jsonArray.length(); videoIndex++)
			{
				// An item missing any of these fields is skipped on its own, so the feed can hold
				// fewer cards than items; for example, a result whose id has no videoId is
				// dropped.
				try
				{
					JSONObject videoObject = jsonArray.getJSONObject(videoIndex);

					JSONObject idObject = videoObject.getJSONObject("id");
					JSONObject snippetObject = videoObject.getJSONObject("snippet");
					JSONObject thumbnailsObject = snippetObject.getJSONObject("thumbnails");
					JSONObject thumbnailObject = thumbnailsObject.getJSONObject("high");

					VideoCardData youTubeCardData = new YouTubeCardData();
					youTubeCardData._id = idObject.getString("videoId");
					youTubeCardData.title = snippetObject.getString("title");
					youTubeCardData.startDate = snippetObject.getString("publishedAt");
					youTubeCardData.imgUri= thumbnailObject.getString("url");

					youTubeFeedResponse.videos.add(youTubeCardData);
				}
				catch (JSONException e)
				{
				}
			}

			// Cache metadata is taken from the response headers, so Volley may cache the parsed
			// feed.
			return Response.success(youTubeFeedResponse, HttpHeaderParser.parseCacheHeaders(response));
		}
		catch (Exception e)
		{
			// Any other failure, such as invalid JSON, reaches the error listener with the
			// exception's message.
			return Response.error(new VolleyError(e.getMessage()));
		}
	}
}
