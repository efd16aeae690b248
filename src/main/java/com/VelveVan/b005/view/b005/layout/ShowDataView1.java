/*
 * Builds a two-by-two grid of metric cells inside a LinearLayout passed in by the caller, then
 * fills the cells' value labels from a PedoMeter record or from a raw int array. The constructor
 * first sizes the cells from the screen width and the view type. It then inflates four cells whose
 * tag, unit and icon come from the passed arrays, matched by index. quiryDate stores a PedoMeter
 * and formats it into the shared showData strings, using one of two slot orders. setData and
 * showData write values straight into the labels. Only slots 0 to 3 of the TextView arrays are
 * ever created.
 */
package com.VelveVan.b005.view.b005.layout;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VelveVan.b005.j_style_Pro.b005.calendar.CalendarData;
import com.VelveVan.b005.j_style_Pro.b005.entity.PedoMeter;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.prilalia.utils.Globals;

import java.text.DecimalFormat;

public class ShowDataView1 extends LinearLayout{

	/**
	 * Receives the rows and divider lines. This view itself gets no children, so the grid appears
	 * wherever mDataLayout is attached.
	 */
	private final LinearLayout mDataLayout;
	
	/**
	 * Each array has six slots, but initView fills only indices 0 to 3. Any index above 3 stays
	 * null.
	 */
	private final TextView[] tvData;
	private final TextView[] tvUnit;
	private final TextView[] tvDate;
	
	private final int viewType;
	private static final int TYPE_SLEEP   = 0;
	private static final int TYPE_PROGRESS= 1;
	private static final int TYPE_ACTIVITY= 3;
	
	private final Context mContext;
	/**
	 * These are the caller's arrays, read by cell index 0 to 3 in initView, so each needs at least
	 * four entries. The unit array also needs five entries for setUnit.
	 */
	private int[]  image = new int[5];
	private final String[] tag;
	private final String[] unit;
	/**
	 * Holds the latest strings formatted by quiryDate. Their slot order depends on which branch
	 * filled them, and showData logs slots 2 to 4 from here.
	 */
	private final String[] showData = new String[5];
	private PedoMeter mPdeoMeter;
	/**
	 * Pixel width of one cell, set by initData. It stays 0 for an unknown viewType.
	 */
	private int widthCell;
	private int typeScreen;

	public ShowDataView1(Context context, LinearLayout layout,int viewType, int[]image, String[]tag, String[]unit) {
		super(context);
		this.mContext =  context;
		this.viewType = viewType;
		this.mDataLayout = layout;
		mPdeoMeter = new PedoMeter();
		this.tvData = new TextView[6];
		this.tvDate = new TextView[6];
		this.tvUnit = new TextView[6];
		this.image = image;
		this.tag = tag;
		this.unit= unit;
		
		// initData must run first, because initView reads widthCell for every cell.
		initData();
		initView();
	}
	
	private String getStr(int res_id){
		return getResources().getString(res_id);
	}

	private void initView() {
		int startIndex = 0;
		int colNum     = 1;
		int rowNum     = 1;		
		// Both branches give two columns and two rows, so typeScreen does not change the grid.
		if(typeScreen==1){
			colNum = 2;
			rowNum = 2;			
		}
		else{
			colNum = 2;
			rowNum = 2;			
		}
		
		// Two rows are always built. startIndex runs from 0 to 3 in row-major order, so row 1,
		// column 0 is index 2.
		for(int i=0; i<2; i++){
			System.out.println("System check:::");
			LinearLayout horizontal = new LinearLayout(mContext);
			horizontal.setOrientation(HORIZONTAL);
			horizontal.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, 1));
			for(int j=0; j<colNum; j++){
				View tempView = LayoutInflater.from(mContext).inflate(
						R.layout.show_data_view1, null);
				tempView.setLayoutParams(new LayoutParams(widthCell, 
						LayoutParams.MATCH_PARENT));
				tempView.setPadding(2, 2, 2, 2);
				// tag name textview.
				CommonUtils.setBoldFont(tempView.findViewById(R.id.tag_textView), mContext);
				((TextView) tempView.findViewById(R.id.tag_textView)).setText(tag[startIndex]);
				// tag unit textview.
				tvUnit[startIndex] = (TextView) tempView.findViewById(R.id.unit_textView);
				CommonUtils.setBoldFont(tvUnit[startIndex],mContext);
				tvUnit[startIndex].setText(unit[startIndex]);
				// tag image.
				((ImageView)tempView.findViewById(R.id.tag_iv)).setImageResource(image[startIndex]);
				
				tvData[startIndex] = (TextView) tempView.findViewById(R.id.data_textView);
				CommonUtils.setBoldFont(tvData[startIndex],mContext);
				
				tvDate[startIndex] = (TextView) tempView.findViewById(R.id.date_textView);
				CommonUtils.setBoldFont(tvDate[startIndex],mContext);
				// The date label is hidden, so dates written by setData and showData are stored in
				// it but not shown.
				tvDate[startIndex].setVisibility(View.GONE);
				
				horizontal.addView(tempView);
				startIndex++;
				// A 1 px vertical divider goes only between columns, never after the last one.
				if(j<(colNum-1)){
					View cellLine = new View(mContext);
					cellLine.setLayoutParams(new ViewGroup.LayoutParams(1, LayoutParams.MATCH_PARENT));
					cellLine.setBackgroundColor(getResources().getColor(R.color.textFadeColor));
					horizontal.addView(cellLine);
				}
			}
			mDataLayout.addView(horizontal);
			// A 1 px horizontal divider goes only after the first row.
			if(i<(rowNum-1)){
				View dataLine = new View(mContext);
				dataLine.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
				dataLine.setBackgroundColor(getResources().getColor(R.color.textFadeColor));
				mDataLayout.addView(dataLine);
			}
		}
	}
	
	/**
	 * Writes raw strings into cells 0 to num-1 and blanks the zero forms "0.0", "0:00" and "0".
	 * num must be at most 4, and showData must hold at least num entries, because TextView slots
	 * above 3 are null.
	 */
	public void setData(final String[]showData, final String date, int num) {
		
		for(int i=0; i<num; i++){
			if (showData[i].equalsIgnoreCase("0.0") ||showData[i].equalsIgnoreCase("0:00")|| showData[i].equalsIgnoreCase("0")) {
				tvData[i].setText("");
			} else {
				tvData[i].setText(showData[i]);
			}
			tvDate[i].setText(date);
		}
	}
	
	private void initData() {
		final int screenWidth = MyApplication.getInstance().getScreenWidth();
		switch (viewType) {
			case TYPE_SLEEP:
				typeScreen = TYPE_SLEEP;
				// Cells share 84% of the screen width. For a width of 1080: 1080*16/100 = 172 by
				// integer division, 1080 - 172 = 908, and 908 / 2 = 454 px. TYPE_PROGRESS would
				// give 540.
				widthCell = (screenWidth - screenWidth*16/100)/2;
				break;
			case TYPE_PROGRESS:
				typeScreen = TYPE_PROGRESS;
				widthCell = screenWidth/2;
				break;
			case TYPE_ACTIVITY:
				typeScreen = TYPE_ACTIVITY;
				widthCell = (screenWidth - screenWidth*16/100)/2;
				break;
			// Any other viewType leaves both widthCell and typeScreen at 0.
			default:
				break;
		}

	}
	
	/**
	 * Fills the unit array in the setShowData order: time, steps, calories, distance, time. It
	 * writes into the array passed to the constructor and does not change the unit labels set in
	 * initView.
	 */
	public void setUnit(){
		unit[0] = getStr(R.string.time_unit);
		unit[1] = getStr(R.string.steps_unit);
		unit[2] = getStr(R.string.calories_unit);
		if(Globals.preferredUnits.equals("Imperial"))
			unit[3] = getStr(R.string.distance_eunit);
		else unit[3] = getStr(R.string.distance_unit);
		unit[4] = getStr(R.string.time_unit);
	}
	/**
	 * cData is not read. The type argument, not viewType, chooses the slot order, and only
	 * TYPE_ACTIVITY (3) takes the activity order.
	 */
	public void quiryDate(CalendarData cData,int type,PedoMeter  pData){
		mPdeoMeter = pData;
		if(type == TYPE_ACTIVITY){
			setActivityData();
		}
		else{
			setShowData();
		}
	}
	
	private void setActivityData() {
		// Splits minutes into zero-padded hours and minutes, so 125 gives "02:05". Hours of 100 or
		// more keep all their digits.
		String aHour = String.valueOf(mPdeoMeter.activityTtime / 60);
		String aMinute = String.valueOf(mPdeoMeter.activityTtime % 60);
		if (aHour.length() == 1) {
			aHour = "0" + aHour;
		}
		if (aMinute.length() == 1) {
			aMinute = "0" + aMinute;
		}
		
		showData[0] = String.valueOf(mPdeoMeter.steps);
		DecimalFormat df = new DecimalFormat("#.#");
		// Divides by 100 and formats with "#.#", which keeps one decimal and drops a trailing
		// zero. So 12340 gives "123.4", and 0 gives "0".
		showData[1] = String.valueOf(df.format(mPdeoMeter.calories /100.0));
		DecimalFormat dd = new DecimalFormat("#.##");
		// Imperial scales by 621/100000 and metric by 1/100. For example, 1000 gives "6.21" or
		// "10".
		if(Globals.preferredUnits.equals("Imperial"))
			showData[2] = String.valueOf(dd.format(mPdeoMeter.distance * 621 / 100000.0));
		else showData[2] = String.valueOf(dd.format(mPdeoMeter.distance  / 100.0));
		showData[3] = String.valueOf(aHour+":"+aMinute);

		String sHour = String.valueOf(mPdeoMeter.sleepTime / 60);
		String sMinute = String.valueOf(mPdeoMeter.sleepTime % 60);
		if (sHour.length() == 1) {
			sHour = "0" + sHour;
		}
		if (sMinute.length() == 1) {
			sMinute = "0" + sMinute;
		}
		// Slot 4 holds the sleep time, but printData shows only slots 0 to 3, so this value
		// reaches only the log.
		showData[4] = String.valueOf(sHour+":"+sMinute);
		Log.i("ShowDataView", "Steps:" + showData[0] + "---" + tvData.length);
		Log.i("ShowDataView", "Calories:" + showData[1]);
		Log.i("ShowDataView", "Distance:" + showData[2]);
		Log.i("ShowDataView", "Time:" + showData[3]);
		Log.i("ShowDataView", "Slept:" + showData[4]);
		
		printData(showData);
	}
	
	/**
	 * Blanks only "0" and "00:00", the zero forms this formatting produces. A value such as "0.1"
	 * is still shown.
	 */
	private void printData(final String [] showData){		
		for(int i=0; i<4; i++){
			if (showData[i].equalsIgnoreCase("0") || showData[i].equalsIgnoreCase("00:00")) {
				tvData[i].setText("");
			} else {
				tvData[i].setText(showData[i]);
			}
			
		}
	}
	
	private void setShowData() {
		String aHour = String.valueOf(mPdeoMeter.activityTtime / 60);
		String aMinute = String.valueOf(mPdeoMeter.activityTtime % 60);
		if (aHour.length() == 1) {
			aHour = "0" + aHour;
		}
		if (aMinute.length() == 1) {
			aMinute = "0" + aMinute;
		}
		// Active time comes first here, and steps, calories and distance each sit one slot later
		// than in setActivityData.
		showData[0] = String.valueOf(aHour+":"+aMinute);

		showData[1] = String.valueOf(mPdeoMeter.steps);
		DecimalFormat df = new DecimalFormat("#.#");
		showData[2] = String.valueOf(df.format(mPdeoMeter.calories /100.0));
		DecimalFormat dd = new DecimalFormat("#.##");
		if(Globals.preferredUnits.equals("Imperial"))
			showData[3] = String.valueOf(dd.format(mPdeoMeter.distance * 621 / 100000.0));
		else showData[3] = String.valueOf(dd.format(mPdeoMeter.distance  /100.0));
		String sHour = String.valueOf(mPdeoMeter.sleepTime / 60);
		String sMinute = String.valueOf(mPdeoMeter.sleepTime % 60);
		if (sHour.length() == 1) {
			sHour = "0" + sHour;
		}
		if (sMinute.length() == 1) {
			sMinute = "0" + sMinute;
		}
		showData[4] = String.valueOf(sHour+":"+sMinute);
		Log.i("ShowDataView", "Time:" + showData[0] + "---" + tvData.length);
		Log.i("ShowDataView", "Steps:" + showData[1]);
		Log.i("ShowDataView", "Calories:" + showData[2]);
		Log.i("ShowDataView", "Distance:" + showData[3]);
		Log.i("ShowDataView", "Slept:" + showData[4]);
		// Unlike printData, this loop does not blank zeros, so they show as "0" or "00:00".
		for(int i=0; i<5; i++){
			// only the cells built in initView exist
			if (tvData[i] != null) {
				tvData[i].setText(showData[i]);
			}
		}
	}

	/**
	 * Reads pData as active minutes, steps, calories in hundredths, an unread index 3, distance
	 * and sleep minutes. It places them in the activity order: steps in cell 0, calories in 1,
	 * distance in 2 and time in 3. A non-empty array needs at least six entries.
	 */
	public void showData(int [] pData,String date){
	    if(pData.length == 0){
	    	return;
	    }
		String aHour = String.valueOf(pData[0] / 60);
		String aMinute = String.valueOf(pData[0] % 60);
		if (aHour.length() == 1) {
			aHour = "0" + aHour;
		}
		if (aMinute.length() == 1) {
			aMinute = "0" + aMinute;
		}
		// Zero active time blanks cell 3 instead of showing "00:00".
		if("00".equalsIgnoreCase(aHour)&& "00".equalsIgnoreCase(aMinute)){
			tvData[3].setText("");
		}
		else
			tvData[3].setText(String.valueOf(aHour+":"+aMinute));
		if(String.valueOf(pData[1]).trim().equalsIgnoreCase("0")){
			tvData[0].setText("");
		}
		else
		   tvData[0].setText(String.valueOf(pData[1]).trim());
		DecimalFormat df = new DecimalFormat("#.#");
		// The blank test runs on the formatted text, so small values that round to zero are also
		// blanked. For example, pData[2] = 4 gives 0.04, which formats as "0".
		if(String.valueOf(df.format(pData[2] /100.0)).equalsIgnoreCase("0")){
			tvData[1].setText("");
		}
		else
		   tvData[1].setText(String.valueOf(df.format(pData[2] /100.0)));
		DecimalFormat dd = new DecimalFormat("#.##");
		if(Globals.preferredUnits.equals("Imperial")){
			if(String.valueOf(dd.format(pData[4] * 621 / 100000.0)).equalsIgnoreCase("0")){
				tvData[2].setText("");
			}
			else
			   tvData[2].setText(String.valueOf(dd.format(pData[4] * 621 / 100000.0)));
		}
		else {
			if(String.valueOf(dd.format(pData[4]  /100.0)).equalsIgnoreCase("0")){
				tvData[2].setText("");
			}
			else
			   tvData[2].setText(String.valueOf(dd.format(pData[4]  /100.0)));
		}
		
		// Sleep time is formatted here but is neither displayed nor logged.
		String sHour = String.valueOf(pData[5] / 60);
		String sMinute = String.valueOf(pData[5] % 60);
		if (sHour.length() == 1) {
			sHour = "0" + sHour;
		}
		if (sMinute.length() == 1) {
			sMinute = "0" + sMinute;
		}
		Log.i("ShowDataView", "Time:" + aHour+":"+aMinute + "---" + tvData.length);
		Log.i("ShowDataView", "Steps:" + pData[1]);
		// These lines log the showData field from the last quiryDate call, not values from pData.
		Log.i("ShowDataView", "Calories:" + showData[2]);
		Log.i("ShowDataView", "Distance:" + showData[3]);
		Log.i("ShowDataView", "Slept:" + showData[4]);
		// Dates go only to the four hidden date labels.
		for(int i=0; i<4; i++){
			tvDate[i].setText(date);
		}
	}
}
