/*
 * Shows saved NFC tag records as list rows, each with a summary text, the record's action name and
 * an icon chosen by that action. For each row, getView reads the action, then builds the summary
 * from the record's semicolon-separated saved data, picking fields according to the action.
 * Actions containing "Alternative Password " replace that summary with a date line built from
 * space-separated tokens. For "Launch" rows the first field is looked up as an installed package
 * and the app's label is shown. The applicationInfo and packageManager fields are working state
 * written only by that lookup.
 */
package com.elnora.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.NFCTagDTO;

import java.util.List;

public class NFCWeelcomeAdapter extends ArrayAdapter<NFCTagDTO>
{
	
	private final List<NFCTagDTO> list;
	private final Context mContext;

	
	private ApplicationInfo applicationInfo = null;
	private PackageManager packageManager;


	public NFCWeelcomeAdapter(Context context, List<NFCTagDTO> objects)
	{
		super(context, 0, objects);
		// Keeps the same list object given to the superclass, so rows read whatever that list
		// holds at draw time.
		this.list = objects;
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		// Inflate the list item if necessary.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.nfc_list_item, parent, false);
		}

		String type = list.get(position).getAction();

		String dateToShow = null;
		// The match is a substring test that includes the trailing space, and it runs before the
		// action switch, so a matching row never gets per-action text.
		if (type.contains("Alternative Password "))
		{
			String dateCreated = list.get(position).getDataSaved();
			String chunks[] = dateCreated.split(" ");
			// The saved value needs at least five space-separated tokens; the fifth is printed
			// before the fourth, e.g. "a b c d e" gives "Written on e d".
			dateToShow = "Written on " + chunks[4] + " " + chunks[3];
			Log.e("Adapter", dateCreated);
			Log.e("Adapter", dateToShow);
		}
		

		TextView nfc_action = (TextView) convertView.findViewById(R.id.nfc_action);
		if (dateToShow == null)
		{
			switch (type)
			{
			
				case "SMS" :
					// With two or more fields the first two are joined with no separator, e.g.
					// "123;hi" shows "123hi".
					if (list.get(position).getDataSaved().split(";").length > 1)
					{
						nfc_action.setText(list.get(position).getDataSaved().split(";")[0]
								+ list.get(position).getDataSaved().split(";")[1]);
					}
					else
					{
						nfc_action.setText(list.get(position).getDataSaved().split(";")[0]);
					}
					break;
				case "Email" :
					// The second field wins when present, e.g. "x@y;Subject" shows "Subject";
					// otherwise the first field is shown.
					if (list.get(position).getDataSaved().split(";").length > 1)
					{
						nfc_action.setText(list.get(position).getDataSaved().split(";")[1]);
					}
					else
					{
						nfc_action.setText(list.get(position).getDataSaved().split(";")[0]);
					}
					break;
				case "Launch" :
					try
					{
						// Reset before each lookup so that, when the package is not found, the
						// previous Launch row's result is not reused and "???" is shown instead.
						applicationInfo = null;
						packageManager = mContext.getPackageManager();
						// The first field is taken as the package name; flags 0 requests no extra
						// data.
						applicationInfo = packageManager.getApplicationInfo(list.get(position).getDataSaved().split(";")[0], 0);

					}
					catch (PackageManager.NameNotFoundException e)
					{
						e.printStackTrace();
					}
					final String title = (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo)
							: "???");
					nfc_action.setText(title);
					break;
				case "Geo" :
					// Needs at least five fields and shows fields 0, 1, 3 and 4 joined, skipping
					// the third, e.g. "a;b;c;d;e" shows "abde".
					if (list.get(position).getDataSaved().split(";").length > 4)
					{
						nfc_action.setText(list.get(position).getDataSaved().split(";")[0]
								+ list.get(position).getDataSaved().split(";")[1]
								+ list.get(position).getDataSaved().split(";")[3]
								+ list.get(position).getDataSaved().split(";")[4]);
					}
					else
					{
						nfc_action.setText(list.get(position).getDataSaved().split(";")[0]);
					}
					break;
				default :
					// Any other action shows only the first field, which is the whole value when
					// it has no semicolon.
					nfc_action.setText(list.get(position).getDataSaved().split(";")[0]);
					break;
			}
		}
		else
		{
			nfc_action.setText(dateToShow);
		}
		TextView nfc_data = (TextView) convertView.findViewById(R.id.nfc_data);
		CommonUtils.setRegularFont(nfc_action, getContext());
		// The second line is the raw action name, the same value used to choose the summary and
		// the icon.
		nfc_data.setText(list.get(position).getAction());
		CommonUtils.setRegularFont(nfc_data, getContext());
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

		// Each case must match the action string exactly. Other actions fall to default and have
		// the background cleared, so a recycled view shows no stale icon.
		switch (type)
		{
			case "SMS" :
				icon.setBackgroundResource(R.drawable.sms_icon);
				break;
			case "Email" :
				icon.setBackgroundResource(R.drawable.mail_icon);
				break;
			case "Bluetooth" :
				icon.setBackgroundResource(R.drawable.bluetooth_icon);
				break;
			case "WiFi" :
				icon.setBackgroundResource(R.drawable.wifi_icon);
				break;
			case "Social Network" :
				icon.setBackgroundResource(R.drawable.socialnetwork);
				break;
			case "Launch" :
				icon.setBackgroundResource(R.drawable.launchapp);
				break;
			case "Geo" :
				icon.setBackgroundResource(R.drawable.geolocation_icon);
				break;
			case "Bussiness Card" :
				icon.setBackgroundResource(R.drawable.business_card_icon);
				break;
			case "URL" :
				icon.setBackgroundResource(R.drawable.link_icon);
				break;
			case "Elnora LIFE key" :
				icon.setBackgroundResource(R.drawable.ic_band_icon_black);
				break;
			case "Text" :
				icon.setBackgroundResource(R.drawable.text_icon);
				break;
			case "Phone Number" :
				icon.setBackgroundResource(R.drawable.telephone_icon);
				break;
			default :
				icon.setBackgroundResource(0);
				break;
		}
		return convertView;

	}
}
