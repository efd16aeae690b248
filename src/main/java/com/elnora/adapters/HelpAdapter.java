/*
 * Turns each string of an array into a row of the caller's layout. A row is inflated only when no
 * recycled view is offered, and its help_title text is set to the entry at that position.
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

/**
 * Rows of the Help and About lists: each string of the array in the given row layout.
 */
public class HelpAdapter extends ArrayAdapter<String> {

	/**
	 * The caller's row layout must contain a TextView with the id help_title, which getView fills.
	 */
	private final int layout;
	private final String[] items;

	public HelpAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);
		layout = resource;
		items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.help_title);
		CommonUtils.setRegularFont(title, getContext());
		// Indexes the array that was given to super, so position stays within the rows the list
		// asks for.
		title.setText(items[position]);
		return convertView;
	}
}
