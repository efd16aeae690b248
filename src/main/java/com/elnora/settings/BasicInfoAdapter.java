/*
 * Shows one row per string in the given list, pairing it with the title at the same index in the
 * bi_titles string array. The title uses the regular font and the value the bold font. The array
 * must have at least as many entries as the list, or getView fails on the missing index.
 */
package com.elnora.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;

import java.util.List;

public class BasicInfoAdapter extends ArrayAdapter {

	private final List<String> arr;

	public BasicInfoAdapter(Context context, List<String> values) {
		// Resource id 0 is passed because getView inflates its own row layout; the row count comes
		// from values.
		super(context, 0, values);
		arr = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; only a new row is inflated.
		if (convertView == null) {
			LayoutInflater li = LayoutInflater.from(getContext());
			convertView = li.inflate(R.layout.basic_info_list_item, parent, false);
		}
		// Lookup view for data population
		TextView title = (TextView) convertView.findViewById(R.id.data_title);
		CommonUtils.setRegularFont(title, getContext());
		TextView data = (TextView) convertView.findViewById(R.id.data_content);
		CommonUtils.setBoldFont(data, getContext());

		// The array is read again on every getView call; title index and list index must match.
		String[] titlesArray = getContext().getResources().getStringArray(R.array.bi_titles);

		// Populate the data into the template view using the data object
		title.setText(titlesArray[position]);
		// The list stored in arr is the same one handed to the superclass.
		data.setText(arr.get(position));
		// Return the completed view to render on screen
		return convertView;
	}
}
