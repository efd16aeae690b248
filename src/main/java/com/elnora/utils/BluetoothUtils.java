/*
 * Builds small command frames for a connected band and hands them to MyApplication's mService
 * through writeDataToPedometer, always on the same service and send characteristic. Most frames
 * are 16 bytes: byte 0 is a command code, byte 1 usually a parameter, and byte 15 the low 8 bits
 * of the byte-wrapped sum of bytes 0 to 14. Other senders pass a single int code instead, after
 * first filling shared static fields in TransmitData (devideID, userInfo, setDataGoald), so those
 * fields must be set before the call. Each write is skipped unless mService is non-null and
 * MyApplication.isBluetoothConnection is true, while local and shared state is still updated.
 */
package com.elnora.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.j_style_Pro.b005.tool.TransmitData;
import com.elnora.lycoslife.R;
import com.prilalia.utils.Globals;

public class BluetoothUtils {

	/**
	 * Reassigned on every isBluetoothEnable call; it stays null on hardware without Bluetooth, so
	 * readers must check it first.
	 */
	public static BluetoothAdapter mBluetoothAdapter = null;
	private static final String TAG = BluetoothUtils.class.getName();
	
	
	/**
	 * Returns a three-state code rather than a boolean: 0 when getDefaultAdapter gives no adapter,
	 * 1 when an adapter exists but is off, 2 when it is on.
	 */
	public static int isBluetoothEnable()
	{
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			int mIsBluetoothEnabled = 0;

			if (mBluetoothAdapter == null) {
				// Device does not support Bluetooth
				
				mIsBluetoothEnabled = 0;
			} else {
				if (!mBluetoothAdapter.isEnabled()) {
					// Bluetooth is not enabled
					mIsBluetoothEnabled = 1;
				} else {
					// Bluetooth is enabled
					mIsBluetoothEnabled = 2;
				}
			}
			Log.i(TAG, "is bluetooth hardware enabled? " + mIsBluetoothEnabled);
			return mIsBluetoothEnabled;
	}
	
	/**
	 * The formatted local time is only logged; the band is sent the single code 0x01.
	 */
	public static void setTime() { 
		long timeReceived = System.currentTimeMillis();
		CharSequence s = DateFormat.format("yyyy-MM-dd  HH:mm:ss", timeReceived);
		Log.i(TAG, s.toString());
		// Globals.recentlyUpgrated is cleared only when the write was actually attempted, so it
		// stays set while disconnected.
		if (MyApplication.getInstance().mService != null
				&& MyApplication.isBluetoothConnection) {  
			MyApplication
					.getInstance()
					.mService
					.writeDataToPedometer(
							BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND,
							0x01);
			Globals.recentlyUpgrated = false;
		}

		if (!MyApplication.isBluetoothConnection) {

		}
	}
	
	/**
	 * On a valid name, the characters are kept in TransmitData even when no band is connected, and
	 * the restart toast is shown in both cases.
	 */
	public static void SetDeviceName(String deviceName, Context context) {
		Log.e(TAG, "Set Device Name"+deviceName);
		// Names must have 1 to 14 counted units; anything else only shows a toast. The char array
		// holds the name's characters.
		if (appUtils.getWordCount(deviceName) > 14
				|| "".equals(deviceName)
				|| appUtils.getWordCount(deviceName) == 0) {
			Toast.makeText(context,
					context.getResources().getString(R.string.set_IDValue),
					Toast.LENGTH_LONG).show();
		} else {
			TransmitData.devideID = new char[deviceName.length()];
			for (int i = 0; i < deviceName.length(); i++) {
				TransmitData.devideID[i] = deviceName.charAt(i);
			}
			// Order matters: code 0x3d is written first, then the 0x2e frame, then the link is
			// dropped with disconnect on MyApplication.mDevice.
			if (MyApplication.getInstance().mService != null
					&& MyApplication.isBluetoothConnection) {
				MyApplication
						.getInstance()
						.mService
						.writeDataToPedometer(
								BluetoothLeService.UUID_PEDOMETER_SERVICE,
								BluetoothLeService.UUID_PEDOMETER_SEND, 0x3d); // x3d
				// With bytes 1 to 14 zero, the checksum is just byte 0, so byte 15 is 0x2e.
				byte by[] = new byte[16];
				by[0] = 0x2e;
				int sum = by[0];
				for (int i = 1; i < 15; i++) {
					by[i] = 0x00;
				}

				by[15] = (byte) (sum & 0xff);
				MyApplication.getInstance().mService.writeDataToPedometer(
						BluetoothLeService.UUID_PEDOMETER_SERVICE,
						BluetoothLeService.UUID_PEDOMETER_SEND, by);

				MyApplication.getInstance().mService
						.disconnect(MyApplication.mDevice);

			}
			Toast.makeText(context, R.string.restart_notice, Toast.LENGTH_LONG)
					.show();
		}
	}
	
	
	
	
	/**
	 * An empty string sends nothing; a null string throws NullPointerException at isEmpty.
	 */
	public static void setPreferredUnits(String preferredUnitsFromDB) {
		
		byte[] tmpBytes;
		if (!preferredUnitsFromDB.isEmpty()) {
			tmpBytes = new byte[16];
			tmpBytes[0] = 15;
			// Only the exact string "Imperial" maps to 1; any other non-empty value, including
			// other casing, maps to 0.
			if (preferredUnitsFromDB.equals("Imperial")) {
				tmpBytes[1] = 1;
			} else {
				tmpBytes[1] = 0;
			}
			// Example: "Imperial" gives 15 + 1 = 16 in byte 15; any other value gives 15.
			int sum = (byte) (tmpBytes[0] + tmpBytes[1]);
			for (int i = 2; i < 16; i++) {
				tmpBytes[i] = 0;
			}
			tmpBytes[15] = (byte) (sum & 0xff);

			if (MyApplication.getInstance().mService != null 
					&& MyApplication.isBluetoothConnection)
				MyApplication
						.getInstance()
						.mService
						.writeDataToPedometer(
								BluetoothLeService.UUID_PEDOMETER_SERVICE,
								BluetoothLeService.UUID_PEDOMETER_SEND,
								tmpBytes);
		}
	}
	
	/**
	 * Sends command 55, then, when connected, a second command-15 frame whose parameter is always
	 * 0, the same frame setPreferredUnits builds for a non-Imperial value.
	 */
	public static void setDeviceTimeFormat(String timeFormatFromDB) {
		
		byte[] tmpbytes = new byte[16];
		tmpbytes[0] = 55;
		// Only the exact text "12 hrs" selects 0; anything else, including null-free variants like
		// "12 hr", selects 1.
		if (timeFormatFromDB.equals("12 hrs")) {
			tmpbytes[1] = 0;
		} else {
			tmpbytes[1] = 1;
		}
		// The loop adds bytes 1 to 14; since only byte 1 may be non-zero, "12 hrs" gives 55 and
		// the other choice gives 56.
		int sum = tmpbytes[0];
		for (int i = 0; i < 15 - 1; i++) {
			sum = (byte) (tmpbytes[i + 1] + sum);
		}
		tmpbytes[15] = (byte) (sum & 0xff);
		if (MyApplication.getInstance().mService != null 
				&& MyApplication.isBluetoothConnection) { 
			MyApplication
					.getInstance()
					.mService
					.writeDataToPedometer(
							BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND, tmpbytes);
			
			byte []tmpBytes=new byte[16];
			tmpBytes[0]=15;
			tmpBytes[1]=0;
			int sum2=(byte)(tmpBytes[0]+tmpBytes[1]);
			for(int i=2;i<16;i++){
				tmpBytes[i]=0;
			}
			tmpBytes[15]=(byte) (sum2& 0xff);
			MyApplication
					.getInstance()
					.mService
					.writeDataToPedometer(
							BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND, tmpBytes);
			
		}
	}
	
	
	/**
	 * Every FromDB argument is read with equals, so a null unit or gender string throws
	 * NullPointerException; gender is read even when validation fails.
	 */
	public static void saveBasicdata(String heightFromDB,
			String weightFromDB, String lengthFromDB, String ageFromDB,
			String length_unitsFromDB, String height_unitsFromDB,
			String weight_unitsFromDB, String genderFromDB) {

		String heightStr = null;
		String weightStr = null;
		String lengthStr = null;
		// The conversion and send run only when height, weight, length and age are all non-null
		// and non-empty; unit strings are checked only inside this block.
		if (heightFromDB != null 
				&& weightFromDB != null
				&& lengthFromDB != null 
				&& ageFromDB != null
				&& !"".equals(heightFromDB) 
				&& !"".equals(weightFromDB)
				&& !"".equals(lengthFromDB)
				&& !"".equals(ageFromDB)) {

			// convert ft to centi meter
			String cmlenthStr = null;
			heightStr = heightFromDB;
			weightStr = weightFromDB;
			lengthStr = lengthFromDB;
			if (length_unitsFromDB.equals("ft")) {

				// The value is split on a single space: "5 10" gives feet "5" and inch "10", "6"
				// gives feet "6" and inch "0", and three or more parts leave both at "0".
				String[] full = lengthFromDB.split(" ");
				String feet = "0";
				String inch = "0";
				if (full.length == 2) {
					feet = full[0];
					inch = full[1];
				} else if (full.length == 1) {
					feet = full[0];
					inch = "0";
				}
				// The result of appUtils.f2c is truncated to int before it becomes the string sent
				// as length.
				cmlenthStr = String.valueOf((int) appUtils.f2c(
						feet, inch));
				lengthStr = cmlenthStr;
			}

			// convert ft to centimeter
			if (height_unitsFromDB.equals("ft")) {

				String[] full = heightFromDB.split(" ");
				String feet = "0";
				String inch = "0";
				if (full.length == 2) {
					feet = full[0];
					inch = full[1];
				} else if (full.length == 1) {
					feet = full[0];
					inch = "0";
				}
				cmlenthStr = String.valueOf((int) appUtils.f2c(
						feet, inch));

				heightStr = cmlenthStr;
			}

			// convert lb to kg
			if (weight_unitsFromDB.equals("Lbs")) {
				// Double.parseDouble throws NumberFormatException for a non-numeric weight, which
				// leaves userInfo and the MyApplication fields unchanged.
				cmlenthStr = String.valueOf((int) appUtils
						.lb2Kg(Double.parseDouble(weightFromDB)));
				weightStr = cmlenthStr;
			}

			// Removing all of the list's own elements empties it, so the five entries below always
			// land at indices 0 to 4 in the order height, weight, length, age, gender.
			TransmitData.userInfo.removeAll(TransmitData.userInfo);
			TransmitData.userInfo.add(heightStr);
			TransmitData.userInfo.add(weightStr);
			TransmitData.userInfo.add(lengthStr);
			TransmitData.userInfo.add(ageFromDB);
			// Only "Male" becomes "1"; every other value, including an empty string, becomes "0".
			if (genderFromDB.equals("Male")) {
				TransmitData.userInfo.add("1");
			} else {
				TransmitData.userInfo.add("0");
			}
			Log.i(TAG, "user info:" + TransmitData.userInfo.toString());

			if (MyApplication.getInstance().mService != null
					&& MyApplication.isBluetoothConnection) {
				MyApplication
						.getInstance()
						.mService
						.writeDataToPedometer(
								BluetoothLeService.UUID_PEDOMETER_SERVICE,
								BluetoothLeService.UUID_PEDOMETER_SEND,
								0x02);
			}
		}
		
		// These run whether or not validation passed; on failure height, weight and steps become
		// null while age keeps the raw argument.
		MyApplication.userHeight = heightStr;
		MyApplication.userWeight = weightStr;
		MyApplication.userSteps = lengthStr;
		MyApplication.userAge = ageFromDB;
		if (genderFromDB.equals("Male")) {
			MyApplication.userSex = "1";
		} else {
			MyApplication.userSex = "0";
		}
		
	}
	
	/**
	 * The goal is stored in TransmitData.setDataGoald before code 0x0b is written, and it is
	 * stored even while disconnected.
	 */
	public static void setDailyGoal(String dailyGoalFromDB) {
		if (!dailyGoalFromDB.isEmpty()) {
			Log.e(TAG, "Daily goadl to send:" + dailyGoalFromDB);
			// Integer.valueOf throws NumberFormatException for non-numeric text; an empty string
			// falls back to 10000 instead.
			TransmitData.setDataGoald = Integer.valueOf(dailyGoalFromDB);
			
		} else {
			Log.e(TAG, "Daily goadl to send:" + "10000");
			TransmitData.setDataGoald = 10000;
		}
		if (MyApplication.getInstance().mService != null
				&& MyApplication.isBluetoothConnection) {
			MyApplication
					.getInstance()
					.mService
					.writeDataToPedometer(
							BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND,
							0x0b);
		}
	}
	
	/**
	 * Command 38 with no parameter; byte 15 equals 38.
	 */
	public static void getActivityAlarm() {
		Log.i(TAG, "getActivityAlarm");
		byte[] tmpBytes = new byte[16];
		tmpBytes[0] = 38;
		int sum = tmpBytes[0];
		for (int i = 1; i < 16; i++) {
			tmpBytes[i] = 0;
		}
		tmpBytes[15] = (byte) (sum & 0xff);
		if (MyApplication.getInstance().mService != null 
				&& MyApplication.isBluetoothConnection) { 
			MyApplication
					.getInstance()
					.mService
					.writeDataToPedometer(
							BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND, tmpBytes);
		}
	}
	/**
	 * The parameter is cast to byte, so only its low 8 bits survive: 300 is sent as 44.
	 */
	public static void sendVibrateTime(int vibrateTime) {
		if (MyApplication.getInstance().mService != null
				&& MyApplication.isBluetoothConnection) {
			byte[] buffer = new byte[16];
			buffer[0] = 83;
			buffer[1] = (byte) vibrateTime;
			// Example with vibrateTime 200: byte 1 is -56, the sum is 83 + (-56) = 27, and byte 15
			// is 27.
			int sum = (byte) (buffer[0]);
			for (int i = 0; i < 15 - 1; i++) {
				sum = (byte) (buffer[i + 1] + sum);
			}
			buffer[15] = (byte) (sum & 0xff);
			if (MyApplication.getInstance().mService != null && MyApplication.isBluetoothConnection)
				MyApplication
						.getInstance()
						.mService
						.writeDataToPedometer(
								BluetoothLeService.UUID_PEDOMETER_SERVICE,
								BluetoothLeService.UUID_PEDOMETER_SEND,
								buffer);
		}
	}
	
	/**
	 * Command 81 with isDisplay in byte 1; the checksum is 81 plus that byte, wrapped to 8 bits.
	 */
	public static void sendDisplayActivity(int isDisplay) {
		if (MyApplication.getInstance().mService != null
				&& MyApplication.isBluetoothConnection) {

			byte[] buffer = new byte[16];

			buffer[0] = 81;
			buffer[1] = (byte) isDisplay;

			int sum = (byte) (buffer[0]);
			for (int i = 0; i < 15 - 1; i++) {
				sum = (byte) (buffer[i + 1] + sum);
			}

			buffer[15] = (byte) (sum & 0xff);
			if (MyApplication.getInstance().mService != null && MyApplication.isBluetoothConnection)
				MyApplication
						.getInstance()
						.mService
						.writeDataToPedometer(
								BluetoothLeService.UUID_PEDOMETER_SERVICE,
								BluetoothLeService.UUID_PEDOMETER_SEND,
								buffer);

		}

	}
	
	public static void bandFactoryReset() {
		Log.i(TAG, "about to stop phone notification to the band");
		
		// Like the other senders, this one checks the connection flag and mService before using
		// mService.
		if (MyApplication.getInstance().mService != null
				&& MyApplication.isBluetoothConnection) {
			byte[] tmpBytes = new byte[16];
			tmpBytes[0] = 18;
			// The loop also adds byte 15, which is still 0 here, so byte 15 ends up as 18.
			int sum = tmpBytes[0];
			for (int i = 0; i < 16 - 1; i++) {
				sum = (byte) (tmpBytes[i + 1] + sum);
			}

			tmpBytes[15] = (byte) (sum & 0xff);
			MyApplication
					.getInstance()
					.mService
					.writeDataToPedometer(
							BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND,
							tmpBytes);
		}
	}
	
	/**
	 * Device switch to 24H format
	 */
	public static void changeTo_24H_Format() { 
		// isUSA is cleared before the connection check, so it changes even when nothing is sent.
		MyApplication.isUSA = false;
		byte by[] = new byte[16];
		by[0] = 55;
		by[1] = 1;

		int sum = by[0];
		// Adds bytes 1 to 14: 55 + 1 gives a checksum of 56.
		for (int i = 0; i < 16 - 2; i++) {
			sum = (byte) (by[i + 1] + sum);
		}

		by[15] = (byte) (sum & 0xff);// 校验位
		if (MyApplication.getInstance().mService != null 
				&& MyApplication.isBluetoothConnection) {
			MyApplication
					.getInstance()
					.mService
					.writeDataToPedometer(
							BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND, by);
			
			// After the 55 frame, a command-15 frame with parameter 0 is sent; its checksum is 15.
			byte []tmpBytes=new byte[16];
			tmpBytes[0]=15;
			tmpBytes[1]=0;
			int sum2=(byte)(tmpBytes[0]+tmpBytes[1]);
			for(int i=2;i<16;i++){
				tmpBytes[i]=0;
			}
			tmpBytes[15]=(byte) (sum2& 0xff);
			MyApplication
					.getInstance()
					.mService
					.writeDataToPedometer(
							BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND, tmpBytes);
			
		}
	}

	/**
	 * Device switch to 12H format
	 */
	public static void changeTo_12H_Format() { 
		// isUSA is set before the connection check, so it changes even when nothing is sent.
		MyApplication.isUSA = true;
		byte by[] = new byte[16];
		by[0] = 55;
		by[1] = 0;

		int sum = by[0];
		for (int i = 0; i < 16 - 2; i++) {
			sum = (byte) (by[i + 1] + sum);
		}

		by[15] = (byte) (sum & 0xff);// 校验位
		if (MyApplication.getInstance().mService != null 
				&& MyApplication.isBluetoothConnection) {
			MyApplication
					.getInstance()
					.mService
					.writeDataToPedometer(
							BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND, by);
			
			// Mirrors changeTo_24H_Format but with parameter 1 here: 15 + 1 gives a checksum of
			// 16, while the preceding 55/0 frame has checksum 55.
			byte []tmpBytes=new byte[16];
			tmpBytes[0]=15;
			tmpBytes[1]=1;
			int sum2=(byte)(tmpBytes[0]+tmpBytes[1]);
			for(int i=2;i<16;i++){
				tmpBytes[i]=0;
			}
			tmpBytes[15]=(byte) (sum2& 0xff);
			MyApplication
					.getInstance()
					.mService
					.writeDataToPedometer(
							BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND, tmpBytes);
			
		}
	}
	
	/**
	 * Command 56 with no parameter; byte 15 equals 56.
	 */
	public static void readDeviceTimeMode() {
		Log.e(TAG, "@readDeviceTimeMode");
		byte by[] = new byte[16];
		by[0] = 56;
		int sum = by[0];
		for (int i = 0; i < 16 - 2; i++) {
			sum = (byte) (by[i + 1] + sum);
		}

		by[15] = (byte) (sum & 0xff);// 校验位
		if (MyApplication.getInstance().mService != null
				&& MyApplication.isBluetoothConnection) { 
			MyApplication
					.getInstance()
					.mService
					.writeDataToPedometer(
							BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND, by);
		}
	}
	
	
	/**
	 * Unlike SetDeviceName, there is no length check and no toast; a null argument throws
	 * NullPointerException at length(), after Globals.deviceName has already been set to null.
	 */
	public static void SetDeviceId(String deviceNameSet) {
		Globals.deviceName = deviceNameSet;
		final String deviceName = Globals.deviceName;

		Log.i("TAG", "deviceName:"+deviceName) ;
		
			TransmitData.devideID = new char[deviceName.length()];
			for (int i = 0; i < deviceName.length(); i++) {
				TransmitData.devideID[i] = deviceName.charAt(i);
			}
			// Same order as SetDeviceName: code 0x3d, then the 0x2e frame, then disconnect.
			if (MyApplication.getInstance().mService != null
					&& MyApplication.isBluetoothConnection) {
				MyApplication
						.getInstance()
						.mService
						.writeDataToPedometer(
								BluetoothLeService.UUID_PEDOMETER_SERVICE,
								BluetoothLeService.UUID_PEDOMETER_SEND, 0x3d); // x3d
				byte by[] = new byte[16];
				by[0] = 0x2e;
				int sum = by[0];
				for (int i = 1; i < 15; i++) {
					by[i] = 0x00;
				}

				by[15] = (byte) (sum & 0xff);
				MyApplication.getInstance().mService.writeDataToPedometer(
						BluetoothLeService.UUID_PEDOMETER_SERVICE,
						BluetoothLeService.UUID_PEDOMETER_SEND, by);

				MyApplication.getInstance().mService
						.disconnect(MyApplication.mDevice);

			}
		
	}
	
	public static void switchDisplay180Direction(){
		byte []  dispayDirection180 = new byte [16];
		dispayDirection180[0]=-124;
		dispayDirection180[1]=1;
		// Example: -124 + 1 = -123, so byte 15 holds 0x85.
		dispayDirection180[15]=getCRCvalue(dispayDirection180);
		if (MyApplication.getInstance().mService != null
				&& MyApplication.isBluetoothConnection) {
			MyApplication
					.getInstance()
					.mService
					.writeDataToPedometer(
							BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND, dispayDirection180);
		}
	}
	
	public static void switchDisplayNormalDirection(){
		// Same command as switchDisplay180Direction with parameter 0, so the checksum equals byte
		// 0, -124.
		byte []  dispayDirectionNormal = new byte [16];
		dispayDirectionNormal[0]=-124;
		dispayDirectionNormal[1]=0;
		dispayDirectionNormal[15]=getCRCvalue(dispayDirectionNormal);
		if (MyApplication.getInstance().mService != null
				&& MyApplication.isBluetoothConnection) {
			MyApplication
					.getInstance()
					.mService
					.writeDataToPedometer(
							BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND, dispayDirectionNormal);
		}
	}
	
	/**
	 * Command -123 with a zero parameter; the checksum equals byte 0.
	 */
	public static void getOrientationFromBand(){
		byte []  getDisplayDirection = new byte [16];
		getDisplayDirection[0]=-123;
		getDisplayDirection[1]=0;
		getDisplayDirection[15]=getCRCvalue(getDisplayDirection) ;
		if (MyApplication.getInstance().mService != null
				&& MyApplication.isBluetoothConnection) {
			MyApplication
					.getInstance()
					.mService
					.writeDataToPedometer(
							BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND, getDisplayDirection);
		}
	}
	
	/**
	 * Sums all bytes from index 0 to the last, wrapping to a byte at each step, so index 15 must
	 * still be 0 when called or its old value is added in.
	 */
	private static byte getCRCvalue(byte [] arr){
		int sum = (byte) arr[0];
		for (int i = 0; i < arr.length - 1; i++) {
			sum = (byte) (arr[i + 1] + sum);
		}
		return (byte) (sum & 0xff);
	}
	
	/**
	 * Builds the same command-39 frame as getFirmwareVersion, with checksum 39.
	 */
	public static void getVersionFromBand(){
		byte []  getVersionCode = new byte [16];
		getVersionCode[0]=39;
		int sum = getVersionCode[0];
		for (int i = 1; i < 16; i++) {
			getVersionCode[i] = 0;
		}
		getVersionCode[15] = (byte) (sum & 0xff);
		if (MyApplication.getInstance().mService != null
				&& MyApplication.isBluetoothConnection) {
			MyApplication
					.getInstance()
					.mService
					.writeDataToPedometer(
							BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND, getVersionCode);
		}
	}
	
	/**
	 * Command 19 with no parameter; byte 15 equals 19.
	 */
	public static void getBatteryPercent(){
		byte []  getBatteryPercentArr = new byte [16];
		getBatteryPercentArr[0]=19;
		int sum = getBatteryPercentArr[0];
		for (int i = 1; i < 16; i++) {
			getBatteryPercentArr[i] = 0;
		}
		getBatteryPercentArr[15] = (byte) (sum & 0xff);
		
		if (MyApplication.getInstance().mService != null
				&& MyApplication.isBluetoothConnection) {
			MyApplication
					.getInstance()
					.mService
					.writeDataToPedometer(
							BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND, getBatteryPercentArr);
		}
	}
	
	/**
	 * get firmware version from band
	 */
	public static void getFirmwareVersion() {

		// Any exception while building or sending is caught and printed, so callers never see it.
		try {
			byte by[] = new byte[16];
			by[0] = 39;
			int sum = by[0];
			for (int i = 1; i < 16; i++) {
				by[i] = 0;
			}
			by[15] = (byte) (sum & 0xff);
			if (MyApplication.getInstance().mService != null
					&& MyApplication.isBluetoothConnection) {
				MyApplication
						.getInstance()
						.mService
						.writeDataToPedometer(
								BluetoothLeService.UUID_PEDOMETER_SERVICE,
								BluetoothLeService.UUID_PEDOMETER_SEND, by);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The same value fills bytes 1 to 4; each copy keeps only its low 8 bits.
	 */
	public static void sendDisplayTimeToBand(int timeToDisplay){
		byte[] buffer1 = new byte[16];
		buffer1[0] = 13;
		buffer1[1] = (byte) timeToDisplay;
		buffer1[2] = (byte) timeToDisplay;
		buffer1[3] = (byte) timeToDisplay;
		buffer1[4] = (byte) timeToDisplay;
		// Example with 60: 13 + 60 + 60 + 60 + 60, wrapped at each step, ends at -3, so byte 15 is
		// 0xFD.
		int sum = (byte) (buffer1[0]);
		for (int i = 0; i < 15 - 1; i++) {
			sum = (byte) (buffer1[i + 1] + sum);
		}
		buffer1[15] = (byte) (sum & 0xff);
		
		if (MyApplication.getInstance().mService != null
				&& MyApplication.isBluetoothConnection) {
			MyApplication
					.getInstance()
					.mService
					.writeDataToPedometer(
							BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND,
							buffer1);
		}
	}
	
	/**
	 * Sends the single int code 9; stopRealTimeMeterMode sends 10 under the same guard.
	 */
	public static void startRealTimeMeterMode(){
		if (MyApplication.isBluetoothConnection
				&& MyApplication.getInstance().mService != null) {
			MyApplication
					.getInstance()
					.mService
					.writeDataToPedometer(
							BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND, 9);
		}
	}
	
	public static void stopRealTimeMeterMode(){
		if (MyApplication.isBluetoothConnection
				&& MyApplication.getInstance().mService != null) {
			MyApplication
					.getInstance()
					.mService
					.writeDataToPedometer(
							BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND, 10);
		}
	}
	
	
	
}
