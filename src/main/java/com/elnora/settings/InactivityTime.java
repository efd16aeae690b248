/*
 * Lists the strings of R.array.inactive_time as single-choice items and checks the one whose
 * SECONDS value equals the stored time. A tap saves SECONDS at the tapped position and finishes
 * with RESULT_OK. This relies on SECONDS having the array's order and at least its length.
 */
package com.elnora.settings;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;

/**
 * Picks the phone lock time from R.array.inactive_time, as PhoneLockingSettings' own dialog does:
 * the chosen position's seconds go into the "time" column of phone_locking row 1.
 */
public class InactivityTime extends ActionBarActivity {

	/**
	 * Seconds for each item of R.array.inactive_time, in its order.
	 */
	private static final int[] SECONDS = {0, 15, 30, 60, 180, 300, 600};

	private PwdDatabaseHelper databaseHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("");
		setContentView(R.layout.inactivity_time);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.select_time);
		CommonUtils.setBoldFont(mTitle, this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		databaseHelper = new PwdDatabaseHelper(this);

		ListView list = (ListView) findViewById(R.id.inactive_time_list);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
				getResources().getStringArray(R.array.inactive_time)));

		// All rows are selected, but only the first is read.
		Cursor phoneLocking = databaseHelper.selectEverything("phone_locking");
		try {
			if (phoneLocking.moveToFirst()) {
				int timeFromDb = phoneLocking.getInt(phoneLocking.getColumnIndex("time"));
				// When the stored time matches no entry, no item is checked; for example, a stored
				// 60 checks position 3.
				for (int i = 0; i < SECONDS.length; i++) {
					if (SECONDS[i] == timeFromDb) {
						list.setItemChecked(i, true);
					}
				}
			}
		} finally {
			phoneLocking.close();
		}

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes SECONDS directly, and the value is stored as text; for
				// example, position 4 stores "180".
				databaseHelper.updateSettingsPhoneLocking("time", Integer.toString(SECONDS[position]));
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
