package com.elnora.settings;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;

/**
 * ListAdapter for Devices: Bluetooth devices (the paired band), one row of the "devices" table each, showing its name.
 * The row's _id is the item id that Devices hands to DeviceInfo.
 */
class DevicesBlutoothListAdapter extends CursorAdapter {

	public DevicesBlutoothListAdapter(Context context, Cursor cursor) {
		super(context, cursor, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.devices_bluetooth_list_item, parent, false);
		CommonUtils.setRegularFont(view.findViewById(R.id.device_bluetooth_name), context);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView name = (TextView) view.findViewById(R.id.device_bluetooth_name);
		name.setText(cursor.getString(cursor.getColumnIndex("device_name")));
	}
}
