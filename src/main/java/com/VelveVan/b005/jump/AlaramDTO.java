/*
 * Holds one alarm row, with time, weekday text, active flag and visibility all kept as strings.
 * isActivityAlarm has no table column, and AlaramDAO neither reads nor writes it.
 */
package com.VelveVan.b005.jump;

public class AlaramDTO {
	private int idAlaram;
	private String aTime;
	private String alarmWeeks;
	private String activeStatus;
	private Boolean isActivityAlarm = false;
	/**
	 * The default is the text "false" because the DAO stores this field as a string in the visible
	 * column.
	 */
	private String isVisible="false";
	
	public int getIdAlaram() {
		return idAlaram;
	}
	public void setIdAlaram(int idAlaram) {
		this.idAlaram = idAlaram;
	}
	public String getaTime() {
		return aTime;
	}
	public void setaTime(String aTime) {
		this.aTime = aTime;
	}
	public String getAlarmWeeks() {
		return alarmWeeks;
	}
	public void setAlarmWeeks(String alarmWeeks) {
		this.alarmWeeks = alarmWeeks;
	}
	public String getActiveStatus() {
		return activeStatus;
	}
	public void setActiveStatus(String activeStatus) {
		this.activeStatus = activeStatus;
	}
	public Boolean isActivityAlarm() {
		return isActivityAlarm;
	}
	public void setActivityAlarm(Boolean isActivityAlarm) {
		this.isActivityAlarm = isActivityAlarm;
	}
	public String getIsVisible() {
		return isVisible;
	}
	public void setIsVisible(String isVisible) {
		this.isVisible = isVisible;
	}
	
	
	
}
