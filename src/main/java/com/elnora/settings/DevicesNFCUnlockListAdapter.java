/*
 * Shows NFC unlock tags, each with a name, a device id and a checkbox. Ticking or unticking the
 * box writes "1" or "0" to the database through updateNFCLock and updates the matching
 * NfcUnlocker. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.elnora.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnora.lycoslife.R;
import com.elnora.model.NfcUnlocker;
import com.elnora.model.PwdDatabaseHelper;

import java.util.ArrayList;

/**
 * ListAdapter for Devices (Nfc unlock tags)
 */
class DevicesNFCUnlockListAdapter extends ArrayAdapter<NfcUnlocker> {

	/**
	 * getView reads items from this copy, while the row count comes from the list given to super.
	 * Both hold the same items at construction.
	 */
	private final ArrayList<NfcUnlocker> devices = new ArrayList<>();
	// Database handler object
	private final PwdDatabaseHelper databaseHelper;

	/**
	 * NFC unlocker Adapter constructor
	 *
	 * @param context
	 * @param textViewResourceId
	 * @param deviceList
	 */
	public DevicesNFCUnlockListAdapter(Context context, int textViewResourceId, ArrayList<NfcUnlocker> deviceList) {
		// getView inflates its own layout, so the resource id passed here is not used for the
		// rows.
		super(context, textViewResourceId, deviceList);
		this.devices.addAll(deviceList);
		databaseHelper = new PwdDatabaseHelper(getContext());
	}

	private class ViewHolder {
		TextView deviceName;
		TextView deviceId;
		CheckBox name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			// Inflating with a null parent means the root's layout parameters from the XML are not
			// applied.
			convertView = vi.inflate(R.layout.devices_nfc_unlock_list_item, null);
			holder = new ViewHolder();
			holder.deviceName = (TextView) convertView.findViewById(R.id.nfc_name);
			holder.deviceId = (TextView) convertView.findViewById(R.id.nfc_id);
			holder.name = (CheckBox) convertView.findViewById(R.id.nfc_checkBox);
			convertView.setTag(holder);
			/**
			 * Event on NfcUnlocker select change. Changing a corresponding field in database
			 *
			 */
			holder.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					NfcUnlocker country = (NfcUnlocker) cb.getTag();
					String isSelected = "0";
					if (cb.isChecked()) {
						isSelected = "1";
					}
					// The checkbox's view id was set to the item's id when the row was bound, so
					// it acts as the database key here.
					databaseHelper.updateNFCLock(cb.getId(), isSelected, "lock_phone");
					country.setSelected(cb.isChecked());
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NfcUnlocker nfcUnlockerTag = devices.get(position);

		holder.deviceName.setText(nfcUnlockerTag.getName());
		holder.deviceId.setText(nfcUnlockerTag.getDeviceId());
		// The view id is reused to carry the item id for the click handler.
		holder.name.setId(nfcUnlockerTag.getId());
		// setChecked does not trigger the OnClickListener, so binding a row never writes to the
		// database.
		holder.name.setChecked(nfcUnlockerTag.isSelected());
		holder.name.setTag(nfcUnlockerTag);

		return convertView;
	}
}
