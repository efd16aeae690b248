/*
 * Lets the user edit the activity alarm: start and end time, reminder interval, weekdays and an
 * on/off switch, plus which text the band shows. onCreate loads the first activity_alarm row into
 * fields, or seeds an empty row when there is none, and the dialogs change those fields. The save
 * menu item validates the fields and writes them to row 1. It then builds a 16-byte command from
 * the stored row and writes it to the band's pedometer characteristic when the service object is
 * present. The chosen days are kept three ways at once (checked for the dialog, days as indices, c
 * in the band's bit order), and saving relies on all three agreeing.
 */
package com.elnora.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.j_style_Pro.b005.tool.TimeUtil;
import com.VelveVan.b005.jump.AlarmUtils;
import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.utils.BluetoothUtils;
import com.elnora.utils.MethodHelper;
import com.prilalia.utils.Globals;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

@SuppressLint("NewApi")
public class ActivityAlarm extends ActionBarActivity {

	/**
	 * Taken once when the activity is created; the time picker uses its hour and minute as the
	 * default when no time is stored yet.
	 */
	private final Calendar cal = Calendar.getInstance();
	boolean isAlarmStatusActive = false;
	private static final String TAG = ActivityAlarm.class.getName();
	private PwdDatabaseHelper databaseHelper;
	private TextView daysTV;
	View dialogBandView;
	private String daysToShow = "";
	/**
	 * Weekday indices picked so far, 0 = Monday through 6 = Sunday; sorted on OK so the day text
	 * comes out Monday first.
	 */
	private final ArrayList<Integer> days = new ArrayList<Integer>();
	/**
	 * Per-weekday checkbox state, Monday first, passed straight to the multi-choice dialog so it
	 * reopens with the last choices ticked.
	 */
	private final boolean[] checked = { false, false, false, false, false,
			false, false };
	/**
	 * Day flags in the order the band expects: SAT, FRI, THU, WED, TUE, MON, SUN.
	 * setFatiguRemindData reads them as a 7-bit binary number, so Saturday is the high bit (64)
	 * and Sunday the low bit (1).
	 */
	private final int[] c = { 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Alarm on/off as last set by the switch; saved as 1 or 0 and also decides whether the band
	 * gets the real window or 11:11-11:11.
	 */
	private boolean status = false;
	/**
	 * Times are kept in hour:minute form; validation and the band command both split them at the
	 * colon.
	 */
	private String startTime = "";
	private String endTime = "";
	/**
	 * Interval in minutes as text, e.g. "60" for one hour; empty until loaded or chosen.
	 */
	private String interval = "";
	private TextView timeInterval;
	// Shows which text the band displays for the activity alarm.
	private TextView displayActivityAlarm;

	/**
	 * Fills the fields, day state and labels from storage before any dialog can change them;
	 * onResume runs afterwards and reformats the time labels.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTitle("");
		this.setContentView(R.layout.activity_alarm);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);

		final TextView mTitle = (TextView) toolbar
				.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.activity_alarm);
		CommonUtils.setBoldFont(mTitle, this);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		final TextView start_time_text = (TextView) findViewById(R.id.start_time_text);
		CommonUtils.setRegularFont(start_time_text, this);
		final TextView end_time_text = (TextView) findViewById(R.id.end_time_text);
		CommonUtils.setRegularFont(end_time_text, this);
		final TextView interval_text = (TextView) findViewById(R.id.interval_text);
		CommonUtils.setRegularFont(interval_text, this);
		final TextView days_text = (TextView) findViewById(R.id.days_text);
		CommonUtils.setRegularFont(days_text, this);
		final TextView status_text = (TextView) findViewById(R.id.lock_phone);
		CommonUtils.setRegularFont(status_text, this);
		final TextView startTimeTV = (TextView) findViewById(R.id.start_time_container);
		CommonUtils.setRegularFont(startTimeTV, this);
		final TextView endTimeTV = (TextView) findViewById(R.id.end_time_container);
		CommonUtils.setRegularFont(endTimeTV, this);
		timeInterval = (TextView) findViewById(R.id.timeInterval);
		CommonUtils.setRegularFont(timeInterval, this);
		final Switch statusSwitch = (Switch) findViewById(R.id.status_switch);
		daysTV = (TextView) findViewById(R.id.days);
		CommonUtils.setRegularFont(daysTV, this);

		this.databaseHelper = new PwdDatabaseHelper(this);
        // Only the first row of activity_alarm is read here; saveDataOnDb later updates row id 1.
        final Cursor alarmCursor = this.databaseHelper.selectEverything("activity_alarm");

		String intervalValue = "";

		try{

			alarmCursor.moveToFirst();

			if (alarmCursor != null && alarmCursor.getCount() > 0)
			{
				// Fields keep the stored hour:minute text as it is; the labels get their 12- or
				// 24-hour form in onResume.
				this.startTime = (alarmCursor.getString(alarmCursor.getColumnIndex("start_time")));
				this.endTime = (alarmCursor.getString(alarmCursor.getColumnIndex("end_time")));
				intervalValue = ((alarmCursor.getString(alarmCursor.getColumnIndex("interval"))));
				int intStatus = (alarmCursor.getInt(alarmCursor.getColumnIndex("status")));

				Log.e(TAG, "Alarm Data");
				Log.e(TAG, startTime);
				Log.e(TAG, endTime);
				Log.e(TAG, intervalValue);
				Log.e(TAG, String.valueOf(intStatus));

					// Days are stored as space-separated three-letter tokens, e.g. "MON WED " as
					// setDays writes them; each token sets checked, days and c, so saving without
					// reopening the dialog still sends the right day bits.
					daysToShow = alarmCursor.getString(alarmCursor.getColumnIndex("days"));
					String[] daysArray = daysToShow.split(" ");
					for (String aDaysArray : daysArray) {
						if (aDaysArray.equals("MON")) {
							checked[0] = true;
							days.add(0);
							c[5] = 1;
						}
						if (aDaysArray.equals("TUE")) {
							checked[1] = true;
							days.add(1);
							c[4] = 1;
						}
						if (aDaysArray.equals("WED")) {
							checked[2] = true;
							days.add(2);
							c[3] = 1;
						}
						if (aDaysArray.equals("THU")) {
							checked[3] = true;
							days.add(3);
							c[2] = 1;
						}
						if (aDaysArray.equals("FRI")) {
							checked[4] = true;
							days.add(4);
							c[1] = 1;
						}
						if (aDaysArray.equals("SAT")) {
							checked[5] = true;
							days.add(5);
							c[0] = 1;
						}
						if (aDaysArray.equals("SUN")) {
							checked[6] = true;
							days.add(6);
							c[6] = 1;
						}
					}

					if (!startTime.isEmpty()) {
						startTimeTV.setText(startTime);
					}

					if (!endTime.isEmpty()) {
						endTimeTV.setText(endTime);
					}

					// Any stored status other than 1 counts as off.
					if (intStatus == 1) {
						statusSwitch.setChecked(true);
						status = true;
					} else {
						statusSwitch.setChecked(false);
						status = false;
					}
					daysTV.setText(daysToShow);
			}
			else {

				// With no stored row the fields keep their empty defaults, and this seeds an
				// empty, switched-off row for the later updates to write into.
				databaseHelper.saveAlarmData("", "", "", "", 0);
			}
		}
		finally {
			alarmCursor.close();
		}

		Log.i(TAG, "=======start time========"+startTime);
		Log.i(TAG, "=======end time========"+endTime);
		String minString = " min";

		// intervalValue stays empty when the table had no row and one was seeded.
		if (!intervalValue.isEmpty()) {
			interval = intervalValue;
			Log.i("TAG", "intervalValue " + intervalValue);
			// Only "1" keeps the singular, e.g. "5" becomes "5 mins".
			if (!intervalValue.equals("1")) {
				minString = " mins";
			}

			// Whole hours are shown as hours only
			if (intervalValue.equals("60")) {
				minString = "1 hour";
				intervalValue = "";
			}
			if (intervalValue.equals("120")) {
				minString = "2 hours";
				intervalValue = "";
			}
			if (intervalValue.equals("180")) {
				minString = "3 hours";
				intervalValue = "";
			}
			if (intervalValue.equals("240")) {
				minString = "4 hours";
				intervalValue = "";
			}
			if (intervalValue.equals("300")) {
				minString = "5 hours";
				intervalValue = "";
			}
			if (intervalValue.equals("360")) {
				minString = "6 hours";
				intervalValue = "";
			}
			if (intervalValue.equals("420")) {
				minString = "7 hours";
				intervalValue = "";
			}
			if (intervalValue.equals("480")) {
				minString = "8 hours";
				intervalValue = "";
			}
			if (intervalValue.equals("540")) {
				minString = "9 hours";
				intervalValue = "";
			}
			if (intervalValue.equals("600")) {
				minString = "10 hours";
				intervalValue = "";
			}
			if (intervalValue.equals("660")) {
				minString = "11 hours";
				intervalValue = "";
			}
			if (intervalValue.equals("720")) {
				minString = "12 hours";
				intervalValue = "";
			}
			// For whole hours intervalValue was cleared, so only the hour text shows, e.g. "120"
			// gives "2 hours"; other values give e.g. "45 mins".
			String intervalText = intervalValue + minString;
			timeInterval.setText(intervalText);
		} else {
			Log.i("TAG", "intervalValue is empty");
		}

		// The switch only changes the field; nothing is stored until Save.
		statusSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
											 boolean isChecked) {
						status = isChecked;
					}
				});

		// Display activity text setting
		CommonUtils.setRegularFont(findViewById(R.id.activity_alarm_title), this);
		displayActivityAlarm= (TextView) findViewById(R.id.activity_alarm_display);
		CommonUtils.setRegularFont(displayActivityAlarm, this);

		// Reads the band text choice from device row "1", the same row openDisplayActivityAlarm
		// updates.
		final Cursor bluetoothSetupCursor = this.databaseHelper.getDeviceData("1", "Blutooth");
		bluetoothSetupCursor.moveToFirst();
		String alarmActivityDisplay = (bluetoothSetupCursor
				.getString(bluetoothSetupCursor
						.getColumnIndex("activity_alarm_display")));
		bluetoothSetupCursor.close();
		displayActivityAlarm.setText(alarmActivityDisplay);

	}

	/**
	 * Picks the interval from R.array.time_array. The list position selects the case below, so the
	 * array's order must match: positions 0-11 are 1, 5, 10 ... 55 minutes and 12-23 are 1 to 12
	 * hours.
	 */
	public void showAlert(View v)
	{
		DialogInterface.OnClickListener action = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						interval = "1";
						timeInterval.setText(interval + " min");
						break;

					case 1:
						interval = "5";
						timeInterval.setText(interval + " mins");
						break;

					case 2:
						interval = "10";
						timeInterval.setText(interval + " mins");
						break;

					case 3:
						interval = "15";
						timeInterval.setText(interval + " mins");
						break;
					case 4:
						interval = "20";
						timeInterval.setText(interval + " mins");
						break;
					case 5: interval = "25";
						timeInterval.setText(interval + " mins");
						break;
					case 6:
						interval = "30";
						timeInterval.setText(interval + " mins");
						break;
					case 7:
						interval = "35";
						timeInterval.setText(interval + " mins");
						break;
					case 8:
						interval = "40";
						timeInterval.setText(interval + " mins");
						break;
					case 9:
						interval = "45";
						timeInterval.setText(interval + " mins");
						break;
					case 10:
						interval = "50";
						timeInterval.setText(interval + " mins");
						break;
					case 11:
						interval = "55";
						timeInterval.setText(interval + " mins");
						break;
					case 12:
						// Hours are stored as minutes, e.g. 2 hours as "120", the same values
						// onCreate turns back into hour text.
						interval = "60";
						timeInterval.setText("1 hour");
						break;
					case 13:
						interval = "120";
						timeInterval.setText("2 hours");
						break;
					case 14:
						interval = "180";
						timeInterval.setText("3 hours");
						break;
					case 15:
						interval = "240";
						timeInterval.setText("4 hours");
						break;
					case 16:
						interval = "300";
						timeInterval.setText("5 hours");
						break;
					case 17:
						interval = "360";
						timeInterval.setText("6 hours");
						break;
					case 18:
						interval = "420";
						timeInterval.setText("7 hours");
						break;
					case 19:
						interval = "480";
						timeInterval.setText("8 hours");
						break;
					case 20:
						interval = "540";
						timeInterval.setText("9 hours");
						break;
					case 21:
						interval = "600";
						timeInterval.setText("10 hours");
						break;
					case 22:
						interval = "660";
						timeInterval.setText("11 hours");
						break;
					case 23:
						interval = "720";
						timeInterval.setText("12 hours");
						break;

				}

			}
		};


		//______ Add dialog title and button

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_time);
		String[] options = getResources().getStringArray(R.array.time_array);
		builder.setItems(options, action);
		builder.setNegativeButton(R.string.cancel, null);
		builder.create();
		builder.show();
	}


	/**
	 * Tells start and end apart by full resource name, so the package prefix in these strings must
	 * match the app's package; any other view does nothing.
	 */
	public void setTime(View view) {
		try {
			int elementId = view.getId();
			String itemSelected = view.getResources().getResourceName(
					view.getId());

			if (itemSelected.equals("com.elnora.lycoslife:id/start_time"))
				showDialogSelectTime(elementId, startTime);
			if (itemSelected.equals("com.elnora.lycoslife:id/end_time"))
				showDialogSelectTime(elementId, endTime);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens a weekday picker. Ticking or unticking updates days and checked at once, while OK
	 * rebuilds daysToShow and c from days.
	 */
	public void setDays(View view) {
		final CharSequence[] items = { " Monday ", " Tuesday ",
				" Wednesday ", " Thursday ", " Friday ", " Saturday ",
				" Sunday " };

		// Creating and Building the Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_days);
		builder.setMultiChoiceItems(items, checked,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int indexSelected,
										boolean isChecked) {
						if (isChecked) {
							days.add(indexSelected);
							checked[indexSelected] = true;
						} else {
							// indexOf takes the boxed index and finds the value's position, which
							// remove then drops.
							days.remove(days.indexOf(indexSelected));
							checked[indexSelected] = false;
						}
					}
				}).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// c is cleared and refilled from days so unticked days lose their bit.
						for (int x = 0; x < c.length; x++) {
							c[x] = 0;
						}

						daysToShow = "";
                      Log.i("TAG", "days to show "+daysToShow);
						// Sorting keeps the text in Monday-to-Sunday order, e.g. picking Friday
						// and then Monday gives "MON FRI ".
						Collections.sort(days);

						for (int i = 0; i < days.size(); i++) {
							switch (days.get(i)) {
								case 0:
									// The contains check skips a day already added, so repeated
									// indices in days do not repeat a token; each token ends in a
									// space.
									if (!daysToShow.contains("MON ")) {
										daysToShow = daysToShow.concat("MON ");
									}
									c[5] = 1;
									break;
								case 1:
									if (!daysToShow.contains("TUE ")) {
										daysToShow = daysToShow.concat("TUE ");
									}
									c[4] = 1;
									break;
								case 2:
									if (!daysToShow.contains("WED ")) {
										daysToShow = daysToShow.concat("WED ");
									}
									c[3] = 1;
									break;
								case 3:
									if (!daysToShow.contains("THU ")) {
										daysToShow = daysToShow.concat("THU ");
									}
									c[2] = 1;
									break;
								case 4:
									if (!daysToShow.contains("FRI ")) {
										daysToShow = daysToShow.concat("FRI ");
									}
									c[1] = 1;
									break;
								case 5:
									if (!daysToShow.contains("SAT ")) {
										daysToShow = daysToShow.concat("SAT ");
									}
									c[0] = 1;
									break;
								case 6:
									if (!daysToShow.contains("SUN ")) {
										daysToShow = daysToShow.concat("SUN ");
									}
									c[6] = 1;
									break;
							}
						}
						Log.i("TAG", "end "+daysToShow);
						daysTV.setText(daysToShow);
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {

							}
						});
		Dialog dialog = builder.create();
		dialog.show();
	}


	/**
	 * Shows the activity_alarm_interval layout with a Done button that only closes it; nothing is
	 * read from the layout here.
	 */
	public void  setInterval(View v){
		AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
		LayoutInflater inflaterInterval = LayoutInflater.from(this);
		View v2 = inflaterInterval.inflate(R.layout.activity_alarm_interval, null);
		alertDialog2.setTitle("Set Time");
		alertDialog2.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		//___Add layout to dialog interval
		alertDialog2.setView(v2);
		alertDialog2.show();

	}

	/**
	 * Shows a time picker for the start or end time; elementId selects the title, the label and
	 * which field receives the result.
	 */
	private void showDialogSelectTime(final int elementId, String time) {
		try {
			LayoutInflater inflater = LayoutInflater.from(this);
			View datPickerLayout = inflater.inflate(R.layout.time_select, null);
			final TimePicker timePickerSelect = (TimePicker) datPickerLayout
					.findViewById(R.id.time_picker_spinner);

			// With no stored time the picker starts at the hour and minute held in cal.
			if (time.isEmpty()) {

				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int minute = cal.get(Calendar.MINUTE);

				// setHour and setMinute exist from API 23; older versions use setCurrentHour and
				// setCurrentMinute.
				if (Build.VERSION.SDK_INT < 23) {
					timePickerSelect.setCurrentHour(hour);
					timePickerSelect.setCurrentMinute(minute);
				} else {
					timePickerSelect.setHour(hour);
					timePickerSelect.setMinute(minute);
				}
				timePickerSelect.setIs24HourView(DateFormat
						.is24HourFormat(this));

				Log.i(TAG, "time picker obtenido");
			}
			else {
				// A stored time is split at the first colon, e.g. "08:30" gives hour 8 and minute
				// 30; a string without a colon throws, the catch below handles it, and no dialog
				// appears.
				String substr = ":";
				String before = time.substring(0, time.indexOf(substr));
				int bef = Integer.parseInt(before);
				String after = time
						.substring(time.indexOf(substr) + substr.length());
				int aft = Integer.parseInt(after);
				if (Build.VERSION.SDK_INT < 23) {
					timePickerSelect.setCurrentHour(bef);
					timePickerSelect.setCurrentMinute(aft);
				} else {
					timePickerSelect.setHour(bef);
					timePickerSelect.setMinute(aft);
				}
				timePickerSelect.setIs24HourView(DateFormat
						.is24HourFormat(this));
			}

			DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							int containerElementId = 0, selectedHour, selectedMinute;
							String keySelected = null;

							if (Build.VERSION.SDK_INT < 23) {
								selectedHour = timePickerSelect.getCurrentHour();
								selectedMinute = timePickerSelect.getCurrentMinute();
							} else {
								selectedHour = timePickerSelect.getHour();
								selectedMinute = timePickerSelect.getMinute();

							}

							switch (elementId) {
								case R.id.start_time:
									Log.i(TAG, "case start time");
									containerElementId = R.id.start_time_container;
									keySelected = "start_time";
									break;
								case R.id.end_time:
									Log.i(TAG, "case end time");
									containerElementId = R.id.end_time_container;
									keySelected = "end_time";
									break;
								default:
									break;
							}

							TextView timeContainer = (TextView) findViewById(containerElementId);

							// The field keeps this converted form; the 12-hour text below is only
							// for the label.
							String aTime = MyApplication.timeConversion(selectedHour, selectedMinute);
							// Any key other than "start_time" falls through to endTime.
							if ("start_time".equals(keySelected)) {
								startTime = aTime;
							} else {
								endTime=aTime;
							}

							if (!AlarmUtils.is24Format()) {
								// this is 12h format
								timeContainer.setText(AlarmUtils.get12HoursTime(aTime).toUpperCase(Locale.getDefault()));
							} else {
								timeContainer.setText(aTime);
							}
							break;

						// Any other button, i.e. Cancel, just closes the dialog.
						default:
							dialog.dismiss();
							break;

					}
				}
			};// end DialogInterface.OnClickListener dialogButtonListener

			// OK and Cancel share one listener, which tells them apart by the which value.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(datPickerLayout);

			builder.setPositiveButton(R.string.ok,
					dialogButtonListener);
			builder.setNegativeButton(R.string.cancel,
					dialogButtonListener);

			switch (elementId) {
				case R.id.start_time:
					builder.setTitle(R.string.start_time);
					break;
				case R.id.end_time:
					builder.setTitle(R.string.end_time);
					break;
				default:
					break;
			}

			AlertDialog alertTime = builder.create();
			alertTime.setCanceledOnTouchOutside(true);
			alertTime.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.save_element, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The up arrow closes the screen without saving.
		if (id == android.R.id.home) {
			finish();
			return true;
		} else if (id == R.id.save_item) {

			Log.i("TAG", "is bluetooth connection? "+MyApplication.isBluetoothConnection);
			// Saving needs a band connection; without one the edits are dropped and the screen
			// closes.
			if(MyApplication.isBluetoothConnection) {

				// Nothing is stored or sent unless every check in validateValues passes; each
				// failed check shows its own toast.
				if (validateValues()) {
					Globals.activityAlarmData = true;
					// Must run before setFatiguRemindData, which reads the values back from the
					// table rather than from the fields. saveDataOnDb calls finish(), but the
					// activity closes only after this handler returns.
					saveDataOnDb();
					setFatiguRemindData();
				}
			}
			else {
				Toast.makeText(this, R.string.set_nameNoBand, Toast.LENGTH_SHORT).show();
				finish();
			}

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Empty fields leave their stored column unchanged; status is always written, as 1 for on and
	 * 0 for off.
	 */
	private void saveDataOnDb() {

		if (!startTime.isEmpty()) {
			databaseHelper.updateItem(1, "activity_alarm",
					"start_time", startTime);
		}

		if (!endTime.isEmpty()) {
			databaseHelper.updateItem(1, "activity_alarm",
					"end_time", endTime);
		}

		if (!interval.isEmpty()) {
			databaseHelper.updateItem(1, "activity_alarm",
					"interval", interval);
		}

		if (!daysToShow.isEmpty()) {
			databaseHelper.updateItem(1, "activity_alarm",
					"days", daysToShow);
		}

        int statusValue = 0;

		if (status) {
			statusValue = 1;
		}

		databaseHelper.updateItem(1, "activity_alarm",
				"status", statusValue);
		finish();
	}

	/**
	 * Builds the 16-byte band command: byte 0 is 0x25, bytes 1-4 are start hour, start minute, end
	 * hour and end minute, byte 5 holds the day bits, then come the interval bytes and a sum byte
	 * at 15.
	 */
	private void setFatiguRemindData() {
		Log.i("TAG", "on setfatiguereminddata");
		// Day flags as a bit string, SAT first
		String binArray = "";
		for (int aC : c) {
			binArray = binArray + Integer.toString(aC);

		}

		// E.g. Monday and Sunday ticked give c = 0,0,0,0,0,1,1, the string "0000011" and the value
		// 3.
		int decimal_ = Integer.parseInt(binArray, 2);
		databaseHelper = new PwdDatabaseHelper(this);

		final Cursor alarmCursor = this.databaseHelper.selectEverything("activity_alarm");

		String meter_startTime, meter_endTime, meter_reachTime;

		try{

			// The values come from the row saveDataOnDb has just updated, not from the fields.
			alarmCursor.moveToFirst();
			meter_startTime = (alarmCursor.getString(alarmCursor.getColumnIndex("start_time")));
			Log.i("Lycoslife activityalarm", "startTime from db "+meter_startTime);
			meter_endTime = (alarmCursor.getString(alarmCursor.getColumnIndex("end_time")));
			Log.i("Lycoslife activityalarm", "endTime from db "+meter_endTime);
			meter_reachTime = ((alarmCursor.getString(alarmCursor.getColumnIndex("interval"))));
			Log.i("Lycoslife activityalarm", "interval " + meter_reachTime);
		}

		finally
        {
			alarmCursor.close();
		}

		// With the alarm switched off, the band gets an empty 11:11-11:11 window
		if(status == false)
		{
			meter_startTime = "11:11";
			meter_endTime = "11:11";
		}

        // If any stored value is empty, nothing is built or sent.
        if (meter_startTime.isEmpty() || meter_endTime.isEmpty() || meter_reachTime.isEmpty()) return;

        Log.i("Lycoslife activityalarm", "start time, end time and reach time are ok");

        int startTimeHour = 0;
        int startTimeMin = 0;
        int endTimeHour = 0;
        int endTimeMin = 0;

        String[] splittedStartTime_;
        String[] splittedEndTime_;

        splittedStartTime_ = TimeUtil.splitTimeStr(meter_startTime);
        splittedEndTime_ = TimeUtil.splitTimeStr(meter_endTime);

        // A new array each time; MyApplication keeps the last command built.
        MyApplication.fatigueRemind = new byte[16];
        MyApplication.fatigueRemind[0] = 0x25;

        Log.i("Lycoslife activityalarm", "length: "+splittedStartTime_[0].length());

        // Two-digit values are sent as BCD
        if(splittedStartTime_[0].length() != 1)
        {
            if (splittedStartTime_[0].length() == 2) {
                // Each decimal digit becomes one nibble: "09" gives 0*16+9 = 0x09, and "23" gives
                // 2*16+3 = 35 = 0x23.
                startTimeHour = Integer.parseInt(String.valueOf(splittedStartTime_[0].charAt(0))) * 16 + Integer.parseInt(String.valueOf(splittedStartTime_[0].charAt(1)));
            }
            else {
                // Parts of any other length are parsed as plain decimal.
                startTimeHour = Integer.parseInt(splittedStartTime_[0]);
            }
        }

        if(splittedStartTime_[1].length() != 1)
        {
            if (splittedStartTime_[1].length() == 2) {
                startTimeMin = Integer.parseInt(String.valueOf(splittedStartTime_[1].charAt(0))) * 16 + Integer.parseInt(String.valueOf(splittedStartTime_[1].charAt(1)));
            }
            else {
                startTimeMin = Integer.parseInt(splittedStartTime_[1]);
            }
        }

        if(splittedEndTime_[0].length() != 1)
        {
            if (splittedEndTime_[0].length() == 2) {
                endTimeHour = Integer.parseInt(String.valueOf(splittedEndTime_[0].charAt(0))) * 16 + Integer.parseInt(String.valueOf(splittedEndTime_[0].charAt(1)));
            }
            else {
                endTimeHour = Integer.parseInt(splittedEndTime_[0]);
            }
        }

        if(splittedEndTime_[1].length() != 1)
        {
            if (splittedEndTime_[1].length() == 2) {
                endTimeMin = Integer.parseInt(String.valueOf(splittedEndTime_[1].charAt(0))) * 16 + Integer.parseInt(String.valueOf(splittedEndTime_[1].charAt(1)));
            }
            else {
                endTimeMin = Integer.parseInt(splittedEndTime_[1]);
            }
        }

        // Strips everything except digits and dots before the interval is parsed.
        meter_reachTime = meter_reachTime.replaceAll("[^\\d.]", "");

        // The cast keeps the low eight bits; two-digit BCD hours and minutes fit in one byte.
        MyApplication.fatigueRemind[1] = (byte)startTimeHour;
        MyApplication.fatigueRemind[2] = (byte)startTimeMin;
        MyApplication.fatigueRemind[3] = (byte)endTimeHour;
        MyApplication.fatigueRemind[4] = (byte)endTimeMin;
        MyApplication.fatigueRemind[5] = (byte)decimal_;

		// Band software 2.0.4 takes the interval as one byte at 6; other versions take two bytes
		// at 6 and 7.
		if(Globals.softwareVersion.equals("2.0.4")) {
			MyApplication.fatigueRemind[6] = (byte) Integer.parseInt(meter_reachTime);
			for (int i = 7; i < 15; i++) {
				MyApplication.fatigueRemind[i] = 0x00;
			}
		}
		else {
			// putInt writes big-endian, so bytes 2 and 3 are the low 16 bits, high first: 720
			// minutes is 0x00 0x00 0x02 0xD0, giving 0x02 then 0xD0.
			final byte[] reachTimeBytes = ByteBuffer.allocate(4).putInt(Integer.parseInt(meter_reachTime)).array();
			MyApplication.fatigueRemind[6] = reachTimeBytes[2];
			MyApplication.fatigueRemind[7] = reachTimeBytes[3];
			for (int i = 8; i < 15; i++) {
				MyApplication.fatigueRemind[i] = 0x00;
			}
		}

		// Checksum byte
		int fatigueRemindTempSum = 0;
		// Byte 15 is still 0 here, so the sum covers bytes 0-14. Bytes add as signed values, and &
		// 0xFF keeps the low eight bits, the same result as adding them unsigned.
		for(int i = 0; i < MyApplication.fatigueRemind.length; i++)
		{
			fatigueRemindTempSum = fatigueRemindTempSum + MyApplication.fatigueRemind[i];
		}

		MyApplication.fatigueRemind[15] = (byte)(fatigueRemindTempSum & 0xFF);

		// The command is written only when the service object is present; otherwise it only stays
		// in MyApplication.fatigueRemind.
		if (MyApplication.getInstance().mService != null) {
			MyApplication.getInstance().mService.writeDataToPedometer(BluetoothLeService.UUID_PEDOMETER_SERVICE,
				BluetoothLeService.UUID_PEDOMETER_SEND, MyApplication.fatigueRemind);
		}

	}

	/**
	 * Also runs right after onCreate, so it formats the loaded times for the current 12/24-hour
	 * setting. In 12-hour mode an empty time shows as 12:00 converted, while the field itself
	 * stays empty.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		MethodHelper.getInstance().stopSync(this);

		final TextView startTimeContainer = (TextView) findViewById(R.id.start_time_container);
		final TextView endTimeContainer = (TextView) findViewById(R.id.end_time_container);
		if (AlarmUtils.is24Format()) {
			if (!startTime.isEmpty()) {
				startTimeContainer.setText(startTime);
			}

			if (!endTime.isEmpty()) {
				endTimeContainer.setText(endTime);
			}

		} else {
			if (!startTime.isEmpty()) {
				startTimeContainer.setText(AlarmUtils.get12HoursTime(startTime).toUpperCase(Locale.getDefault()));
			} else {
				startTimeContainer.setText(AlarmUtils.get12HoursTime("12:00").toUpperCase(Locale.getDefault()));

			}
			if (!endTime.isEmpty()) {
				endTimeContainer.setText(AlarmUtils.get12HoursTime(endTime).toUpperCase(Locale.getDefault()));
			} else {
				endTimeContainer.setText(AlarmUtils.get12HoursTime("12:00").toUpperCase(Locale.getDefault()));

			}

		}

	}

   /**
    * The checks run in order and stop at the first failure: all values filled, window longer than
    * the interval, then start before end. The local status hides the field of the same name.
    */
   private boolean validateValues() {

		boolean status = false;
       status = validateEmptyValues();
       if(status) {
		   //___validate time interval
		   status = ValidateTime(startTime, endTime, interval);
		   if (status) {
               status = validateStartEndTime(startTime, endTime);

               if (!status) {
				   Toast.makeText(this, getResources().getString(R.string.validate_activity_times), Toast.LENGTH_SHORT).show();
			   }
		   }
       }

		return status;

	}

	/**
	 * The first empty value, checked in the order start, end, interval, days, shows its toast and
	 * gives false.
	 */
	private boolean validateEmptyValues() {
		boolean status = false;

		if (startTime.isEmpty()) {

			Toast.makeText(this,
					getResources().getString(R.string.empty_start_time),
					Toast.LENGTH_SHORT).show();
		} else if (endTime.isEmpty()) {

			Toast.makeText(this,
					getResources().getString(R.string.empty_end_time),
					Toast.LENGTH_SHORT).show();
		} else if (interval.isEmpty()) {

			Toast.makeText(this,
					getResources().getString(R.string.empty_interval),
					Toast.LENGTH_SHORT).show();
		} else if (daysToShow.isEmpty()) {
			Toast.makeText(this, getResources().getString(R.string.empty_days),
					Toast.LENGTH_SHORT).show();

		} else {
			status = true;
		}

		return status;
	}

	/**
	 * Start must be strictly earlier than end on the same day: 08:00-08:00 and 22:00-06:00 both
	 * fail, and anything that does not parse fails too.
	 */
	private boolean validateStartEndTime(String meter_startTime, String meter_endTime) {
		try {
			String[] startTime;
			String[] endTime;

			boolean status = true;

			try {
				startTime = meter_startTime.split(":");
				endTime = meter_endTime.split(":");

				if (Integer.parseInt(startTime[0]) == Integer
						.parseInt(endTime[0])) {
					if (Integer.parseInt(startTime[1]) >= Integer
							.parseInt(endTime[1])) {
						status = false;
					}
				} else if (Integer.parseInt(startTime[0]) >= Integer
						.parseInt(endTime[0])) {
					status = false;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				status = false;
			}

			return status;
		} finally {
		}

	}

	/**
	 * Saves the band text choice, sends it as 0 or 1 and updates the label; the order of
	 * activity_display_options must match these two cases.
	 */
	public void openDisplayActivityAlarm(View v) {
		DialogInterface.OnClickListener action = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				databaseHelper = new PwdDatabaseHelper(
						ActivityAlarm.this);
				switch (which) {
					case 0:

						databaseHelper.updateBlutoothData("1", "activity_alarm_display",
								"Walk more");
						BluetoothUtils.sendDisplayActivity(0);
						displayActivityAlarm.setText("Walk more");
						break;
					case 1:

						databaseHelper.updateBlutoothData("1", "activity_alarm_display",
								"Activity alarm");
						BluetoothUtils.sendDisplayActivity(1);
						displayActivityAlarm.setText("Activity alarm");
						break;
				}
			}

		};
		// Customize Dialog box
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Add title
		builder.setTitle(R.string.title_dialog_activity);
		String[] options = getResources().getStringArray(R.array.activity_display_options);
		builder.setItems(options, action);
		// Add Cancel button
		builder.setNegativeButton(R.string.cancel, null);
		builder.create();
		builder.show();

	}


	/**
	 * Rejects a window no longer than the interval; both times are read as hour:minute.
	 */
	private boolean ValidateTime(String meter_startTime, String meter_endTime, String meter_reachTime) {

		String[] hourS = meter_startTime.split(":");
		int hourStart = Integer.parseInt(hourS[0]);
		int minStart = Integer.parseInt(hourS[1]);

		String[] hourE = meter_endTime.split(":");
		int hourEnd = Integer.parseInt(hourE[0]);
		int minEnd = Integer.parseInt(hourE[1]);

		Log.e(TAG, "hout start time"+hourStart);
		Log.e(TAG,"hout start time"+minStart);
		Log.e(TAG,"hout end time"+hourEnd);
		Log.e(TAG,"hout end time"+minEnd);

		int diferenceTime = 0;
		// When the hours differ, both hours and minutes are counted. For
		// example, 9:50 to 10:10 counts as 20.
		if (hourEnd == hourStart) {
			// Same hour: only the minute gap counts, e.g. 10:05 to 10:45 gives 40.
			int dif_min = minStart-minEnd;

			if (dif_min < 0)
				dif_min = dif_min * -1;
			diferenceTime = dif_min;
		} else {
			int dif_hours = (hourEnd * 60 + minEnd) - (hourStart * 60 + minStart);

			if (dif_hours < 0)
				dif_hours = dif_hours * -1;
			diferenceTime = dif_hours;
		}
		Log.e(TAG, "diference time"+ diferenceTime + "interval time" + meter_reachTime );

		// E.g. 09:00 to 09:30 gives 30, so an interval of 30 fails while 25 passes.
		if (diferenceTime <= Integer.parseInt(meter_reachTime))
		{
			Toast.makeText(this,
					getResources().getString(R.string.validate_activity_interval),
					Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}


}
