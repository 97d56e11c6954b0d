/*
 * Shows search result cards as rows with a title and a thumbnail. ArrayAdapter counts rows from
 * the list passed in, while getView reads the copy made at construction. Adapter add or remove
 * calls change only the former, so the two can drift apart.
 */
package com.ellavik.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.views.FadeInNetworkImageView;
import com.ellavik.android.util.UiUtils;
import com.myplexetisalat.aptv.R;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends ArrayAdapter<BaseCardData> {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<BaseCardData> cards;

	

	public SearchListAdapter(Context context, List<BaseCardData> cards) {
		super(context, android.R.layout.simple_list_item_1, android.R.id.text1, cards);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		copyCards(cards);

	}

	/**
	 * A null list yields an empty copy; the copy holds the same card references.
	 */
	private void copyCards(List<BaseCardData> cards) {
		this.cards = new ArrayList<BaseCardData>();
		if (cards!= null) {
			for (BaseCardData card : cards) {
				this.cards.add(card);
			}
		}
	}

	@Override
	public View getView(final int position, View rowView, ViewGroup parent) {
		// reuse views
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.searchresults, null);
		}
		
		final BaseCardData data = cards.get(position);
		// The row's view id is set to its position.
		rowView.setId(position);
		SearchCardHolder holder = (SearchCardHolder) rowView.getTag();

		// When the row's tag holds no holder, a new one is built by looking up the title and
		// thumbnail views.
		if (holder == null) {
			holder = new SearchCardHolder();
			holder.title = (TextView) rowView.findViewById(R.id.title);
			
			holder.thumbnail = (FadeInNetworkImageView) rowView.findViewById(R.id.thumbnailimage);
		}

		holder.card = data;
		holder.title.setText(data.title);
		UiUtils.loadImage(holder.thumbnail, data.imgUri, context);
		return rowView;
	}
}
