/*
 * Shows a list of ContactData as two-line rows, with the phone type as the title and the number as
 * the subtitle, reusing recycled rows when the list view offers them.
 */
package com.elnora.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnora.lycoslife.R;
import com.elnora.model.ContactData;

import java.util.List;

public class TitleAndSubtitleAdapter extends ArrayAdapter {

	private final List<ContactData> arr;

	public TitleAndSubtitleAdapter(Context context, List<ContactData> objects) {
		super(context, 0, objects);
		arr = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled view is passed in; a recycled row keeps its
		// layout and only gets new text.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.title_subtitle_list_item, parent, false);
		}

		final TextView title = (TextView) convertView
				.findViewById(R.id.data_title);
		final TextView subtitle = (TextView) convertView
				.findViewById(R.id.data_subtitle);

		// Both fields come from the same list entry, so a position maps one contact to one row.
		title.setText(arr.get(position).phone_type);
		subtitle.setText(arr.get(position).number);

		return convertView;
	}
}
