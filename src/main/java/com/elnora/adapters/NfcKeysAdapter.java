/*
 * Lists NFC keys with an icon, a name and a checkbox. Views are recycled through a ViewHolder kept
 * in the view's tag. Each checkbox's tag holds the NfcKey it currently shows, so the click
 * listener, added once per inflated view, acts on the bound item. A click stores the checked state
 * under one of four preference keys and updates the NfcKey. The shared editor field is created
 * when a view is inflated.
 */
package com.elnora.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.NfcKey;

import java.util.ArrayList;

public class NfcKeysAdapter extends ArrayAdapter<NfcKey>
{

	private final ArrayList<NfcKey> devices;

	private static final String PREFS_NAME = "MyPrefsFile";
	private final SharedPreferences settings;
	private SharedPreferences.Editor editor;
	
	public NfcKeysAdapter(Context context, int textViewResourceId, ArrayList<NfcKey> devices)
	{
		super(context, textViewResourceId, devices);
		
		// copying current device list
		this.devices = new ArrayList<NfcKey>();
		this.devices.addAll(devices);
		
		// Mode 0 is private mode, so these preferences belong to this app alone.
		settings = getContext().getSharedPreferences(PREFS_NAME, 0);
		
	}

	private class ViewHolder
	{
		ImageView icon;
		TextView name;
		CheckBox selected;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder = null;

		if (convertView == null) {
			// Each fresh inflation replaces the shared editor; listeners read the field at click
			// time, so every click goes through the latest editor.
			editor = settings.edit();
			LayoutInflater vi = (LayoutInflater) LayoutInflater.from(getContext());
			convertView = vi.inflate(R.layout.nfc_key_item, null);

			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			CommonUtils.setRegularFont(holder.name, getContext());
			holder.selected = (CheckBox) convertView.findViewById(R.id.select);

			convertView.setTag(holder);

			holder.selected.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v)
				{
					CheckBox cb = (CheckBox) v;
					// The tag is rebound at each getView, so this is the key now shown in the row,
					// not the one present when the listener was attached.
					NfcKey deviceTouched = (NfcKey) cb.getTag();
					String deviceName = deviceTouched.getName();
					// The preference key comes from the name. "Band" picks band over ring; a band
					// side is left when it says "Left", a ring side when it is the "Elnora side".
					if (deviceName.contains("Band"))
					{
						if (deviceName.contains("Left"))
						{
							editor.putBoolean("Band Left", cb.isChecked());
						}
						else
						{
							editor.putBoolean("Band Right", cb.isChecked());
						}
					}
					else
					{
						if (deviceName.contains("Elnora side"))
						{
							editor.putBoolean("Ring Left", cb.isChecked());
						}
						else
						{
							editor.putBoolean("Ring Right", cb.isChecked());
						}
					}
					// apply writes asynchronously; updating the NfcKey too means a later rebind
					// shows the new state.
					editor.apply();
					deviceTouched.setSelected(cb.isChecked());
				}
			});
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		NfcKey device = devices.get(position);
		holder.name.setText(device.getName());
		
		// Only the exact value "band" gets the band drawable; any other icon value shows the ring.
		if (device.getIcon().equals("band"))
		{
			holder.icon.setBackgroundResource(R.drawable.band_black);
		}
		else
		{
			holder.icon.setBackgroundResource(R.drawable.ring);
		}
		// setChecked does not fire the click listener, so binding a row never writes preferences.
		holder.selected.setChecked(device.getSelected());
		holder.selected.setTag(device);

		
		return convertView;
	}

}
