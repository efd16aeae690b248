package com.VelveVan.b005.b005.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.elnora.lycoslife.R;

import java.util.Locale;

/**
 * One night's sleep as a bar from bed time to waking, its deep share drawn darker. The band
 * records a night ("HH:mm,total,deep": bed time, minutes slept, minutes of deep sleep) on the page
 * of the day it ends, so of the two days setDATE takes around the night, the later one holds it.
 * getResult gives {"Xh Ym", total minutes, bed time, waking time, deep minutes, light minutes}.
 */
public class CharSleepView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int total;
	private int deep;
	private String bedTime = "";
	private String wakeTime = "";

	public CharSleepView(Context context) {
		super(context);
	}

	/**
	 * Reads the night between the two days; when container is a ViewGroup the chart is shown in
	 * it in place of what it held.
	 */
	public void setDATE(String dayBefore, String dayAfter, Object container, Context context) {
		String night = dayAfter == null ? "" : dayAfter;
		total = 0;
		deep = 0;
		bedTime = "";
		wakeTime = "";
		if (!night.isEmpty()) {
			String[] parts = night.split(",");
			bedTime = parts[0];
			total = Integer.parseInt(parts[1]);
			deep = Integer.parseInt(parts[2]);
			String[] hm = bedTime.split(":");
			int wake = (Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]) + total) % (24 * 60);
			wakeTime = String.format(Locale.US, "%02d:%02d", wake / 60, wake % 60);
		}
		if (container instanceof ViewGroup) {
			if (getParent() != null) {
				((ViewGroup) getParent()).removeView(this);
			}
			((ViewGroup) container).removeAllViews();
			((ViewGroup) container).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		invalidate();
	}

	public String[] getResult() {
		return new String[]{total / 60 + "h " + total % 60 + "m", String.valueOf(total), bedTime, wakeTime,
				String.valueOf(deep), String.valueOf(total - deep)};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (total == 0) {
			return;
		}
		float top = getHeight() / 3f;
		float bottom = getHeight() * 2 / 3f;
		float deepWidth = getWidth() * (float) deep / total;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.purpleshade));
		canvas.drawRect(0, top, deepWidth, bottom, paint);
		paint.setColor(getResources().getColor(R.color.blueShade));
		canvas.drawRect(deepWidth, top, getWidth(), bottom, paint);
		paint.setColor(getResources().getColor(R.color.black));
		paint.setTextSize(top / 2);
		canvas.drawText(bedTime, 0, top - 4, paint);
		canvas.drawText(wakeTime, getWidth() - paint.measureText(wakeTime), top - 4, paint);
	}
}
