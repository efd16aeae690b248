/*
 * Reads data in a fixed order driven by broadcasts: phone specifications in onCreate, band details
 * on ACTION_DATA_AVAILABLE, then alarms slot by slot on ALARM_DATA_RECEIVED, then the activity
 * alarm. When the activity alarm reply arrives, dataDone starts the upload, and each
 * NETWORK_SERVICE_DONE broadcast moves the step string forward through band data, the five alarms
 * and the activity alarm. The receiver and the methods share alarmId, step, Globals.alarms and the
 * progress text in contentContainer, which every stage extends and shows again.
 */
package com.elnora.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.VelveVan.b005.j_style_Pro.database.DBHandler;
import com.VelveVan.b005.jump.AlaramDAO;
import com.VelveVan.b005.jump.AlaramDTO;
import com.elnora.lycoslife.R;
import com.elnora.model.CloudManager;
import com.elnora.model.ElnoraLifeData;
import com.prilalia.utils.Globals;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * 
 * This class collects phone, band and alarm data and uploads it
 * to the cloud.
 *
 */
public class CloudActivity extends ActionBarActivity {
	private static final String TAG = CloudActivity.class.getName();
	
	private CloudManager cloudManager;
	private HashMap<String, String> phoneSpecs = null;
	/**
	 * Filled once, when the receiver handles ACTION_DATA_AVAILABLE, and sent as CREATE_BAND_DATA.
	 */
	private final HashMap<String, String> bandData = new HashMap<>();
	/**
	 * Keys run from alarm_0 to alarm_4, one per alarm slot read from the band.
	 */
	private final HashMap<String, String> alarmsData = new HashMap<>();
	private final HashMap<String, String> activityAlarmsData = new HashMap<>();
	/**
	 * Holds the progress log; each stage appends a line and sets the whole text again, so earlier
	 * lines stay visible.
	 */
	private String contentContainer = "";
	/**
	 * Slot of the alarm awaited from the band; it goes from 0 to 5, and 5 means all alarms are in.
	 */
	private int alarmId = 0;
	boolean done = false;
	/**
	 * Names the upload step the next NETWORK_SERVICE_DONE continues from; it stays empty until
	 * dataDone runs and is "done" after the last step.
	 */
	private String step = "";
	
	Timer T;
	Timer T2;
	Timer T3;
	
	int times3;
	
	private TextView content;
	
	private ElnoraLifeData lifeData;
	
	/**
	 * Operation codes passed to CloudManager, numbered as CloudManager numbers them.
	 */
	private static final int CREATE_USER = 1;
	private static final int VIEW_LOGGED_USER = 2;
	private static final int CREATE_USER_PREFERENCE = 3;
	private static final int UPDATE_USER_PREFERENCE = 4;
	private static final int CREATE_USER_RECORD = 5;
	private static final int CREATE_PHONE_DATA = 6;
	private static final int UPDATE_PHONE_DATA = 7;
	private static final int CREATE_BAND_DATA = 8;
	private static final int UPDATE_BAND_DATA = 9;
	private static final int CREATE_USER_ALARM = 10;
	private static final int UPDATE_USER_ALARM = 11;
	private static final int CREATE_ACTIVITY_ALARM = 12;
	private static final int UPDATE_ACTIVITY_ALARM = 13;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.cloud));
		setContentView(R.layout.cloud_activity);
		
		/* toolbar init */
		final Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		Globals.cloudUser = "user@mail.example";
		Globals.cloudPassword = "YOUR_CLOUD_PASSWORD";
		
		// The one receiver is registered for four actions before any request is sent, so every
		// reply the band or network side broadcasts reaches onReceive.
		final IntentFilter intentFilter = new IntentFilter(
				"com.elnora.ACTION_DATA_AVAILABLE");
		registerReceiver(getVersionReceiver, intentFilter);
		
		final IntentFilter intentFilter2 = new IntentFilter(
				"com.elnora.ALARM_DATA_RECEIVED");
		registerReceiver(getVersionReceiver, intentFilter2);
		
		final IntentFilter intentFilter3 = new IntentFilter(
				"com.youhong.ACTION_DATA_AVAILABLE");
		registerReceiver(getVersionReceiver, intentFilter3);
				
		final IntentFilter intentFilter4 = new IntentFilter(
				"com.elnora.NETWORK_SERVICE_DONE");
		registerReceiver(getVersionReceiver, intentFilter4);
		
		content = (TextView) findViewById(R.id.content);
		
		lifeData = new ElnoraLifeData(this);		
		
		/* get data from phone */
		contentContainer = contentContainer + " - " 
				+ getString(R.string.get_phone_data) + "\n";
		content.setText(contentContainer);
		
		// Phone specifications come back directly from this call and are kept until dataDone
		// uploads them.
		phoneSpecs = lifeData.getPhoneSpecifications();
		
		/* get data from band */
		contentContainer = contentContainer + getString(R.string.done) + "\n - " 
				+ getString(R.string.get_band_data) + "\n";
		content.setText(contentContainer);
				
		// The band answers by broadcast, so its values reach bandData only in onReceive.
		lifeData.getBandData();
		
		// Creating the manager after the band request is enough, because registered receivers run
		// on the main thread and cannot fire until onCreate returns.
		cloudManager = new CloudManager(this);
	
		HashMap<String, String> params = new HashMap<String, String>();
		
	}
	
	public void getAlarm(View v) {
		// Do something in response to button
		v.getId();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Respond to the action bar's Up/Home button
		if (item.getItemId() == android.R.id.home) {
			// finish() leads to onDestroy, which unregisters the receiver and clears the data
			// flag.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Runs once, after the activity alarm reply, and begins the upload with the phone
	 * specifications; setting step tells the receiver to continue with band data on the next
	 * NETWORK_SERVICE_DONE.
	 */
	private void dataDone() {
		Log.i(TAG, "band data");
		
		/* iterator */
		for (final String key : bandData.keySet()) {
			final String value = bandData.get(key);
			
			Log.i(TAG, "key = " + key + "value =" + value);
		}
		
		cloudManager.cloudOperation(CREATE_PHONE_DATA, phoneSpecs);
		step = "create phone data";
	}
	
	/**
	 * Handles each action in its own block; the reply to each band request triggers the next
	 * request, so the data arrives one piece at a time.
	 */
	private final BroadcastReceiver getVersionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			final String action = intent.getAction();
			
			Log.i(TAG, "action: " + action);
			
			if(action.equals("com.elnora.ACTION_DATA_AVAILABLE")){
				final String firmware = Globals.softwareVersion;
				bandData.put("firmware", firmware);
				final String macAddress = "N/A";
				bandData.put("mac_address", macAddress);
				final String batteryStatus = "20";
				bandData.put("battery_status", batteryStatus);
				
				contentContainer = contentContainer + " done\n";
				content.setText(contentContainer);
				contentContainer = contentContainer + " - Getting alarms data\n";
				content.setText(contentContainer);
				
				// Cleared so that index 0 of the list is the first alarm read in this pass,
				// matching the slot numbers the upload blocks read.
				Globals.alarms.clear();
				lifeData.getAlarms((byte) 0);
			}
			
			
	    	if(action.equals("com.elnora.ALARM_DATA_RECEIVED")){
	    		
	    		// Only the first value for a slot key is kept if the same slot key comes up again.
	    		if (!alarmsData.containsKey("alarm_" + alarmId)) {
					alarmsData.put("alarm_" + alarmId, Globals.bandAlarmData);
				}
	    		// The band's handler has just stored the alarm read as the newest Alarams row.
	    		final List<AlaramDTO> stored = AlaramDAO.getInstance().getRecords(DBHandler.getDBObj(0, CloudActivity.this));
	    		// Takes the last stored record as the alarm just read; an empty record list would
	    		// make this index -1 and throw.
	    		Globals.alarms.add(stored.get(stored.size() - 1));
	    		
	    		alarmId++;
	    		
	    		Log.i(TAG, "alarm id" + alarmId);

	    		// Example: after the reply for slot 4, alarmId becomes 5, so the else branch asks
	    		// for the activity alarm instead of a sixth alarm.
	    		if (alarmId < 5) { 
	    			lifeData.getAlarms((byte) alarmId);
	    		} else {
	    			
	    			// Stays true until onDestroy resets it.
	    			Globals.dataAquired = true;
	        		
	        		contentContainer = contentContainer + " done\n";
	        		content.setText(contentContainer);	        		
	        		contentContainer = contentContainer + " - Getting activity alarm data\n";
	        		content.setText(contentContainer);
	        		
	        		
	    			lifeData.getActivityAlarm();
	    		}
			}
			
			if (action.equals("com.youhong.ACTION_DATA_AVAILABLE")) {

				// The key guard makes dataDone run only for the first activity alarm broadcast, so
				// a repeated broadcast does not restart the upload.
				if (!activityAlarmsData.containsKey("activityAlarm"))
				{
					activityAlarmsData.put("activityAlarm", "received");
		    		contentContainer = contentContainer + " done\n";
		    		content.setText(contentContainer);	        		
	    			dataDone();
				}
			}
			
			// The step blocks are plain ifs in sequence, not else-linked, so a block that advances
			// step lets the following block match within the same call.
			if (action.equals("com.elnora.NETWORK_SERVICE_DONE")) {
						
				if (step.equals("create phone data")) {
					step = "create band data";
					cloudManager.cloudOperation(CREATE_BAND_DATA, bandData);
				}

				if (step.equals("create band data")) {
					step = "create alarm data 1";
					// Globals.alarms holds the five alarms read from the band, slots 0 to 4.
					final AlaramDTO singleAlarm = Globals.alarms.get(0);
					
					Log.i("id", "" + singleAlarm.getIdAlaram());
					Log.i("hour", "" + singleAlarm.getaTime());
					Log.i("days", "" + singleAlarm.getAlarmWeeks());
					
					// A slot with an empty day string is not sent, but step still moves on; with
					// days set only on slot 2, one CREATE_USER_ALARM goes out.
					if (!singleAlarm.getAlarmWeeks().isEmpty()) {
						final HashMap<String, String> parameters = new HashMap<>();
						// The id sent is the one stored in the record, which need not equal the
						// slot index.
						parameters.put("alarm_id", Integer.toString(singleAlarm.getIdAlaram()));
						parameters.put("hour", singleAlarm.getaTime());
						parameters.put("days", singleAlarm.getAlarmWeeks());
						
						cloudManager.cloudOperation(CREATE_USER_ALARM, parameters);
					}
				}
				
				// Same pattern for slot 1; each block reads a fixed index, so Globals.alarms needs
				// at least five entries or get throws.
				if (step.equals("create alarm data 1")) {
					step = "create alarm data 2";
					final AlaramDTO singleAlarm = Globals.alarms.get(1);
					
					Log.i("id", "" + singleAlarm.getIdAlaram());
					Log.i("hour", "" + singleAlarm.getaTime());
					Log.i("days", "" + singleAlarm.getAlarmWeeks());
					
					if (!singleAlarm.getAlarmWeeks().isEmpty()) {
						final HashMap<String, String> parameters = new HashMap<>();
						parameters.put("alarm_id", Integer.toString(singleAlarm.getIdAlaram()));
						parameters.put("hour", singleAlarm.getaTime());
						parameters.put("days", singleAlarm.getAlarmWeeks());
						
						cloudManager.cloudOperation(CREATE_USER_ALARM, parameters);
					}
				}
				
				if (step.equals("create alarm data 2")) {
					step = "create alarm data 3";
					final AlaramDTO singleAlarm = Globals.alarms.get(2);
					
					Log.i("id", "" + singleAlarm.getIdAlaram());
					Log.i("hour", "" + singleAlarm.getaTime());
					Log.i("days", "" + singleAlarm.getAlarmWeeks());
					
					if (!singleAlarm.getAlarmWeeks().isEmpty()) {
						final HashMap<String, String> parameters = new HashMap<>();
						parameters.put("alarm_id", Integer.toString(singleAlarm.getIdAlaram()));
						parameters.put("hour", singleAlarm.getaTime());
						parameters.put("days", singleAlarm.getAlarmWeeks());
						
						cloudManager.cloudOperation(CREATE_USER_ALARM, parameters);
					}
				}
				
				if (step.equals("create alarm data 3")) {
					step = "create alarm data 4";
					final AlaramDTO singleAlarm = Globals.alarms.get(3);
					
					Log.i("id", "" + singleAlarm.getIdAlaram());
					Log.i("hour", "" + singleAlarm.getaTime());
					Log.i("days", "" + singleAlarm.getAlarmWeeks());
					
					if (!singleAlarm.getAlarmWeeks().isEmpty()) {
						final HashMap<String, String> parameters = new HashMap<>();
						parameters.put("alarm_id", Integer.toString(singleAlarm.getIdAlaram()));
						parameters.put("hour", singleAlarm.getaTime());
						parameters.put("days", singleAlarm.getAlarmWeeks());
						
						cloudManager.cloudOperation(CREATE_USER_ALARM, parameters);
					}
				}
				
				if (step.equals("create alarm data 4")) {
					step = "create alarm data 5";
					final AlaramDTO singleAlarm = Globals.alarms.get(4);
					
					Log.i("id", "" + singleAlarm.getIdAlaram());
					Log.i("hour", "" + singleAlarm.getaTime());
					Log.i("days", "" + singleAlarm.getAlarmWeeks());
					
					if (!singleAlarm.getAlarmWeeks().isEmpty()) {
						final HashMap<String, String> parameters = new HashMap<>();
						parameters.put("alarm_id", Integer.toString(singleAlarm.getIdAlaram()));
						parameters.put("hour", singleAlarm.getaTime());
						parameters.put("days", singleAlarm.getAlarmWeeks());
						
						cloudManager.cloudOperation(CREATE_USER_ALARM, parameters);
					}
				}
				
				if (step.equals("create alarm data 5")) {
					step = "create activity alarm";
					final HashMap<String, String> acitivityAlarmParameters = new HashMap<>();
					acitivityAlarmParameters.put("activity_alarm_id", "1");
					acitivityAlarmParameters.put("start_time", "");
					acitivityAlarmParameters.put("end_time", "");
					acitivityAlarmParameters.put("interval", "");
					acitivityAlarmParameters.put("days", "");
					
					if (!"".isEmpty()) {
						cloudManager.cloudOperation(CREATE_ACTIVITY_ALARM, acitivityAlarmParameters);
					}
				}	
				
				// Setting step to "done" matches none of the blocks, so later NETWORK_SERVICE_DONE
				// broadcasts change nothing.
				if (step.equals("create activity alarm")) {
					step = "done";
					contentContainer = contentContainer + " - Getting activity alarm data\n";
		    		content.setText(contentContainer);	   
		    		contentContainer = contentContainer + " - Data successfully updated into the cloud\n";
		    		content.setText(contentContainer);	        		

				}	
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Cleared so a later screen does not see data flagged as acquired after this activity is
		// gone.
		Globals.dataAquired = false;
		
		// One call removes all four filters registered for this receiver in onCreate.
		unregisterReceiver(getVersionReceiver); 	
	}
}
