/*
 * Forwards phone calls and app notifications to a Bluetooth band as short text frames, and turns
 * call notifications from several messaging apps into broadcasts. Each posted notification reloads
 * the per-app switches from the notifications table and the quiet hours and Wi-Fi name from
 * band_data. A matching app then fills two 12-character buffers with a label and the notification
 * text or title, and both are sent as 16-byte frames through MyApplication's service if every gate
 * passes. A ringing phone starts a timer that sends a "Phone Call" frame and a caller frame every
 * two seconds until the shared counter stops it; idle or off-hook sends a stop frame. The phone
 * path reuses noNotificationsTime as last computed by onNotificationPosted, so it stays false
 * until a notification has been posted.
 */
package com.elnora.notifications;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.nfclockscreen.DrawOverLockScreen;
import com.prilalia.utils.Globals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs as a notification listener and, from onCreate, also as a call-state listener, so its fields
 * are written both from notification callbacks and from the ring timer's thread.
 */
public class NotificationsService extends NotificationListenerService {

	/**
	 * Each buffer holds 12 character codes that become bytes 3 to 14 of one frame: the app label,
	 * the message line, the fixed phone label, and the caller name or number.
	 */
	private final int[] firstTextToShow = new int[12];
	private final int[] secondTextToShow = new int[12];
	private final int[] phoneCallToShow = new int[12];
	private final int[] numberToShow = new int[12];
	/**
	 * Per-app switches, refreshed from the notifications table on every posted notification; a
	 * flag whose row is missing keeps its previous value, false by default.
	 */
	private boolean tinderStatus, wazeStatus, weChatStatus, spotifyStatus, pinterestStatus, smsStatus, twitterStatus, WhatsappStatus, facebookStatus,
			phoneCallsStatus, gmailStatus, mapsStatus, hangoutsStatus, skypeStatus, mysmsStatus, snapchatStatus,
			instagramStatus, linkedInStatus, lineStatus, viberStatus;
	/**
	 * Reset to false at the start of each posted notification and set true by any of the
	 * buffer-filling methods; sending is skipped while it stays false.
	 */
	private boolean notificationHasText;
	private PwdDatabaseHelper databaseHelper;
	private static final String PREFS_NAME = "MyPrefsFile";
	private static final String TAG = NotificationsService.class.getName();
	/**
	 * True while the current time falls inside the enabled quiet-hours window; it is only
	 * recomputed when band_data has a row.
	 */
	private boolean noNotificationsTime = false;
	/**
	 * Shared by onNotificationPosted and onNotificationRemoved, so when a notification has no
	 * android.title key the value from an earlier notification remains.
	 */
	private String title;
	/**
	 * The timer and its tick counter are shared by the ringing handler and the phone send methods.
	 * A new ring cancels the earlier timer before replacing T.
	 */
	private Timer T;
	/**
	 * Counts frames sent during one ring: the two phone send methods add one per frame, and
	 * setting it to 3 makes the next tick cancel the timer.
	 */
	private int times = 0;
	/**
	 * Kept so onDestroy can unregister the same listener instance.
	 */
	private StateListener phoneStateListener;

	/**
	 * Creates the helper before registering for call-state changes, because the listener reads the
	 * database.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// listen() may report the current call state at once, and the listener reads the database.
		databaseHelper = new PwdDatabaseHelper(this);
		// The listener is an inner class, so it uses this service's fields and send methods
		// directly.
		phoneStateListener = new StateListener();
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		this.getApplicationContext();
	}

	/**
	 * Reloads the Phone Calls switch on every state change, then drives the ring timer only while
	 * that switch is on and quiet hours are not active.
	 */
	private class StateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, final String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Only the row named Phone Calls matters here; a status of "1" turns it on and any
			// other value turns it off, and with no such row the previous value is kept.
			Cursor notificationsData = databaseHelper.selectEverything("notifications");
			try {
				notificationsData.moveToFirst();
				while (!notificationsData.isAfterLast()) {
					boolean isNotificationActive = false;
					String packageName = notificationsData.getString(notificationsData.getColumnIndex("app_package"));
					String status = notificationsData.getString(notificationsData.getColumnIndex("notification_status"));
					if (status.equals("1")) {
						isNotificationActive = true;
					}
					if (packageName.equals("Phone Calls")) {
						phoneCallsStatus = isNotificationActive;
					}
					notificationsData.moveToNext();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}finally {
				// The cursor is closed before the helper's database, so later reads go through the
				// helper again.
				notificationsData.close();
				databaseHelper.database.close();
			}
			if (phoneCallsStatus && !noNotificationsTime) {
				switch (state) {
				// Idle and off-hook both end the band's call display and cancel the timer.
				case TelephonyManager.CALL_STATE_IDLE:

					stopPhoneNotificationToBand();
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:

					stopPhoneNotificationToBand();
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					
					// The counter starts at zero for each ring, and any earlier timer is cancelled
					// so only one sequence runs at a time.
					times = 0;
					if (T != null) {
						T.cancel();
					}
					// The task captures this local, not T, so it cancels its own timer even after
					// a later ring has replaced T.
					final Timer timer = new Timer();
					T = timer;
					// The first run comes after 1 ms, then one run every 2000 ms. With contact
					// display on, the first tick sends both frames, times becomes 2, and the
					// second tick cancels. With it off, the cancel happens on the third tick.
					T.scheduleAtFixedRate(new TimerTask() {
						@Override
						public void run() {
							if (times < 2) {
								getPhoneCallTextShow();
								String contactName = getContactDisplayNameByNumber(incomingNumber);
								// The lookup returns "?" when no contact matches, so the raw
								// number is shown instead of a name.
								if (contactName.equals("?")) {
									getNumberToShow(incomingNumber);
								} else {
									getNumberToShow(contactName);
								}
								// PowerPlan only returns the three strings handled below, so the
								// starting value is always replaced.
								boolean isPowerSaver = true;
								switch (PowerPlan()) {

								case "PowerSaver":
									isPowerSaver = true;
									break;
								case "Default":
									isPowerSaver = false;
									break;
								case "High":
									isPowerSaver = false;
									break;
								}
								if (isPowerSaver == false) {
									sendFirstPhoneNotificationToBand();
									if (checkStatusContactInfo()) {
										sendSecondPhoneNotificationToBand();
									}
								} else {
									// In power-saver mode nothing is sent, and setting the counter
									// to 3 stops the timer on its next tick.
									times = 3;
								}
							} else {
								// Reached once two frames have been counted or a send path has set
								// the counter to 3.
								times = 3;
								timer.cancel();
							}
						}
					}, 1, 2000);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Recomputes every gate for each notification, fills the buffers from the last matching app
	 * block, and sends only when text was produced, quiet hours are off, the global switch is on,
	 * the Wi-Fi name differs from the stored one, and power saver is off. Call broadcasts for
	 * WhatsApp, Facebook, Viber, Line and Hangouts run regardless of the per-app switches and of
	 * these gates.
	 */
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		Log.e(TAG, "**********************************************");
		Log.e(TAG, "On notification posted");
		notificationHasText = false;
		WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String ssid = wifiInfo.getSSID();
		// getSSID wraps a network name in double quotes, so they are removed before comparing with
		// the stored name. For example, "\"HomeNet\"" becomes HomeNet.
		ssid = ssid.replace("\"", "");
		String wifi = "";
		title = "";
		// We read the global switch of notifications
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		boolean globalNotificationStatus = settings.getBoolean("globalNotificationStatus", true);
		// we read the band data in order to verify the time interval in which not to receive notifications
		Cursor bandData = databaseHelper.selectEverything("band_data");
		try {
			// With no band_data row, wifi stays empty and noNotificationsTime keeps whatever it
			// held before.
			if (bandData != null && bandData.getCount() > 0) {
				bandData.moveToFirst();
				// Store the Hours
				String startTime = bandData.getString(bandData.getColumnIndex("notification_start_time"));
				String endTime = bandData.getString(bandData.getColumnIndex("notification_end_time"));
				wifi = bandData.getString(bandData.getColumnIndex("wifi"));
				Log.e(TAG, "Start time disable notification:" + startTime);
				Log.e(TAG, "End time disable notification:" + endTime);
				// We check if hours are set
				if (!startTime.isEmpty() && !endTime.isEmpty()) {
					// A time such as "08:30" is split on the colon and rejoined, giving the
					// integer 830; the hour and minute pieces must both exist.
					String[] parts = startTime.split(":");
					String time = parts[0] + parts[1];
					int start = Integer.parseInt(time);
					String[] parts2 = endTime.split(":");
					String endTimeArr = parts2[0] + parts2[1];
					int end = Integer.parseInt(endTimeArr);
					Calendar cal = Calendar.getInstance();
					// The clock is encoded the same way as the stored times, so 14:05 becomes 1405
					// and all three values can be compared directly.
					int actualTime = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
					// we get the information from sharedpref if hour are active or not
					Boolean hoursActive = settings.getBoolean("hoursActive", false);
					// When end > start, the window is the same day. When end < start, it wraps
					// midnight: with start 2200 and end 700, 2330 and 0630 are muted, but 1200 is
					// not. When start equals end, nothing is muted, and nothing is muted at all
					// unless hoursActive is set.
					noNotificationsTime = hoursActive && ((end > start) && (actualTime >= start && actualTime <= end) || (end < start && (actualTime >= start || actualTime <= end)));
				} else {
					noNotificationsTime = false;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			bandData.close();
			databaseHelper.database.close();
		}
		// We read the data of notifications for determine if a specific notification is enable
		Cursor notificationsData = databaseHelper.selectEverything("notifications");
		try {
			// moveToNext from the initial position visits every row; rows with names not listed
			// below change no flag.
			while (notificationsData.moveToNext()) {
				boolean isNotificationActive = false;
				String packageName = notificationsData.getString(notificationsData.getColumnIndex("app_package"));
				String status = notificationsData.getString(notificationsData.getColumnIndex("notification_status"));
				if (status.equals("1")) {
					isNotificationActive = true;
				}
				if (packageName.equals("Tinder")) {
					tinderStatus = isNotificationActive;
				}
				if (packageName.equals("Waze")) {
					wazeStatus = isNotificationActive;
				}
				if (packageName.equals("Uber")) {

				}
				if (packageName.equals("We Chat")) {
					weChatStatus = isNotificationActive;
				}
				if (packageName.equals("Spotify")) {
					spotifyStatus = isNotificationActive;
				}
				if (packageName.equals("Pinterest")) {
					pinterestStatus = isNotificationActive;
				}
				if (packageName.equals("Phone Calls")) {

				}
				if (packageName.equals("SMS")) {
					smsStatus = isNotificationActive;
				}
				if (packageName.equals("Whatsapp")) {
					WhatsappStatus = isNotificationActive;
				}
				if (packageName.equals("Twitter")) {
					twitterStatus = isNotificationActive;
				}
				if (packageName.equals("Facebook")) {
					facebookStatus = isNotificationActive;
				}
				if (packageName.equals("Phone Calls")) {
					phoneCallsStatus = isNotificationActive;
				}
				if (packageName.equals("Gmail")) {
					gmailStatus = isNotificationActive;
				}
				if (packageName.equals("Google Maps")) {
					mapsStatus = isNotificationActive;
				}
				if (packageName.equals("Hangouts")) {
					hangoutsStatus = isNotificationActive;
				}
				if (packageName.equals("Skype")) {
					skypeStatus = isNotificationActive;
				}
				if (packageName.equals("MySMS")) {
					mysmsStatus = isNotificationActive;
				}
				if (packageName.equals("SnapChat")) {
					snapchatStatus = isNotificationActive;
				}
				if (packageName.equals("Instagram")) {
					instagramStatus = isNotificationActive;
				}
				if (packageName.equals("LinkedIn")) {
					linkedInStatus = isNotificationActive;
				}
				if (packageName.equals("Line")) {
					lineStatus = isNotificationActive;
				}
				if (packageName.equals("Viber")) {
					viberStatus = isNotificationActive;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally {
			notificationsData.close();
			databaseHelper.database.close();
		}
		if (sbn != null) {

			String pack = sbn.getPackageName();
			String ticker = "";
			String text = "";

			// The ticker is read on every API level; below KitKat it is the only text available,
			// because extras are only read from API 19.
			if (sbn.getNotification().tickerText != null) {
				ticker = sbn.getNotification().tickerText.toString();
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Bundle bundleExtras = sbn.getNotification().extras;
				if (bundleExtras.containsKey("android.title")) {
					CharSequence titleText = bundleExtras.getCharSequence("android.title");
					title = titleText != null ? titleText.toString() : "";
				}
				if (bundleExtras.containsKey("android.text") && bundleExtras.getCharSequence("android.text") != null) {
					text = bundleExtras.getCharSequence("android.text").toString();
				}
			} else {
				title = "";
				text = "";
			}

			Log.i(TAG, "Package " + pack);

			// Each matching block overwrites both buffers, and later blocks run after earlier
			// ones. Most packages are matched by substring; Gmail, Maps, Hangouts and SMS must
			// match exactly.
			if (pack.contains("com.waze") && wazeStatus) {
				Log.i(TAG, "pack contains Waze");
				getTextToShow("Waze    ");
				getSecondTextToShow(text);
			}
			if (pack.contains("com.tencent.mm") && weChatStatus) {
				Log.i(TAG, "pack contains WeChat");
				getTextToShow("We Chat ");
				getSecondTextToShow(text);
			}
			if (pack.contains("com.spotify") && spotifyStatus) {
				Log.i(TAG, "pack contains Spotify");
				getTextToShow("Spotify ");
				getSecondTextToShow(title);
			}
			if (pack.contains("com.pinterest") && pinterestStatus) {
				Log.i(TAG, "pack contains Pinterest");
				getTextToShow("Pinterest");
				getSecondTextToShow(text);
			}
			if (pack.contains("com.tinder") && tinderStatus) {
				Log.i(TAG, "pack contains Tinder");
				getTextToShow("Tinder  ");
				getSecondTextToShow(text);
			}
			if (pack.contains("com.twitter") && twitterStatus) {
				Log.i(TAG, "pack contains Twitter");
				getTextToShow("Twitter");
				getSecondTextToShow(text);
			}
			if (pack.contains("com.whatsapp") && WhatsappStatus) {
				Log.i(TAG, "pack contains Whatsapp");

				// A ticker containing "Message from" is treated as a message, and the sender is
				// kept by stripping that prefix.
				if (ticker != null && ticker.contains("Message from")) {
					getTextToShow("WhatsApp Msg");
					getSecondTextToShow(ticker.replace("Message from ", ""));
				} else if (title != null && !"".equals(title) && !"whatsApp".equalsIgnoreCase(title)) {
					getTextToShow("WhatsApp call");
					getSecondTextToShow(title);
				}
			}

			// Call detection matches English or Spanish wording in text and title. It broadcasts
			// only to receivers holding CALL_STATE_PERMISSION and marks Globals.isInACall,
			// whatever the WhatsApp switch says.
			if (pack.contains("com.whatsapp")) {
				Log.i(TAG, "pack contains whatsapp");

				if (text.contains("Incoming") || text.contains("entrante")) {
					Log.i(TAG, "on Incomming call");
					Intent waCall = new Intent();
					waCall.setAction("com.elnora.WHATSAPP_INCOMING_CALL");
					sendBroadcast(waCall, DrawOverLockScreen.CALL_STATE_PERMISSION);
					Globals.isInACall = true;
				}

				if (text.contains("Outgoing") || text.contains("saliente")) {
					Log.i(TAG, "on Incomming call");
					Globals.isInACall = true;
				}

				if (title.contains("Missed") || title.contains("perdida")) {

					Log.i(TAG, "on Missed call");
					Intent waCall = new Intent();
					waCall.setAction("com.elnora.WHATSAPP_MISSED_CALL");
					sendBroadcast(waCall, DrawOverLockScreen.CALL_STATE_PERMISSION);
				}

				if (text.contains("Ongoing") || text.contains("curso")) {

					Log.i(TAG, "on Ongoing call");
					Intent waCall = new Intent();
					waCall.setAction("com.elnora.WHATSAPP_ONGOING_CALL");
					sendBroadcast(waCall, DrawOverLockScreen.CALL_STATE_PERMISSION);
					Globals.isInACall = true;
				}
			}

			if (pack.contains("com.facebook") && facebookStatus) {
				Log.i(TAG, "pack contains fb");

				// The "Chat heads active" notification is not forwarded; the title is cleared and
				// the buffers are left unchanged.
				if (title != null && title.equals("Chat heads active")) {

					Log.i("TAG", "title equals true");
					title = "";
				} else {
					getTextToShow("Facebook");
					getSecondTextToShow(title);
				}
			}

			if (pack.contains("com.facebook")) {
				Log.i(TAG, "pack contains fb");

				if (text.contains("return to call") || text.contains("volver a la llamada")) {

					Log.i(TAG, "fb calling");
					Intent fbCall = new Intent();
					fbCall.setAction("com.elnora.FACEBOOK_INCOMING_CALL");
					sendBroadcast(fbCall, DrawOverLockScreen.CALL_STATE_PERMISSION);
					Globals.isInACall = true;
				}

				if (text.contains("missed a call") || text.contains("llamada perdida")) {

					Log.i(TAG, "fb missed");

					Intent fbCall = new Intent();
					fbCall.setAction("com.elnora.FACEBOOK_MISSED_CALL");
					sendBroadcast(fbCall, DrawOverLockScreen.CALL_STATE_PERMISSION);
				}
			}

			if (pack.contains("com.viber") && viberStatus) {
				// Call-in-progress notifications are not shown on the band; incoming and missed
				// calls are handled by the broadcast block below.
				if (!text.contains("Call in progress") && !text.contains("Llamada en curso")) {
					Log.i(TAG, "pack contains Viber");
					getTextToShow("Viber   ");
					getSecondTextToShow(title);
				}
			}
			if (pack.contains("com.viber")) {
				Log.i(TAG, "pack contains viber");
				if (text.contains("Incoming Viber call") || text.contains("Llam. Viber entrante")) {
					Log.i(TAG, "viber calling");
					Globals.isInACall = true;
					Intent viberCall = new Intent();

					viberCall.setAction("com.elnora.VIBER_INCOMING_CALL");
					sendBroadcast(viberCall, DrawOverLockScreen.CALL_STATE_PERMISSION);
				}
				if (title.contains("Missed Call") || text.contains("llamada perdida")) {
					Log.i(TAG, "viber missed");
					Intent viberCall = new Intent();

					viberCall.setAction("com.elnora.VIBER_MISSED_CALL");
					sendBroadcast(viberCall, DrawOverLockScreen.CALL_STATE_PERMISSION);
				}
			}

			if (pack.contains("jp.naver.line") && lineStatus) {
				Log.i(TAG, "pack contains Line");
				getTextToShow("Line    ");
				getSecondTextToShow(text);
			}

			if (pack.contains("jp.naver.line")) {
				Log.i(TAG, "pack contains Line");
				if (text.contains("Free call") || text.contains("Llamar gratis")) {
					Log.i(TAG, "line calling");
					Globals.isInACall = true;
					Intent lineCall = new Intent();
					lineCall.setAction("com.elnora.LINE_INCOMING_CALL");
					sendBroadcast(lineCall, DrawOverLockScreen.CALL_STATE_PERMISSION);
				}
				if (title.contains("Missed Call") || text.contains("Llamada perdida")) {
					Log.i(TAG, "line missed");
					Intent lineCall = new Intent();
					lineCall.setAction("com.elnora.LINE_MISSED_CALL");
					sendBroadcast(lineCall, DrawOverLockScreen.CALL_STATE_PERMISSION);
				}
			}
			if (pack.equals("com.google.android.gm") && gmailStatus) {
				Log.i(TAG, "pack contains gmail");
				getTextToShow("Gmail   ");
				// The second line falls back from text to ticker to title. If all three are empty,
				// only the label is written and the second buffer keeps its earlier contents.
				if (text != null && !"".equals(text)) {
					getSecondTextToShow(text);
				} else if (ticker != null && !"".equals(ticker)) {
					getSecondTextToShow(ticker);
				} else if (title != null && !"".equals(title)) {
					getSecondTextToShow(title);
				}
			}
			if (pack.equals("com.google.android.apps.maps") && mapsStatus) {
				Log.i(TAG, "pack contains maps");
				getTextToShow("Maps    ");
				getSecondTextToShow(text);
			}
			if (pack.equals("com.google.android.talk") && hangoutsStatus) {
				Log.i(TAG, "pack contains talk");
				getTextToShow("Hangouts");
				getSecondTextToShow(text);
			}
			// Hangouts call states are read from both text and title. Only the ongoing-call state
			// sets Globals.isInACall.
			if (pack.equals("com.google.android.talk")) {
				Log.i(TAG, "pack contains talk");

				if (text.contains("invited to a video call") || text.contains("Te invitaron a una")) {
					Intent hgCall = new Intent();
					hgCall.setAction("com.elnora.HANGOUTS_INCOMING_CALL");
					sendBroadcast(hgCall, DrawOverLockScreen.CALL_STATE_PERMISSION);
				}
				if (title.contains("Ongoing call") || title.contains("en curso")) {
					Intent hgCall = new Intent();
					hgCall.setAction("com.elnora.HANGOUTS_ONGOING_CALL");
					Globals.isInACall = true;
					sendBroadcast(hgCall, DrawOverLockScreen.CALL_STATE_PERMISSION);
				}
				if (text.contains("Missed") || text.contains("Llamada perdida")) {
					Intent hgCall = new Intent();
					hgCall.setAction("com.elnora.HANGOUTS_MISSED_CALL");
					sendBroadcast(hgCall, DrawOverLockScreen.CALL_STATE_PERMISSION);
				}
			}
			if (pack.equals("com.android.mms") && smsStatus) {
				Log.i(TAG, "pack contains mms");
				getTextToShow("SMS     ");
				getSecondTextToShow(text);
			}

			if (pack.contains("com.skype") && skypeStatus) {
				Log.i(TAG, "pack contains skype");
				getTextToShow("Skype   ");
				getSecondTextToShow(text);
			}

			if (pack.contains("com.mysms") && mysmsStatus) {
				Log.i(TAG, "pack contains MySMS");
				getTextToShow("MySMS   ");
				getSecondTextToShow(text);
			}
			if (pack.contains("com.snapchat") && snapchatStatus) {
				Log.i(TAG, "pack contains snapchat");
				getTextToShow("SnapChat   ");
				getSecondTextToShow(text);
			}
			if (pack.contains("com.instagram") && instagramStatus) {
				Log.i(TAG, "pack contains instagram");
				getTextToShow("Instagram");
				getSecondTextToShow(text);
			}
			if (pack.contains("com.linkedin") && linkedInStatus) {
				Log.i(TAG, "pack contains linkedIn");
				getTextToShow("LinkedIn");
				getSecondTextToShow(text);
			}

			Log.i(TAG, "Has text in notification " + notificationHasText);
			Log.i(TAG, "Disable Notification by interval time? " + noNotificationsTime);
			Log.i(TAG, "Is notifications global switch enabled?" + globalNotificationStatus);
			Log.i(TAG, "SSID " + ssid);
			Log.i(TAG, "wifi " + wifi);
			Log.i(TAG, "SSID IS EQUAL WIFI " + ssid.equals(wifi));

			// An empty SSID never matches, so notifications are only suppressed when connected to
			// the stored network.
			boolean ssidElement = false;
			if (!ssid.isEmpty() && ssid.equals(wifi)) {
				ssidElement = true;
			}

			boolean isPowerSaver = false;
			switch (PowerPlan()) {

			case "PowerSaver":
				isPowerSaver = true;
				break;
			case "Default":
				isPowerSaver = false;
				break;
			case "High":
				isPowerSaver = false;
				break;
			}
			Log.i(TAG, "Power saver battery plan " + isPowerSaver);

			// With contact display off in band_data, only the label frame is sent.
			if (notificationHasText && !noNotificationsTime && globalNotificationStatus && ssidElement == false && isPowerSaver == false) {
				Log.i(TAG, "Sending notification... ");
				sendFirstNotificationToBand();
				if (checkStatusContactInfo()) {
					sendSecondNotificationToBand();
				}
			} else {
				Log.i(TAG, "notification not sent");
				Log.i(TAG, "we need has name as true and it is: " + notificationHasText);
				Log.i(TAG, "we need noNotificationsTime as false and it is: " + noNotificationsTime);
				Log.i(TAG, "we need ssidElement as false and it is: " + ssidElement);
				Log.i(TAG, "Power Saver " + isPowerSaver);
			}
		}
	}

	/**
	 * Looks the number up through the contacts PhoneLookup filter and returns the first match's
	 * display name, or "?" when the cursor is null or empty.
	 */
	private String getContactDisplayNameByNumber(String number) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		String name = "?";

		ContentResolver contentResolver = getContentResolver();
		Cursor contactLookup = contentResolver.query(uri, new String[] { BaseColumns._ID, ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
		try {
			if (contactLookup != null && contactLookup.getCount() > 0) {
				contactLookup.moveToNext();
				name = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
			}
		} finally {
			if (contactLookup != null) {
				contactLookup.close();
			}
		}
		return name;
	}

	/**
	 * The getTextToShow method copies the characters of a string into the first text buffer,
	 * padding it with spaces up to 12 characters.
	 */
	private void getTextToShow(String appName) {
		Log.e(TAG, appName);
		char[] appNameCharArray = appName.toCharArray();
		int arrayLength = firstTextToShow.length;
		int arrayappName = appNameCharArray.length;
		// Longer strings are cut at 12 characters and shorter ones are padded with spaces. For
		// example, "Waze    " (8 characters) gains four more spaces.
		for (int i = 0; i < arrayLength; i++) {
			if (i < arrayappName) {
				firstTextToShow[i] = appNameCharArray[i];
			} else {
				firstTextToShow[i] = ' ';
			}
		}
		// This flag is what lets onNotificationPosted send; it is set even when the label is
		// empty.
		notificationHasText = true;
	}

	/**
	 * Fills the message buffer like getTextToShow; an empty string gives 12 spaces but still marks
	 * the notification as having text.
	 */
	private void getSecondTextToShow(String title) {
		char[] appNameCharArray = title.toCharArray();
		int arrayLength = secondTextToShow.length;
		int arrayappName = appNameCharArray.length;
		for (int i = 0; i < arrayLength; i++) {
			if (i < arrayappName) {
				secondTextToShow[i] = appNameCharArray[i];
			} else {
				secondTextToShow[i] = ' ';
			}
		}
		notificationHasText = true;
	}

	/**
	 * Fills the caller buffer used by the second phone frame, for example "+441234567890" (13
	 * characters) loses its last digit.
	 */
	private void getNumberToShow(String number) {
		char[] appNameCharArray = number.toCharArray();
		int arrayLength = numberToShow.length;
		int arrayNumber = appNameCharArray.length;
		for (int i = 0; i < arrayLength; i++) {
			if (i < arrayNumber) {
				numberToShow[i] = appNameCharArray[i];
			} else {
				numberToShow[i] = ' ';
			}
		}
		notificationHasText = true;
	}

	/**
	 * Writes the fixed 10-character label followed by two spaces into the phone label buffer.
	 */
	private void getPhoneCallTextShow() {
		Log.e(TAG, "Phone Call");
		char[] appNameCharArray = "Phone Call".toCharArray();
		int arrayLength = phoneCallToShow.length;
		int arrayNumber = appNameCharArray.length;
		for (int i = 0; i < arrayLength; i++) {
			if (i < arrayNumber) {
				phoneCallToShow[i] = appNameCharArray[i];
			} else {
				phoneCallToShow[i] = ' ';
			}
		}
		notificationHasText = true;
	}

	@SuppressLint("NewApi")
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		try {
			Bundle extras = sbn.getNotification().extras;
			// The "empty" default contains none of the phrases checked below, so a removal without
			// text broadcasts nothing except through the title-based Hangouts check.
			String text = "empty";
			String pack = sbn.getPackageName();
			if (extras.containsKey("android.title")) {
				CharSequence titleText = extras.getCharSequence("android.title");
				title = titleText != null ? titleText.toString() : "";
			}
			if (extras.containsKey("android.text") && extras.getCharSequence("android.text") != null) {
				text = extras.getCharSequence("android.text").toString();
			}
			Log.i(TAG, "Package:" + pack);

			if (pack.contains("com.whatsapp")) {

				if ((text.contains("Ongoing") || text.contains("curso") || text.contains("Incoming") || text.contains("entrante"))) {
					Intent waCall = new Intent();
					waCall.setAction("com.elnora.WHATSAPP_FINISHED_CALL");
					sendBroadcast(waCall, DrawOverLockScreen.CALL_STATE_PERMISSION);
					Globals.isInACall = false;
				}
			}

			if (pack.contains("com.facebook")) {

				if ((text.contains("return to call") || text.contains("volver a la llamada"))) {
					Log.i(TAG, "Facebook call finished");
					Intent fbCall = new Intent();
					fbCall.setAction("com.elnora.FACEBOOK_FINISHED_CALL");
					sendBroadcast(fbCall, DrawOverLockScreen.CALL_STATE_PERMISSION);
					Globals.isInACall = false;
				}
			}

			if (pack.equals("com.google.android.talk")) {

				if ((title.contains("Ongoing call") || title.contains("en curso"))) {
					Log.i(TAG, "Hangouts call finished");
					Intent fbCall = new Intent();
					fbCall.setAction("com.elnora.HANGOUTS_FINISHED_CALL");
					sendBroadcast(fbCall, DrawOverLockScreen.CALL_STATE_PERMISSION);
					Globals.isInACall = false;
				}
			}

			// Unlike onNotificationPosted, Viber is matched here by exact package name.
			if (pack.equals("com.viber.voip")) {

				if ((text.contains("Call in progress") || text.contains("Incoming") || text.contains("Llamada en curso") || text
						.contains("Llam. Viber entrante"))) {
					Log.i(TAG, "Viber call finished");
					Intent fbCall = new Intent();
					fbCall.setAction("com.elnora.VIBER_FINISHED_CALL");
					sendBroadcast(fbCall, DrawOverLockScreen.CALL_STATE_PERMISSION);
					Globals.isInACall = false;
				}
			}
			if (pack.contains("jp.naver.line")) {

				// For Line, a missed-call notification counts as finished too, as does the
				// free-call notification.
				if ((text.contains("Llamar gratis") || text.contains("Free call with") || text.contains("Missed call") || text.contains("Llamada perdida"))) {
					Log.i(TAG, "Line call finished");
					Intent fbCall = new Intent();
					fbCall.setAction("com.elnora.LINE_FINISHED_CALL");
					sendBroadcast(fbCall, DrawOverLockScreen.CALL_STATE_PERMISSION);
					Globals.isInACall = false;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends the label buffer only when the Bluetooth flag is set and the service exists; otherwise
	 * nothing happens. Any exception is logged.
	 */
	private void sendFirstNotificationToBand() {

		try {
			Log.e(TAG, "about to send first notification to the band");
			if (MyApplication.isBluetoothConnection && MyApplication.getInstance().mService != null) {
				Log.e(TAG, "Is bluetooth connected and service running");
				// Frame layout: byte 0 is 77 and byte 1 is the frame kind (2 here, 3 for the
				// message, 0 for the phone label, 1 for the caller, 5 for stop). Byte 2 is 12 when
				// text is present, bytes 3 to 14 are characters, and byte 15 is the checksum.
				// Without text, bytes 2 to 14 stay zero.
				byte[] by = new byte[16];
				by[0] = 77; // Begin flag
				by[1] = 2;
				if (notificationHasText) {
					by[2] = 12; // Length of text message
					by[3] = (byte) firstTextToShow[0]; // text. Use
														// corresponding
														// ASCII code
					by[4] = (byte) firstTextToShow[1];
					by[5] = (byte) firstTextToShow[2];
					by[6] = (byte) firstTextToShow[3];
					by[7] = (byte) firstTextToShow[4];
					by[8] = (byte) firstTextToShow[5];
					by[9] = (byte) firstTextToShow[6];
					by[10] = (byte) firstTextToShow[7];
					by[11] = (byte) firstTextToShow[8];
					by[12] = (byte) firstTextToShow[9];
					by[13] = (byte) firstTextToShow[10];
					by[14] = (byte) firstTextToShow[11];
				}
				// The checksum adds bytes 0 to 14 as signed values and keeps the low 8 bits. For
				// "Gmail   " the total is 77+2+12+490 for the letters +224 for seven spaces = 805,
				// and 805 & 0xff = 37.
				int sum = by[0];
				for (int i = 0; i < 14; i++) {
					sum += (byte) by[i + 1];
				}
				by[15] = (byte) (sum & 0xff);
				MyApplication.getInstance().mService.writeDataToPedometer(BluetoothLeService.UUID_PEDOMETER_SERVICE,
						BluetoothLeService.UUID_PEDOMETER_SEND, by);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same frame as the label send but with kind 3 and the message buffer; it relies on the
	 * buffers filled during the same onNotificationPosted call.
	 */
	private void sendSecondNotificationToBand() {
		try {
			Log.e(TAG, "about to send second to the band");
			if (MyApplication.isBluetoothConnection && MyApplication.getInstance().mService != null) {
				Log.e(TAG, "Is bluetooth connected and service running");
				byte[] by = new byte[16];
				by[0] = 77; // Begin flag
				by[1] = 3;
				if (notificationHasText) {
					by[2] = 12; // Length of text message
					by[3] = (byte) secondTextToShow[0]; // text. Use
														// corresponding
														// ASCII code
					by[4] = (byte) secondTextToShow[1];
					by[5] = (byte) secondTextToShow[2];
					by[6] = (byte) secondTextToShow[3];
					by[7] = (byte) secondTextToShow[4];
					by[8] = (byte) secondTextToShow[5];
					by[9] = (byte) secondTextToShow[6];
					by[10] = (byte) secondTextToShow[7];
					by[11] = (byte) secondTextToShow[8];
					by[12] = (byte) secondTextToShow[9];
					by[13] = (byte) secondTextToShow[10];
					by[14] = (byte) secondTextToShow[11];
				}
				int sum = by[0];
				for (int i = 0; i < 14; i++) {
					sum += (byte) by[i + 1];
				}
				by[15] = (byte) (sum & 0xff);
				MyApplication.getInstance().mService.writeDataToPedometer(BluetoothLeService.UUID_PEDOMETER_SERVICE,
						BluetoothLeService.UUID_PEDOMETER_SEND, by);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Unlike the notification senders, this has no try block, so an exception propagates into the
	 * timer task. Each frame sent adds one to times, and with no connection it sets times to 3 so
	 * the timer stops.
	 */
	private void sendFirstPhoneNotificationToBand() {
		if (MyApplication.isBluetoothConnection && MyApplication.getInstance().mService != null) {
			Log.e(TAG, "Is bluetooth connected and service running");
			byte[] by = new byte[16];
			by[0] = 77; // Begin flag
			by[1] = 0;
			by[2] = 12; // Length of text message
			by[3] = (byte) phoneCallToShow[0]; // text. Use corresponding ASCII
												// code
			by[4] = (byte) phoneCallToShow[1];
			by[5] = (byte) phoneCallToShow[2];
			by[6] = (byte) phoneCallToShow[3];
			by[7] = (byte) phoneCallToShow[4];
			by[8] = (byte) phoneCallToShow[5];
			by[9] = (byte) phoneCallToShow[6];
			by[10] = (byte) phoneCallToShow[7];
			by[11] = (byte) phoneCallToShow[8];
			by[12] = (byte) phoneCallToShow[9];
			by[13] = (byte) phoneCallToShow[10];
			by[14] = (byte) phoneCallToShow[11];

			int sum = by[0];
			for (int i = 0; i < 14; i++) {
				sum += (byte) by[i + 1];
			}
			by[15] = (byte) (sum & 0xff);

			MyApplication.getInstance().mService.writeDataToPedometer(BluetoothLeService.UUID_PEDOMETER_SERVICE,
					BluetoothLeService.UUID_PEDOMETER_SEND, by);
			times += 1;
		} else {
			times = 3;
		}
	}

	/**
	 * Sends the caller buffer with kind 1 and counts it toward the same two-frame limit as the
	 * label frame.
	 */
	private void sendSecondPhoneNotificationToBand() {
		if (MyApplication.isBluetoothConnection && MyApplication.getInstance().mService != null) {
			Log.e(TAG, "Is bluetooth connected and service running");
			byte[] by = new byte[16];
			by[0] = 77; // Begin flag
			by[1] = 1;
			by[2] = 12; // Length of text message
			by[3] = (byte) numberToShow[0]; // text. Use corresponding ASCII
											// code
			by[4] = (byte) numberToShow[1];
			by[5] = (byte) numberToShow[2];
			by[6] = (byte) numberToShow[3];
			by[7] = (byte) numberToShow[4];
			by[8] = (byte) numberToShow[5];
			by[9] = (byte) numberToShow[6];
			by[10] = (byte) numberToShow[7];
			by[11] = (byte) numberToShow[8];
			by[12] = (byte) numberToShow[9];
			by[13] = (byte) numberToShow[10];
			by[14] = (byte) numberToShow[11];

			int sum = by[0];
			for (int i = 0; i < 14; i++) {
				sum += (byte) by[i + 1];
			}
			by[15] = (byte) (sum & 0xff);
			MyApplication.getInstance().mService.writeDataToPedometer(BluetoothLeService.UUID_PEDOMETER_SERVICE,
					BluetoothLeService.UUID_PEDOMETER_SEND, by);
			times += 1;
		} else {
			times = 3;
		}
	}

	/**
	 * Sends kind 5 with no text, so its checksum is just 77+5 = 82.
	 */
	private void stopPhoneNotificationToBand() {
		// The ring timer would otherwise send the call display again after this stop.
		if (T != null) {
			T.cancel();
		}
		if (MyApplication.isBluetoothConnection) {
			byte[] by = new byte[16];
			by[0] = 77; // Begin flag
			by[1] = 5;
			int sum = by[0];
			for (int i = 0; i < 14; i++) {
				sum += (byte) by[i + 1];
			}
			by[15] = (byte) (sum & 0xff);

			MyApplication.getInstance().mService.writeDataToPedometer(BluetoothLeService.UUID_PEDOMETER_SERVICE,
					BluetoothLeService.UUID_PEDOMETER_SEND, by);
		}
	}

	@Override
	public void onDestroy() {
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
		stopSelf();
	}

	/**
	 * Returns true only when band_data has a row whose notification_display_contact is 1. An empty
	 * table, a null cursor or an exception gives false, and an empty table also calls
	 * saveBandData.
	 */
	private boolean checkStatusContactInfo() {
		boolean displayContact = true;
		Cursor bandData = databaseHelper.selectEverything("band_data");
		try {
			if (bandData != null && bandData.getCount() > 0) {
				bandData.moveToFirst();
				if (bandData.getInt(bandData.getColumnIndex("notification_display_contact")) != 1) {
					displayContact = false;
				}
			} else {
				displayContact = false;
				databaseHelper.saveBandData();
			}
		} catch (Exception ex) {
			displayContact = false;
			ex.printStackTrace();
		}finally {
			bandData.close();
			databaseHelper.database.close();
		}

		return displayContact;
	}

	/**
	 * Reads the device row for "1" and "Blutooth" through a new helper that replaces the field. It
	 * maps power_plan 0, 1 and 2 to "PowerSaver", "Default" and "High"; any other value, or no
	 * row, gives "Default".
	 */
	private String PowerPlan() {
		String localPlan = "Default";
		Cursor deviceData = null;
		databaseHelper = new PwdDatabaseHelper(this);
		try {
			deviceData = databaseHelper.getDeviceData("1", "Blutooth");
			if (deviceData.moveToFirst()) {
				// The integer is turned into a string so the switch below can map it by value; for
				// example, 2 becomes "2" and then "High".
				localPlan = deviceData.getInt(deviceData.getColumnIndex("power_plan")) + "";
				switch (localPlan) {
				case "0":
					localPlan = "PowerSaver";
					break;
				case "1":
					localPlan = "Default";
					break;
				case "2":
					localPlan = "High";
					break;
				default:
					localPlan = "Default";
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally {
			deviceData.close();
			databaseHelper.database.close();
		}
		return localPlan;
	}

	/**
	 * Dumps the current logcat buffer, keeps the lines that contain this process id, and writes
	 * them to a date-named file in external storage after deleting any file of that name. The File
	 * is returned even when writing failed, which is only reported by a toast.
	 */
	private File extractLogToFileAndWeb() {
		Date datum = new Date();

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String setdate = df.format(datum) + "NotificationsAppLog.log";

		File logFile = new File(Environment.getExternalStorageDirectory(), setdate);

		if (logFile.exists()) {
			logFile.delete();
		}

		int pid = android.os.Process.myPid();
		String command = "";
		String firstprocesscmd = "logcat -d -v threadtime *:*";
		String processId = Integer.toString(pid);
		try {
			command = firstprocesscmd;

			Process process = Runtime.getRuntime().exec(command);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			StringBuilder log = new StringBuilder();
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				// The process id is matched as plain text, so any line containing those digits
				// anywhere is kept.
				if (line.contains(processId)) {
					if (line != null) {
						log.append(line);
						log.append("\n");
					}
				}
			}

			FileWriter out = new FileWriter(logFile);
			out.write(log.toString());
			out.close();

		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();

		}
		return logFile;
	}

}
