package com.VelveVan.b005.jump;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VelveVan.b005.j_style_Pro.b005.calendar.CalendarData;
import com.VelveVan.b005.j_style_Pro.b005.entity.PedoMeter;
import com.VelveVan.b005.j_style_Pro.b005.tool.SaveDataBase;
import com.VelveVan.b005.view.b005.layout.ShowDataView1;
import com.elnora.lycoslife.R;
import com.elnora.utils.GoalRoundView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Progress of one day (the goal ring and the day's four figures) and of the seven days up to it
 * for the figure chosen by the int extra "selection": 0 steps, 1 activity time, 2 distance,
 * 3 calories. Tapping a past day shows that day; the page reloads when a sync stores new days
 * ("update-data") or stops ("update_header").
 */
public class ProgressActivity extends FitnessPage {

	private static final int HISTORY_DAYS = 7;
	private int selection;
	private final Calendar shownDay = Calendar.getInstance();
	private ShowDataView1 showDataView;
	private RelativeLayout ringLayout;
	private GoalRoundView goalRoundView;
	private LinearLayout historyLayout;
	private TextView dayText;
	private final CalendarData calendarData = new CalendarData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("");
		setContentView(R.layout.progress);
		selection = getIntent().getIntExtra("selection", 0);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		mTitle.setText(getResources().getStringArray(R.array.progress_selections)[selection]);
		CommonUtils.setBoldFont(mTitle, this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		dayText = (TextView) findViewById(R.id.progress_day);
		CommonUtils.setRegularFont(dayText, this);
		ringLayout = (RelativeLayout) findViewById(R.id.goal_ring_layout);
		historyLayout = (LinearLayout) findViewById(R.id.progress_history);
		int[] images = {R.drawable.hour_d, R.drawable.steps_d, R.drawable.kcal_d, R.drawable.distance_d, R.drawable.sleep_d};
		showDataView = new ShowDataView1(this, (LinearLayout) findViewById(R.id.progress_data_layout), 1, images,
				getResources().getStringArray(R.array.progress_tags), FitnessData.units(this));
	}

	/** Shows the chosen day in the ring and the cells, and the seven days up to it below. */
	private void showDay() {
		PedoMeter day = FitnessData.day(this, shownDay);
		dayText.setText(new SimpleDateFormat("MM-dd-yyyy").format(shownDay.getTime()));
		showDataView.quiryDate(calendarData, 1, day);
		if (goalRoundView != null) {
			ringLayout.removeView(goalRoundView);
		}
		goalRoundView = new GoalRoundView(this, null, ringLayout, 0, FitnessData.goalPercent(this, day.steps));
		ringLayout.addView(goalRoundView);

		historyLayout.removeAllViews();
		for (int i = 0; i < HISTORY_DAYS; i++) {
			final Calendar date = (Calendar) shownDay.clone();
			date.add(Calendar.DATE, -i);
			TextView row = new TextView(this);
			CommonUtils.setRegularFont(row, this);
			row.setText(new SimpleDateFormat("MM-dd").format(date.getTime()) + "   "
					+ FitnessData.figure(this, FitnessData.day(this, date), selection));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shownDay.setTime(date.getTime());
					showDay();
				}
			});
			historyLayout.addView(row);
		}
	}

	@Override
	protected void refresh() {
		showDay();
	}
}
