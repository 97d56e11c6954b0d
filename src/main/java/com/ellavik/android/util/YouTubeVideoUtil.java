/*
 * Fetches a YouTube channel's video feed as related videos for a card and reports the result to a
 * VOD fetch listener. A static map from card global IDs to channel IDs starts with a "default"
 * entry, gains entries from a raw JSON resource through loadChannelIds, and is shared by all
 * instances. Lookups can only find card IDs that loadChannelIds has added. Each fetch picks a
 * channel, builds the search URL, makes two tracking calls and queues an uncached Volley request.
 * Its listeners then turn the feed into onVideosLoaded or onFailure.
 */
package com.ellavik.android.util;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ellavik.android.data.GenericCardResponseData;
import com.ellavik.android.data.YoutubeChannel;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.GenericCardResponse;
import com.ellavik.android.model.VideoCardData;
import com.ellavik.android.request.ConsumerApi;
import com.ellavik.android.request.YouTubeFeedRequest;
import com.ellavik.android.request.YouTubeFeedResponse;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.util.VideoOnDemandUtil.VODDatafetchListener;
import com.fasterxml.jackson.core.type.TypeReference;
import com.myplexetisalat.aptv.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YouTubeVideoUtil implements IVideoUtil {
	private static final String TAG = YouTubeVideoUtil.class.getClass().getName();
	private String operatorGid = "GID_1040";	
	
	/**
	 * Static, so every instance sees the same map. Fetches overwrite the "default" entry by
	 * operator type, and that value persists into later fetches.
	 */
	static HashMap<String, String> channelIds = new HashMap<String, String>();
	
	/**
	 * Holds the last non-empty feed list that the response listener stored.
	 */
	List<VideoCardData> relatedVideos;
	Context context;
	BaseCardData cardData;
	
	static {
		channelIds.put("default", "UCt4t-jeY85JegMlZ-E5UWtA");
	}	
	
	public YouTubeVideoUtil(BaseCardData cardData, Context context) {
		this.context = context;
		this.cardData = cardData;
		this.relatedVideos = new ArrayList<VideoCardData>();
	}
	
	/**
	 * Reads the whole raw youtube resource as UTF-8 in 1024-char chunks and parses it as a generic
	 * card response of channels. It then adds each gid to channelId pair to the shared map.
	 * Entries missing either field are skipped, and a repeated gid overwrites the earlier one. A
	 * read error closes the stream and returns without changing the map; any other failure is
	 * printed.
	 */
	public static void loadChannelIds(Context context) {
		try {
			InputStream is = context.getResources().openRawResource(R.raw.youtube);
			if (is != null) {
				Writer writer = new StringWriter();
				
	            char[] buffer = new char[1024];
	            
	            try {
	                Reader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
	                int n;
	                while ((n = reader.read(buffer)) != -1) {
	                    writer.write(buffer, 0, n);
	                }
	            } catch (Exception e) {
	            	return;
	            } finally {
	                try {
						if(is != null)
							is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	            }		
	            
				GenericCardResponse<YoutubeChannel> channels = Util.readGenericCardResponse(writer.toString(), new TypeReference<GenericCardResponseData<YoutubeChannel>>(){});
				for (YoutubeChannel youtubeChannel : channels.results) {
					if (youtubeChannel.gid != null && youtubeChannel.channelId != null)
						channelIds.put(youtubeChannel.gid, youtubeChannel.channelId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	@Override
	public final void fetchVodData(String cardDataId, VODDatafetchListener listener) {
		// The card's own global ID picks the channel when the map has it. Otherwise the operator
		// type sets the "default" channel and operatorGid, and the card's globalID is rewritten to
		// operatorGid, which the tracking calls and response listener then read. Example: an
		// unmapped card under the operator that sets GID_1181 becomes GID_1181. Unless the
		// resource mapped GID_1181, the response listener then reports no related video.
		String channelId;
		if (channelIds.containsKey(cardData.globalID) )  {
			channelId = channelIds.get(cardData.globalID);
		}
		else {
			// When no operator type matches, operatorGid and the "default" channel keep whatever
			// the static block or earlier calls set.
			if(AppApplication.operatorType==AppApplication.OPERATOR_TYPES.MOBITEL){
				operatorGid = "GID_1181";
				channelIds.put("default", "UCcspHoBTj_aLhnJLwkMpWHQ");
			}

			if(AppApplication.operatorType==AppApplication.OPERATOR_TYPES.MOBILINK){
				operatorGid = "GID_1040";
				channelIds.put("default", "UC_vt34wimdCzdkrzVejwX9g");
			}		
			if(AppApplication.operatorType==AppApplication.OPERATOR_TYPES.MYPLEXQATAR){
				operatorGid = "GID_1040";
				channelIds.put("default", "UC_vt34wimdCzdkrzVejwX9g");
			}	
			if(AppApplication.operatorType==AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA){
				operatorGid = "GID_1040";
				channelIds.put("default", "UCNye-wNBqNL5ZzHSJj3l8Bg");
			}	
			
			channelId = channelIds.get("default");
			cardData.globalID= operatorGid;
		}
		String channelUrl = ConsumerApi.youtubeSearchUrl(channelId);
		
		Analytics.getInstance().trackRelatedVideos(cardData.globalID);
		AppsFlyerTracker.trackRelatedVideos(cardData.globalID);
		
		YouTubeFeedRequest channelRequest = new YouTubeFeedRequest(channelUrl, createResponseListener(listener),
				createErrorListener(listener));
		// With caching off, every fetch goes to the network instead of reusing a stored feed.
		channelRequest.setShouldCache(false);
		MyVolley.getRequestQueue().add(channelRequest);		
	}

	
	
	@Override
	public final void fetchVodDataWithParam(String cardDataId, String serviceId, VODDatafetchListener listener) {
		// Uses the same channel selection, globalID rewrite and request as fetchVodData, but its
		// operator check covers three operator types.
		String channelId;
		if (channelIds.containsKey(cardData.globalID) )  {
			channelId = channelIds.get(cardData.globalID);
		}
		else {
			if(AppApplication.operatorType==AppApplication.OPERATOR_TYPES.MOBITEL){
				operatorGid = "GID_1181";
				channelIds.put("default", "UCcspHoBTj_aLhnJLwkMpWHQ");
			}

			if(AppApplication.operatorType==AppApplication.OPERATOR_TYPES.MOBILINK){
				operatorGid = "GID_1040";
				channelIds.put("default", "UC_vt34wimdCzdkrzVejwX9g");
			}		
			if(AppApplication.operatorType==AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA){
				operatorGid = "GID_1040";
				channelIds.put("default", "UCNye-wNBqNL5ZzHSJj3l8Bg");
			}	
			
			channelId = channelIds.get("default");
			cardData.globalID= operatorGid;
		}
		String channelUrl = ConsumerApi.youtubeSearchUrl(channelId);
		
		Analytics.getInstance().trackRelatedVideos(cardData.globalID);
		AppsFlyerTracker.trackRelatedVideos(cardData.globalID);
		
		YouTubeFeedRequest channelRequest = new YouTubeFeedRequest(channelUrl, createResponseListener(listener),
				createErrorListener(listener));
		channelRequest.setShouldCache(false);
		MyVolley.getRequestQueue().add(channelRequest);		
	}
	
	private ErrorListener createErrorListener(final VODDatafetchListener listener) {
		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Every Volley error maps to this fixed message rather than the localized
				// no-related-video string.
				listener.onFailure("Failed to Load Related Videos");
			}
		};
	}

	private Listener<YouTubeFeedResponse> createResponseListener(final VODDatafetchListener listener) {
		return new Listener<YouTubeFeedResponse>() {

			@Override
			public void onResponse(YouTubeFeedResponse response) {
				try {
					response.toString();
                    
                    
                    // Reads the card's current globalID, which a fetch may have replaced with
                    // operatorGid. A fetch that fell back to the default channel therefore
                    // succeeds only when that GID is a key in the map.
                    if ( !channelIds.containsKey(YouTubeVideoUtil.this.cardData.globalID) ) { // no channel known for this GID
                        listener.onFailure(context.getResources().getString(
                                R.string.no_related_video));
                        return;
                    }
					if (response.videos == null || response == null) {
						listener.onFailure(context.getResources().getString(
								R.string.no_related_video));
						return;
					} else if (response.videos != null) {
						// An empty feed is reported as a failure. A non-empty list replaces
						// relatedVideos and is handed to onVideosLoaded.
						if (response.videos.size() == 0) {
							listener.onFailure(context.getResources().getString(
									R.string.no_related_video));
							return;
						} else {
							relatedVideos = response.videos;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Reached only when none of the failure branches above returned.
				listener.onVideosLoaded(relatedVideos);
			}
		};
	}

}
