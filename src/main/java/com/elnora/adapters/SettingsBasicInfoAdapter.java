/*
 * Binds each string in the list to one row, pairing it with the label at the same index of the
 * basic_info string array, so the list and that array must line up index for index.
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

import java.util.List;

public class SettingsBasicInfoAdapter extends ArrayAdapter {

	private final List<String> arr;
	/**
	 * Field initializers run after the ArrayAdapter constructor, so getContext() is already set
	 * here; a position past the end of this array throws ArrayIndexOutOfBoundsException in
	 * getView.
	 */
	private final String[] titles = getContext().getResources().getStringArray(R.array.basic_info);
	private Context mContext;
	
	public SettingsBasicInfoAdapter(Context context, List<String> objects) {
		super(context, 0, objects);
		arr = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row already has the inflated layout, so only its text and fonts are set again
		// below.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.basic_info_list_item, parent, false);
		}
		
		final TextView title = (TextView) convertView.findViewById(R.id.data_title);
		CommonUtils.setRegularFont(title, getContext());
		final TextView data = (TextView) convertView.findViewById(R.id.data_content);
		CommonUtils.setBoldFont(data, getContext());
		
		title.setText(titles[position]);
		data.setText(arr.get(position));
		
		return convertView;
	}
}
