/*
 * List adapter for favourite channels held as string maps. Each bind turns the row's map into a
 * LiveCardData and shows its title and thumbnail. It also sets a click listener that posts a
 * FavoritesToPlayListEvent on the shared bus, leaving the navigation to whichever subscriber
 * handles that event.
 */
package com.ellavik.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.FavoritesToPlayListEvent;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.LiveCardData;
import com.ellavik.android.ui.views.FadeInNetworkImageView;
import com.ellavik.android.util.UiUtils;
import com.myplexetisalat.aptv.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the favourite channels (service rows of the engine). Tapping a row opens the channel's
 * details, on its packs when it is not subscribed.
 */
public class FavouritesListAdapter extends BaseAdapter {

	final Context context;
	final LayoutInflater inflater;
	/**
	 * Each map is one engine row keyed by column name; a key that is missing gives null in the
	 * card.
	 */
	final List<HashMap<String, String>> services;

	public FavouritesListAdapter(Context context, List<HashMap<String, String>> services) {
		this.context = context;
		this.services = services;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return services == null ? 0 : services.size();
	}

	@Override
	public Object getItem(int position) {
		return services.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.searchresults, null);
		}
		HashMap<String, String> service = services.get(position);
		// Rebuilt on every bind, so the card always matches the row's current map; it is final
		// because the click listener captures it.
		final BaseCardData card = new LiveCardData();
		card.title = service.get("SERVICE_NAME");
		card.imgUri = service.get("PICTUREURI");
		card.info = service.get("DESCRIPTION");
		card.serviceID = service.get("SERVICE_ID_NAME");
		card.language = service.get("LANGAUGE");

		((TextView) rowView.findViewById(R.id.title)).setText(card.title);
		UiUtils.loadImage((FadeInNetworkImageView) rowView.findViewById(R.id.thumbnailimage), card.imgUri, context);
		// Replaced on every bind, so a recycled row posts its current card rather than the one it
		// showed before.
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BusProvider.getInstance().post(new FavoritesToPlayListEvent(card, !card.getSubscriptionStatus()));
			}
		});
		return rowView;
	}
}
