/*
 * Binds a list of VideoCardData into rows of related videos, each with a thumbnail, a title and
 * two caption lines, and reacts to a tap according to the item's content type. Live TV items start
 * YouTube playback for the item's _id and log the tap against the parent card's title. They then
 * post a PlayBackPauseEvent on the bus. VOD items post AddCardToPlayList instead. The parent card
 * is read only for its title in tracking, and tracking is skipped when the card is null.
 */
package com.ellavik.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.ellavik.android.events.AddCardToPlayList;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.PlayBackPauseEvent;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.BaseCardData.ContentType;
import com.ellavik.android.model.VideoCardData;
import com.ellavik.android.ui.views.CustomTextView;
import com.ellavik.android.ui.views.FadeInNetworkImageView;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.AppsFlyerTracker;
import com.ellavik.android.util.UiUtils;
import com.ellavik.android.util.Util;
import com.google.android.gms.analytics.HitBuilders;
import com.myplexetisalat.aptv.R;

import java.util.List;

public class RelatedVideosAdapter extends BaseAdapter {
	List<VideoCardData> videos;
	Context context;
	private LayoutInflater inflater;
	BaseCardData card;
	
	public RelatedVideosAdapter(Context context, List<VideoCardData> videos, BaseCardData card) {
		this.context = context;
		this.videos = videos;
		inflater = LayoutInflater.from(this.context);
		this.card = card;
	}
	
	@Override
	public int getCount() {
		// A null or empty list reports zero rows, so the framework never calls getView or getItem
		// on it.
		if(videos!=null && videos.size()>0){
			return videos.size();
		}else{
			return 0;
		}
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow row order rather than the video itself.
		return position;
	}

	@Override
	public View getView(final int position, View rowView, ViewGroup parent) {
		
		// A recycled row is filled again in place; only a fresh row is inflated.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.related_list_view, null);
		}
		FadeInNetworkImageView imageView = (FadeInNetworkImageView) rowView.findViewById(R.id.list_image);
		// The image loads from imgUri in two cases: images exists with at least one value, or
		// images is absent and imgUri is non-null. An images object with no values loads nothing.
		if(videos.get(position).images !=null){
			if(videos.get(position).images.values.size()>0){
				UiUtils.loadImage(imageView, videos.get(position).imgUri, context);
			}
		}else{
			if(videos.get(position).imgUri!=null){
				UiUtils.loadImage(imageView, videos.get(position).imgUri,context);
			}
		}
		CustomTextView title = (CustomTextView) rowView.findViewById(R.id.title);
		CustomTextView durationText = (CustomTextView) rowView.findViewById(R.id.title_duration);
		CustomTextView typeText = (CustomTextView) rowView.findViewById(R.id.title_type);
		VideoCardData data  = videos.get(position);
		
		// A non-empty firstLine overwrites the time-ago text. For example, with startDate set and
		// firstLine "Episode 3", the row shows "Episode 3".
		if(videos.get(position).startDate!=null){
			durationText.setText(Util.getTimeAgo(videos.get(position).startDate));
		} 
		
		if(!TextUtils.isEmpty(data.firstLine)){
			durationText.setText(data.firstLine);
		}
		if(!TextUtils.isEmpty(data.secondLine)){
			typeText.setText(data.secondLine);
		}
		
		
		// The text always comes from the item's own title. When generalInfo exists, its title must
		// also be non-null before the text is set.
		if(videos.get(position).generalInfo!=null){
			if (videos != null && videos.get(position) != null && videos.get(position).generalInfo.title != null && videos.get(position).generalInfo != null) {
				title.setText(videos.get(position).title);
			}
		}else{
			if(videos.get(position) !=null){
				title.setText(videos.get(position).title);
			}
		}
		// The listener captures the position and reads videos again at tap time, so it acts on
		// whatever sits at that index then.
		rowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Only LIVETV and VOD items react; taps on other content types do nothing.
				if (videos.get(position) != null && videos.get(position).getContentType() == ContentType.LIVETV)
				{
					v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
					// The context is cast to Activity, so the adapter must be built with an
					// Activity for live items.
					Util.playYouTubeVideo((Activity) context, videos.get(position)._id);
					if(card != null){
						Analytics analytics = Analytics.getInstance();
						String cardTitle = card.title;
						// The analytics hit is sent only when the tracker is ready, while the
						// AppsFlyer call runs either way.
						if (analytics.isTrackerReady()) {
							analytics.tracker.send(Analytics.applyCustomDimensions(new HitBuilders.EventBuilder()
									.setCategory(Analytics.browse)
									.setAction(Analytics.browsedRelatedVideos).setLabel(cardTitle).setValue(1L)).build());
						}
						AppsFlyerTracker.trackRelatedVideos(card.title);
					}
					// Posted for every live tap, whether or not a parent card was supplied.
					BusProvider.getInstance().post(new PlayBackPauseEvent());
				} 
				else if(videos.get(position) !=null  && videos.get(position).getContentType() == ContentType.VOD) {
					BusProvider.getInstance().post(new AddCardToPlayList(videos.get(position),false));
					v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
				}
			}
		});
		return rowView;
	}
	
}
