/*
 * Adapts NotificationInfo categories into checkbox rows. Each bind shows the item's name and
 * in-memory selection, and enables the row only while the owning fragment's notifications switch
 * is on. Ticking a box updates only the bound NotificationInfo; no preference is written here.
 */
package com.ellavik.android.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.ellavik.android.model.NotificationInfo;
import com.myplexetisalat.aptv.R;

import java.util.ArrayList;

class NotificationFragment$MyCustomAdapter extends ArrayAdapter<NotificationInfo> {
	/**
	 * Copy of the constructor list, which getView indexes. The row count comes from the list
	 * passed to super.
	 */
	private ArrayList<NotificationInfo> items;
	Context context;
	final NotificationFragment fragment;

	public NotificationFragment$MyCustomAdapter(NotificationFragment fragment, Context context,	ArrayList<NotificationInfo> notifications) {
		super(context, R.layout.notificationlist_row, notifications);
		this.fragment = fragment;
		this.context = context;
		this.items = new ArrayList<NotificationInfo>();
		this.items.addAll(notifications);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotificationFragment$MyCustomAdapter$ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.notificationlist_row, null);
			holder = new NotificationFragment$MyCustomAdapter$ViewHolder(this, (byte) 0);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			convertView.setTag(holder);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					// The tag is reassigned on every bind, so it names the item this recycled row
					// shows now.
					NotificationInfo fi = (NotificationInfo) cb.getTag();
					fi.setSelected(cb.isChecked());


				}
			});
		} else {
			holder = (NotificationFragment$MyCustomAdapter$ViewHolder) convertView.getTag();
		}
		NotificationInfo item = items.get(position);
		holder.checkBox.setText(item.getName());
		holder.checkBox.setChecked(item.isSelected());
		// Needs fragment.notificationSwitch to be set, which onCreateView does before creating
		// this adapter. Toggling the switch redraws the rows, so this line runs again.
		holder.checkBox.setEnabled(fragment.notificationSwitch.isChecked());
		holder.checkBox.setTag(item);

		return convertView;
	}
}
