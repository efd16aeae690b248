/*
 * Fills a settings menu list with one text row per string. getView inflates global_settings_item
 * only when no recycled row is offered, then sets the title text from the same list that was
 * passed to super, so the rows match the entries the adapter counts.
 */
package com.elnora.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;

import java.util.ArrayList;

/**
 * One row per entry of a settings menu (GlobalSettings, AccountSettingsActivity); the screens map
 * each row to its action by position.
 */
public class GlobalSettingsAdapter extends ArrayAdapter<String> {

	private final ArrayList<String> items;

	public GlobalSettingsAdapter(Context context, ArrayList<String> objects) {
		super(context, 0, objects);
		// Keeps the list given to super, so changes made through the adapter show up here too.
		items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.global_settings_item, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.settings_title);
		// Recycled rows already have the face; setting it again costs little because CommonUtils
		// caches it.
		CommonUtils.setRegularFont(title, getContext());
		title.setText(items.get(position));
		return convertView;
	}
}
