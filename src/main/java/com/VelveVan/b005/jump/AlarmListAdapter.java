/*
 * Fills each list row with an alarm's time, weekday text and an on/off switch, and reuses row
 * views. Turning the switch calls AlarmUtils with the alarm. It then updates the DTO in place,
 * recolours the row and saves activeStatus through AlaramDAO. Tapping the time opens
 * AddAlarmActivity with the alarm's id. The list is held by reference, so edits made here show up
 * in the caller's list.
 */
package com.VelveVan.b005.jump;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.VelveVan.b005.j_style_Pro.database.DBHandler;
import com.elnora.lycoslife.R;

import java.util.List;
import java.util.Locale;

class AlarmListAdapter extends BaseAdapter {

	private final Context context;
	private final List<AlaramDTO> alarmsList;

	public AlarmListAdapter(Context context, List<AlaramDTO> alarmsArrayList) {
		this.context = context;
		this.alarmsList = alarmsArrayList;
	}

	@Override
	public int getCount() {
		return alarmsList.size();
	}

	/**
	 * Returns the position index itself, not the AlaramDTO at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates only when there is no recycled view. Otherwise the passed row is rebound
			// below.
			convertView = inflater.inflate(R.layout.alarms_list_row, null);
		}

		final TextView txtTime = (TextView) convertView
				.findViewById(R.id.txt_time);
		final TextView txtTimeDetail = (TextView) convertView
				.findViewById(R.id.txt_time_detail);
		final Switch switch_isAlarmOn = (Switch) convertView
				.findViewById(R.id.switch_isAlarmOn);

		CommonUtils.setBoldFont(txtTime, context);
		CommonUtils.setRegularFont(txtTimeDetail, context);

		AlaramDTO alaramDTO = alarmsList.get(position);
		
		
		// In 12-hour mode, the stored time is uppercased before it is converted for display.
		if(!AlarmUtils.is24Format()){
			
			txtTime.setText(AlarmUtils.get12HoursTime(alaramDTO.getaTime().toUpperCase(Locale.getDefault())));
			
		}else{
			
			txtTime.setText(alaramDTO.getaTime());
			
		}
		
		txtTimeDetail.setText(alaramDTO.getAlarmWeeks());

		// The old listener is cleared before setChecked. Otherwise a recycled row's listener for
		// another position would fire and write that alarm's status to the database.
		switch_isAlarmOn.setOnCheckedChangeListener(null);

		// Only the exact string "1" counts as on. Null or any other value shows the alarm as off.
		if ("1".equals(alaramDTO.getActiveStatus())) {
			switch_isAlarmOn.setChecked(true);
			switch_isAlarmOn
					.setSwitchTextAppearance(context, R.style.SwitchonAppearance);
			txtTime.setTextColor(context.getResources().getColor(R.color.black));
			txtTimeDetail.setTextColor(context.getResources().getColor(R.color.black));
		} else {
			switch_isAlarmOn.setChecked(false);
			switch_isAlarmOn
					.setSwitchTextAppearance(context, R.style.SwitchOffAppearance);
			txtTime.setTextColor(context.getResources().getColor(R.color.alarm_disable_color));
			txtTimeDetail.setTextColor(context.getResources().getColor(R.color.alarm_disable_color));
		}

		switch_isAlarmOn.setOnCheckedChangeListener(null);

		switch_isAlarmOn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						
						// Passes the id minus one to AlarmUtils. For example, a row with idAlaram
						// 3 passes 2.
						int alaramId=alarmsList.get(position).getIdAlaram()-1;
						
						AlarmUtils.enableOrDisableAlarm(
								alarmsList.get(position), alaramId,
								isChecked);

						// The DTO is changed in place, so later getView calls for this position
						// show the new switch state.
						AlaramDTO dto = alarmsList.get(position);
						
						if (isChecked) {																		
							dto.setActiveStatus("1");
							switch_isAlarmOn
									.setSwitchTextAppearance(context,
											R.style.SwitchonAppearance);
							txtTime.setTextColor(context.getResources().getColor(R.color.black));
							txtTimeDetail.setTextColor(context.getResources().getColor(R.color.black));
						} else {
							
							dto.setActiveStatus("0");
							switch_isAlarmOn
									.setSwitchTextAppearance(context,
											R.style.SwitchOffAppearance);
							txtTime.setTextColor(context.getResources().getColor(R.color.alarm_disable_color));
							txtTimeDetail.setTextColor(context.getResources().getColor(R.color.alarm_disable_color));
						}
						
						

						// A new database handle is fetched on each toggle because
						// updateAlarmStatus closes the one it gets.
						AlaramDAO.getInstance().updateAlarmStatus(dto, DBHandler.getDBObj(1, context));
					}
				});

		txtTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The id is read when the click happens, so it matches the current list content
				// for this position.
				int alaramID = alarmsList.get(position).getIdAlaram();

				Intent intent = new Intent(context, AddAlarmActivity.class);
				intent.putExtra("ALARAMID", alaramID);
				context.startActivity(intent);

			}
		});

		return convertView;
	}
}
