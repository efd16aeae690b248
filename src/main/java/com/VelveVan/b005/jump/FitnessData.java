package com.VelveVan.b005.jump;

import android.content.Context;
import android.database.Cursor;

import com.VelveVan.b005.j_style_Pro.b005.entity.PedoMeter;
import com.VelveVan.b005.j_style_Pro.b005.tool.SaveDataBase;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.prilalia.utils.Globals;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * What the fitness pages read: a stored day, the step goal, and the figures in the forms
 * ShowDataView1 shows them (calories and distance are stored in hundredths, times in minutes).
 */
final class FitnessData {

	private FitnessData() {
	}

	/** The synced day, or an empty one when the band has not sent it. */
	static PedoMeter day(Context context, Calendar date) {
		PedoMeter day = SaveDataBase.getPeodeterInfo(context, date.get(Calendar.YEAR),
				date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
		return day == null ? new PedoMeter() : day;
	}

	/** The daily step goal of fitness_settings, 0 when none is set. */
	static int goal(Context context) {
		PwdDatabaseHelper databaseHelper = new PwdDatabaseHelper(context);
		Cursor settings = databaseHelper.selectEverything("fitness_settings");
		int goal = settings.moveToFirst() ? settings.getInt(settings.getColumnIndex("goal")) : 0;
		settings.close();
		return goal;
	}

	/** Steps as a percent of the goal, as the fitness tab rounds it: a started day is at least 1. */
	static int goalPercent(Context context, int steps) {
		int goal = goal(context);
		if (goal <= 0) {
			return 0;
		}
		double percent = 100.0 * steps / goal;
		if (percent > 0 && percent < 1) {
			return 1;
		}
		return (int) Math.min(percent, 100);
	}

	/** Minutes as HH:MM. */
	static String hours(int minutes) {
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	/** One figure of a day: 0 steps, 1 activity time, 2 distance, 3 calories, with its unit. */
	static String figure(Context context, PedoMeter day, int selection) {
		String[] units = units(context);
		switch (selection) {
			case 1:
				return hours(day.activityTtime) + " " + units[0];
			case 2:
				double distance = Globals.preferredUnits.equals("Imperial") ? day.distance * 621 / 100000.0 : day.distance / 100.0;
				return new DecimalFormat("#.##").format(distance) + " " + units[3];
			case 3:
				return new DecimalFormat("#.#").format(day.calories / 100.0) + " " + units[2];
			default:
				return day.steps + " " + units[1];
		}
	}

	/** The unit labels in ShowDataView1's order: time, steps, calories, distance, time. */
	static String[] units(Context context) {
		return new String[]{context.getString(R.string.time_unit), context.getString(R.string.steps_unit),
				context.getString(R.string.calories_unit),
				context.getString(Globals.preferredUnits.equals("Imperial") ? R.string.distance_eunit : R.string.distance_unit),
				context.getString(R.string.time_unit)};
	}
}
