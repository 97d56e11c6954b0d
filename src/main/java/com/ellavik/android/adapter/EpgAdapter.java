/*
 * List adapter for a channel's programmes, in two-line rows. getView formats the hours from the
 * start and end strings and appends the description. It compares the same strings with the current
 * time to decide which row is bold.
 */
package com.ellavik.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.EpgContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of a channel's programmes: name, then hours and description. On a live channel the
 * programme on air now is shown in bold.
 */
public class EpgAdapter extends BaseAdapter {

	public List<EpgContent> items;

	final BaseCardData cardData;
	final LayoutInflater inflater;

	public EpgAdapter(Context context, List<EpgContent> items, BaseCardData cardData) {
		this.items = items;
		this.cardData = cardData;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		if (rowView == null) {
			rowView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		EpgContent programme = items.get(position);
		TextView name = (TextView) rowView.findViewById(android.R.id.text1);
		TextView details = (TextView) rowView.findViewById(android.R.id.text2);
		name.setText(programme.Name);

		String hours = "";
		// The length check keeps substring(11, 16) in range; for "yyyy-MM-dd HH:mm:ss" it picks
		// HH:mm, so a start ending in 18:30:00 shows as 18:30. Shorter or missing times leave the
		// hours empty.
		if (!TextUtils.isEmpty(programme.StartTime) && !TextUtils.isEmpty(programme.EndTime)
				&& programme.StartTime.length() >= 16 && programme.EndTime.length() >= 16) {
			hours = programme.StartTime.substring(11, 16) + " - " + programme.EndTime.substring(11, 16);
		}
		if (!TextUtils.isEmpty(programme.Description)) {
			// Two spaces separate the hours from the description; with no hours, the description
			// stands alone.
			hours = hours.length() > 0 ? hours + "  " + programme.Description : programme.Description;
		}
		details.setText(hours);

		// Formatted in the device's time zone; Locale.ENGLISH keeps the digits comparable with the
		// programme strings.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
		// Plain string comparison works because this format sorts like time. Start is inclusive
		// and end exclusive, so at 10:30:00 a 10:00 to 10:30 programme is off air and the next one
		// is bold.
		boolean onAir = cardData != null && cardData.getContentType() == BaseCardData.ContentType.LIVETV
				&& programme.StartTime != null && programme.EndTime != null
				&& programme.StartTime.compareTo(now) <= 0 && now.compareTo(programme.EndTime) < 0;
		name.setTypeface(null, onAir ? Typeface.BOLD : Typeface.NORMAL);
		return rowView;
	}
}
