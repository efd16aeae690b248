package com.VelveVan.b005.jump;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.elnora.lycoslife.R;
import com.prilalia.utils.Globals;

/**
 * Heart rate: asks the band to measure (code 150) when shown and on the measure button, and shows
 * the rate its reply carries (MyHandler what=99 rebroadcasts the reply frame). The last rate is
 * kept in the "heartRate" preferences for the dashboard tile.
 */
public class HomePageActivity extends BaseActivity {

	private TextView heartRateText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("");
		setContentView(R.layout.heart_rate);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.heart_rate);
		CommonUtils.setBoldFont(mTitle, this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		heartRateText = (TextView) findViewById(R.id.heart_rate_value);
		CommonUtils.setBoldFont(heartRateText, this);
		heartRateText.setText(getSharedPreferences("heartRate", MODE_PRIVATE).getString("heartRate", ""));
		CommonUtils.setRegularFont(findViewById(R.id.heart_rate_measure), this);
	}

	public void measureHeartRate(View view) {
		if (MyApplication.isBluetoothConnection && MyApplication.getInstance().mService != null) {
			Globals.otherSync = true;
			MyApplication.getInstance().mService.writeDataToPedometer(BluetoothLeService.UUID_PEDOMETER_SERVICE,
					BluetoothLeService.UUID_PEDOMETER_SEND, 150);
		} else {
			Toast.makeText(this, R.string.home_page_blutooth_dialog, Toast.LENGTH_LONG).show();
		}
	}

	private final BroadcastReceiver heartRateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			byte[] reply = intent.getByteArrayExtra("com.youhong.EXTRA.DATA");
			// The band's other read-backs come on the same action.
			if (reply == null || reply[0] != (byte) 150) {
				return;
			}
			// byte 1 holds the rate
			Globals.heartRate = String.valueOf(reply[1] & 0xff);
			getSharedPreferences("heartRate", MODE_PRIVATE).edit().putString("heartRate", Globals.heartRate).apply();
			heartRateText.setText(Globals.heartRate);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		registerReceiver(heartRateReceiver, new IntentFilter("com.youhong.ACTION_DATA_AVAILABLE"));
		measureHeartRate(null);
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(heartRateReceiver);
	}
}
