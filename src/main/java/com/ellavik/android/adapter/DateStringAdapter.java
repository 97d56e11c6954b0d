/*
 * List adapter of plain text rows, one per date string; getView marks the row at selectedPosition
 * in bold.
 */
package com.ellavik.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The EPG's day labels; the chosen day is shown in bold.
 */
public class DateStringAdapter extends BaseAdapter {

	/**
	 * Set by the caller; the bold row moves only after notifyDataSetChanged redraws the rows.
	 */
	public int selectedPosition = 0;

	final String[] dates;
	final LayoutInflater inflater;

	public DateStringAdapter(Context context, String[] dates) {
		this.dates = dates;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dates.length;
	}

	@Override
	public Object getItem(int position) {
		return dates[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		if (rowView == null) {
			rowView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView text = (TextView) rowView.findViewById(android.R.id.text1);
		text.setText(dates[position]);
		// Set on every bind, not only for the selected row, because a recycled row may still be
		// bold from another position.
		text.setTypeface(null, position == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
		return rowView;
	}
}
