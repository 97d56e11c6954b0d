/*
 * Fetches video-on-demand details for a card over Volley and turns the returned cards into
 * VideoCardData items for a listener. Both fetch methods build a URL from ConsumerApi with the
 * application's operator type appended and queue a gzip request on the shared MyVolley queue. They
 * attach listeners built by the two factory methods, so results arrive asynchronously through
 * VODDatafetchListener. Each successful response builds a new list that replaces the videoList
 * field.
 */
package com.ellavik.android.util;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GzipRequestCardData;
import com.ellavik.android.data.CardData;
import com.ellavik.android.data.CardDataCardResponseData;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.VideoCardData;
import com.ellavik.android.request.ConsumerApi;
import com.ellavik.android.ui.AppApplication;
import com.myplexetisalat.aptv.R;

import java.util.ArrayList;
import java.util.List;

public class VideoOnDemandUtil implements IVideoUtil {

	private static final String TAG = VideoOnDemandUtil.class.getClass().getName();

	private BaseCardData cardData;

	List<VideoCardData> videoList;

	/**
	 * Kept for building the service-specific URL and for resolving failure messages from
	 * resources.
	 */
	Context context;

	public VideoOnDemandUtil(BaseCardData baseCardData, Context context) {
		this.context = context;
		cardData=baseCardData;
		videoList =new ArrayList<VideoCardData>();
	}

	@Override
	public final void fetchVodData(String cardDataId, VODDatafetchListener fetchListner) {
		// Only the card id shapes this URL; the variant below also passes a service id and the
		// context.
		String url = ConsumerApi.vodDetailsUrl(cardDataId)+ AppApplication.operatorType;
		GzipRequestCardData<CardDataCardResponseData> req= new  GzipRequestCardData<CardDataCardResponseData>(url,  createResponseListener(fetchListner), createErrorListener(fetchListner));
		MyVolley.getRequestQueue().add(req);
	}

	@Override
	public final void fetchVodDataWithParam(String cardDataId, String serviceId, VODDatafetchListener fetchListner) {
		String url = ConsumerApi.vodUrl(cardDataId, serviceId, context) + AppApplication.operatorType;
		
		GzipRequestCardData<CardDataCardResponseData> req= new  GzipRequestCardData<CardDataCardResponseData>(url,  createResponseListener(fetchListner), createErrorListener(fetchListner));
		MyVolley.getRequestQueue().add(req);
	}

	private Response.ErrorListener createErrorListener(final VODDatafetchListener fetchListner) {
		return new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Every network error, whatever its cause, reaches the listener as this one fixed
				// message.
				fetchListner.onFailure("Failed to Load Related Videos"); 
			}
		};
	}

	private Response.Listener<CardDataCardResponseData> createResponseListener(final VODDatafetchListener fetchListner) {
		return new Response.Listener<CardDataCardResponseData>() {
			@Override
			public void onResponse(CardDataCardResponseData response) {
				if (response.results != null && response != null) {

					if (response.results != null) {
						videoList = new ArrayList<VideoCardData>();

						// An empty result list is reported as a failure with the no-related-video
						// message, not as an empty success.
						if(response.results.size() == 0) {
							fetchListner.onFailure(context.getResources().getString(R.string.no_related_video));
							return;
						}

						VideoCardData videoCardData = null;
						for (CardData card : response.results) {

							// Cards whose video list exists but is empty are skipped, and the next
							// check also passes over cards with no videos object. As a result only
							// cards with at least one video become items.
							if(card.videos != null && card.videos.values != null && card.videos.values.size() == 0) {
								continue;
							}

							if(card.videos != null && card.videos.values != null && card.videos.values.size() > 0) {
								videoCardData = new VideoCardData();
								if (card.images != null) {
									videoCardData.images = card.images;
									// The first image's link becomes the thumbnail URI.
									if (videoCardData.images.values.size() > 0)
										videoCardData.imgUri = videoCardData.images.values.get(0).link;
								}
								if (card.generalInfo != null) {
									videoCardData.generalInfo = card.generalInfo;
									videoCardData.title = card.generalInfo.title;
								}

								if (card.videos != null) {
									videoCardData.videos = card.videos;
								}
								
								if(card._id!=null)
									videoCardData._id=card._id;
								if (card.content != null) {
									if (card.content.duration != null) {
										// Durations get a minutes unit: "45" becomes "45 mins",
										// while a value already containing "min", such as "45
										// min", is kept as is.
										if (card.content.duration.contains("min")) {
											videoCardData.firstLine = card.content.duration;
										} else 
											videoCardData.firstLine = card.content.duration + " mins";
									}
									if (card.content.genre != null
											&& !card.content.genre.isEmpty()) {
										// Only the first genre is shown, as the second line.
										videoCardData.secondLine = card.content.genre
												.get(0).name;
									}
								}
								videoList.add(videoCardData);
							}
						}
					}
					// This runs even when every card was skipped, so the listener can receive an
					// empty list.
					fetchListner.onVideosLoaded(videoList);
				} else {
					// A response with no results list gets the same message as an empty one.
					fetchListner.onFailure(context.getResources().getString(R.string.no_related_video));
				}
			};
		};
	}

	/**
	 * Callback for fetch outcomes. In every call shown here, onFailure receives a display message
	 * rather than a code.
	 */
	public interface VODDatafetchListener {

		void onVideosLoaded(List<VideoCardData> videoList);

		void onFailure(String responseCode);
	}
}
