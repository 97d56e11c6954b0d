/*
 * Adapts a list of LanguageInfo rows into checkbox rows whose checked state is kept in default
 * SharedPreferences, one boolean per language under the key_genere_selected_language prefix plus
 * the language name. getView binds each new or recycled row from those preferences. A checkbox
 * click writes the new state both to the row's LanguageInfo and to preferences. A click on the
 * "All Languages" row also selects or clears the other rows and redraws through the owning
 * fragment's adapter field.
 */
package com.ellavik.android.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.ellavik.android.model.LanguageInfo;
import com.myplexetisalat.aptv.R;

import java.util.ArrayList;

class LanguagesFragment$MyCustomAdapter extends ArrayAdapter<LanguageInfo> {
	/**
	 * Private copy of the constructor list, which getView and the click listener index. The row
	 * count comes from the list passed to super, so both lists must keep the same order and size.
	 */
	ArrayList<LanguageInfo> items;
	Context context;
	/**
	 * Owning fragment. Its activity supplies the preferences, and its adapter field is redrawn
	 * after a bulk change.
	 */
	final LanguagesFragment fragment;

	public LanguagesFragment$MyCustomAdapter(LanguagesFragment fragment, Context context,	ArrayList<LanguageInfo> languages) {
		super(context, R.layout.languagelist_row, languages);
		this.fragment = fragment;
		this.context = context;
		this.items = new ArrayList<LanguageInfo>();
		this.items.addAll(languages);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LanguagesFragment$MyCustomAdapter$ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.languagelist_row, null);
			holder = new LanguagesFragment$MyCustomAdapter$ViewHolder(this, (byte) 0);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			convertView.setTag(holder);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					// getView resets the tag on every bind, so it names the item the row shows
					// now, not the item it was first inflated for.
					LanguageInfo fi = (LanguageInfo) cb.getTag();
					fi.setSelected(cb.isChecked());

					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
					prefs.edit().putBoolean(fragment.getString(R.string.key_genere_selected_language) + fi.getName(),cb.isChecked()).apply();
					// Matching the label ties bulk selection to the row named "All Languages",
					// entry 0 of the fragment's list. Item 0 already holds the state just clicked,
					// because setSelected ran above.
					if (cb.getText().equals("All Languages")) {
						LanguageInfo fi_0 = items.get(0);
						if (fi_0.isSelected()) {
							// All languages selected! Select all!!
							for (int i = 0; i < items.size(); i++) {
								LanguageInfo fi_i = items.get(i);
								fi_i.setSelected(true);
								prefs.edit().putBoolean(fragment.getString(R.string.key_genere_selected_language) + fi_i.getName(),true).apply();
								// fragment.adapter is this adapter, so visible rows rebind through
								// getView. apply() updates the in-memory preferences at once, so
								// the rebind reads the new values.
								fragment.adapter.notifyDataSetChanged();
							}
						} else {
							// All languages unselected! Unselect all!!
							for (int i = 0; i < 13; i++) {
								// Clearing walks indices 0 to 12, which are the 13 rows the
								// fragment builds, and stores false for each one.
								LanguageInfo fi_i = items.get(i);
								fi_i.setSelected(false);
								prefs.edit().putBoolean(fragment.getString(R.string.key_genere_selected_language) + fi_i.getName(),false).apply();
								fragment.adapter.notifyDataSetChanged();
							}
						}
					}

				}
			});
		} else {
			holder = (LanguagesFragment$MyCustomAdapter$ViewHolder) convertView.getTag();
		}
		LanguageInfo item = items.get(position);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
		// The checked state comes from preferences, defaulting to false, not from
		// item.isSelected(). For example, the Hindi row reads the key prefix + "Hindi".
		boolean sel = prefs.getBoolean(fragment.getString(R.string.key_genere_selected_language) + item.getName(),false);
		holder.checkBox.setText(item.getName());
		holder.checkBox.setChecked(sel);
		holder.checkBox.setTag(item);
		return convertView;
	}
}
