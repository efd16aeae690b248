/*
 * Shows today's progress toward the daily goal. onCreate builds the toolbar, the ring container
 * and a ShowDataView1 with four cells; FitnessPage calls refresh when the page resumes and on each
 * sync broadcast, which runs showToday. A day the band has not sent reads as an empty PedoMeter,
 * so the figures then show zero.
 */
package com.VelveVan.b005.jump;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VelveVan.b005.j_style_Pro.b005.calendar.CalendarData;
import com.VelveVan.b005.j_style_Pro.b005.entity.PedoMeter;
import com.VelveVan.b005.view.b005.layout.ShowDataView1;
import com.elnora.lycoslife.R;
import com.elnora.utils.GoalRoundView;

import java.util.Calendar;

/**
 * The daily goal: today's stored steps against the goal of fitness_settings, as a ring with the
 * percent reached, and today's steps, calories, distance and activity time.
 */
public class ActivityActivity extends FitnessPage {

	private ShowDataView1 showDataView;
	private RelativeLayout ringLayout;
	private GoalRoundView goalRoundView;
	private TextView goalText;
	private final CalendarData calendarData = new CalendarData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("");
		setContentView(R.layout.activity_goal);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.fs_goal);
		CommonUtils.setBoldFont(mTitle, this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ringLayout = (RelativeLayout) findViewById(R.id.goal_ring_layout);
		goalText = (TextView) findViewById(R.id.goal_steps);
		CommonUtils.setRegularFont(goalText, this);
		int[] images = {R.drawable.steps_d, R.drawable.kcal_d, R.drawable.distance_d, R.drawable.hour_d};
		String[] units = FitnessData.units(this);
		// FitnessData.units lists time, steps, calories, distance, time; this picks steps,
		// calories, distance, time to match the icon order.
		showDataView = new ShowDataView1(this, (LinearLayout) findViewById(R.id.activity_data_layout), 3, images,
				getResources().getStringArray(R.array.activity_tags), new String[]{units[1], units[2], units[3], units[0]});
	}

	private void showToday() {
		PedoMeter today = FitnessData.day(this, Calendar.getInstance());
		showDataView.quiryDate(calendarData, 3, today);
		goalText.setText(getString(R.string.goal_steps, today.steps, FitnessData.goal(this)));
		// The ring is rebuilt on every refresh, so the previous one is removed first or rings
		// would stack.
		if (goalRoundView != null) {
			ringLayout.removeView(goalRoundView);
		}
		// For example, with a goal of 8000, 2000 steps give 25; 40 steps give 0.5, which
		// goalPercent rounds up to 1.
		goalRoundView = new GoalRoundView(this, null, ringLayout, 0, FitnessData.goalPercent(this, today.steps));
		ringLayout.addView(goalRoundView);
	}

	@Override
	protected void refresh() {
		showToday();
	}
}
