/*
 * Lists notification types, each with its app name and an on/off switch. Turning a switch updates
 * the item in the list and writes 1 or 0 through PwdDatabaseHelper, keyed by the item id stored as
 * the switch's view id. A false "globalNotificationStatus" preference shows every switch off,
 * whatever the item's own status.
 */
package com.elnora.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.NotificationTypes;
import com.elnora.model.PwdDatabaseHelper;

import java.util.ArrayList;

public class NotificationsListAdapter extends BaseAdapter
{

	private final ArrayList<NotificationTypes> notificationTypes;
	private final PwdDatabaseHelper databaseHelper;
	private static final String PREFS_NAME = "MyPrefsFile";
	private LayoutInflater	layoutInflater;
	private final Context mContext;

	public NotificationsListAdapter(Context context, int textViewResourceId,
			ArrayList<NotificationTypes> notificationTypes)
	{
		// copying current notification type list
		this.notificationTypes = new ArrayList<NotificationTypes>();
		this.notificationTypes.addAll(notificationTypes);
		mContext = context;
		databaseHelper = new PwdDatabaseHelper(mContext);
	}

	@Override
	public int getCount()
	{
		return notificationTypes.size();
	}

	@Override
	public Object getItem(int position)
	{

		// Returns the boxed position, not the NotificationTypes entry.
		return position;
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		if (convertView == null)
		{
			layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// A new row is inflated on every call, so a passed-in view is never reused.
		convertView = layoutInflater.inflate(R.layout.notifications_settings_list_item, null);

		TextView app_name = (TextView) convertView.findViewById(R.id.app_name);
		CommonUtils.setRegularFont(app_name, mContext);
		final Switch status = (Switch) convertView.findViewById(R.id.status);
		final NotificationTypes item = notificationTypes.get(position);
		app_name.setText(item.getAppName());

		// The item id becomes the switch's view id; the listener reads it back as the key for the
		// update.
		status.setId(item.getId());
		status.setChecked(item.getStatus());
		status.setTag(item);

		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, 0);
		boolean globalNotificationStatus = settings.getBoolean("globalNotificationStatus", true);
		if (!globalNotificationStatus)
		{
			// Only the displayed state changes here; the item's stored status is left as it was.
			status.setChecked(false);
		}

		// The listener is attached after both setChecked calls, so the initial display does not
		// trigger a write.
		status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				Switch switchBtn = (Switch) buttonView;
				item.setStatus(switchBtn.isChecked());
				notificationTypes.set(position, item);
				// Stores 1 when switched on and 0 when off, for the row whose id matches the
				// switch.
				databaseHelper.updateItem(switchBtn.getId(),
						"notifications",
						"notification_status",
						switchBtn.isChecked() ? 1 : 0);
			}
		});

		return convertView;
	}
}
