/*
 * Shows last night's sleep. showLastNight hands the slept text of yesterday and of today to
 * CharSleepView, which draws into chartLayout, then reads its result array. Slots 0, 4 and 5 give
 * the total, the deep minutes and the light minutes. When slot 1 is "0", the bed and waking times
 * from slots 2 and 3 are left blank.
 */
package com.VelveVan.b005.jump;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VelveVan.b005.b005.view.CharSleepView;
import com.elnora.lycoslife.R;

import java.util.Calendar;

/**
 * Last night's sleep, from the synced records of yesterday and today: the chart, the time slept,
 * the deep and light minutes, bed time and waking time.
 */
public class SleepActivity extends FitnessPage {

	private CharSleepView mChar;
	private LinearLayout chartLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("");
		setContentView(R.layout.sleep);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.sleep_title);
		CommonUtils.setBoldFont(mTitle, this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		chartLayout = (LinearLayout) findViewById(R.id.sleep_chart);
		mChar = new CharSleepView(this);
	}

	private void showLastNight() {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// A night spans two dates, so both records are passed; a day not yet synced gives an empty
		// PedoMeter.
		mChar.setDATE(FitnessData.day(this, yesterday).slept, FitnessData.day(this, Calendar.getInstance()).slept,
				chartLayout, this);
		String[] result = mChar.getResult();
		setText(R.id.sleep_total, result[0]);
		// FitnessData.hours turns minutes into HH:MM; for example, 95 deep minutes show as 01:35.
		setText(R.id.sleep_deep, getString(R.string.sleep_deep, FitnessData.hours(Integer.parseInt(result[4]))));
		setText(R.id.sleep_light, getString(R.string.sleep_light, FitnessData.hours(Integer.parseInt(result[5]))));
		setText(R.id.sleep_times, "0".equals(result[1]) ? "" : result[2] + " - " + result[3]);
	}

	/**
	 * Applies the regular face on every call; CommonUtils loads the font only once.
	 */
	private void setText(int id, String text) {
		TextView view = (TextView) findViewById(id);
		CommonUtils.setRegularFont(view, this);
		view.setText(text);
	}

	@Override
	protected void refresh() {
		showLastNight();
	}
}
