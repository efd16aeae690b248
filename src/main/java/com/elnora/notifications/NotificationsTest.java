/*
 * Test screen that builds fixed 16-byte command packets and writes them to a connected band
 * through the application's Bluetooth LE service. Click handlers pick a packet from the clicked
 * view's id. For a text notification, getTextToShow first loads up to twelve characters into the
 * shared textToShow buffer, and a send method then copies that buffer into bytes 3 to 14. Every
 * packet ends with a one-byte checksum, the 8-bit wrapped sum of bytes 0 to 14. The send methods
 * share the volatile times counter with the version-query timer: each write adds one, and a
 * missing connection sets it to 3.
 */
package com.elnora.notifications;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.elnora.lycoslife.R;
import com.elnora.model.ElnoraLifeData;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationsTest extends ActionBarActivity {

	private static final String TAG = NotificationsTest.class.getName();
	/**
	 * Shared text buffer in which each int holds one char code, narrowed to a byte when packed so
	 * only the low 8 bits survive. getTextToShow writes it and every text send reads it, so a send
	 * uses whatever the last load left there.
	 */
	private final int[] textToShow = new int[12];
	/**
	 * Write counter shared with the Timer thread started in getVersionFromBand, hence volatile.
	 * Each successful write adds one and a missing connection jumps it to 3, and the timer stops
	 * once it reaches 2.
	 */
	private volatile int times = 0;
	/**
	 * Currently scheduled version-query timer, kept so a new query or onDestroy can cancel it.
	 */
	private Timer T;
	/**
	 * Digit table for bytesToHex, indexed by a nibble value from 0 to 15.
	 */
	private static final char[] hexArray = "0123456789ABCDEF".toCharArray();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifications_test);

		Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.tool_bar); // Attaching the layout to the toolbar object
		setSupportActionBar(mActionBarToolbar);   // Setting toolbar as the ActionBar with setSupportActionBar() call
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("Notifications test");

		ElnoraLifeData mElnoraLifeData = new ElnoraLifeData(this);
		mElnoraLifeData.getPhoneSpecifications();
		mElnoraLifeData.getBandData();
	}


	/**
	 * Picks packets from the clicked view's id. Each text load must come right before its send,
	 * because both sends read the same buffer. For second_call both packets carry instruction
	 * 0x01, while second_text sends 0x02 and then 0x03. The twitter and stops_reminder cases load
	 * no text, so their packets carry whatever the buffer last held. An unmatched id sends nothing
	 * but still logs.
	 */
	public void sendNotificationToBand(View v) {
		byte instruction = 0;
		switch (v.getId()) {
			case R.id.first_call:
				instruction = 0x00;
				getTextToShow("PRIMERALLAMA");
				SendFirstCall(instruction);
				break;
			case R.id.second_call:
				instruction = 0x01;
				getTextToShow("PRIMERALLAMA");
				SendFirstCall(instruction);
				getTextToShow("SEGUNDALLAMA");
				SendSecondCall(instruction);
				break;
			case R.id.first_text:
				instruction = 0x02;
				getTextToShow("PRIMERMENSAJ");
				SendFirstText(instruction);
				break;
			case R.id.second_text:
				instruction = 0x02;
				getTextToShow("PRIMERMENSAJ");
				SendFirstText(instruction);
				instruction = 0x03;
				getTextToShow("SEGUNDOMENSA");
				SendSecondText(instruction);
				break;
			case R.id.twitter:
				instruction = 0x02;
				sendInstruction(instruction);
				break;
			case R.id.stops_reminder:
				instruction = 0x04;
				sendInstruction(instruction);
				break;
		}
		Log.i(TAG, "about to send notification to the band");
	}


	/**
	 * Byte 2 is 0x00 here, while bytes 3 to 14 still carry the twelve buffered characters. The
	 * packet is written only when the connection flag is set; otherwise nothing is sent and times
	 * becomes 3.
	 */
	private void sendInstruction(byte instruction) {
		Log.i(TAG, "at send instruction sending data");
		byte writData[] = new byte[16];
		if (MyApplication.isBluetoothConnection) {
			Log.i(TAG, "bluetooth connection is true");
			writData[0] = (byte) 0x4D;
			writData[1] = (byte) instruction;

			writData[2] = (byte) 0x00;

			writData[3] = (byte) textToShow[0];
			writData[4] = (byte) textToShow[1];
			writData[5] = (byte) textToShow[2];
			writData[6] = (byte) textToShow[3];
			writData[7] = (byte) textToShow[4];
			writData[8] = (byte) textToShow[5];
			writData[9] = (byte) textToShow[6];
			writData[10] = (byte) textToShow[7];
			writData[11] = (byte) textToShow[8];
			writData[12] = (byte) textToShow[9];
			writData[13] = (byte) textToShow[10];
			writData[14] = (byte) textToShow[11];

			// Byte arithmetic overflows silently, and the & 0xff mask followed by the cast leaves
			// that same byte value. For example, 0x4D plus 0x02 with an all-zero text gives 0x4F.
			byte sum = writData[0];
			for (int i = 0; i < 14; i++) {
				sum += writData[i + 1];
			}
			writData[15] = (byte) (sum & 0xff);
			MyApplication.getInstance().mService.writeDataToPedometer
					(BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND,
							writData);
			times++;
		} else {
			times = 3;
		}
	}

	/**
	 * Same layout as sendInstruction, except that byte 2 is 0x0C, twelve, matching the number of
	 * text bytes that follow. Callers must fill textToShow first.
	 */
	private void SendFirstCall(byte instruction) {
		Log.e(TAG, "First Call");
		byte writData[] = new byte[16];
		if (MyApplication.isBluetoothConnection) {
			Log.i(TAG, "bluetooth connection is true");
			writData[0] = (byte) 0x4D;
			writData[1] = (byte) instruction;

			writData[2] = (byte) 0x0C;

			writData[3] = (byte) textToShow[0];
			writData[4] = (byte) textToShow[1];
			writData[5] = (byte) textToShow[2];
			writData[6] = (byte) textToShow[3];
			writData[7] = (byte) textToShow[4];
			writData[8] = (byte) textToShow[5];
			writData[9] = (byte) textToShow[6];
			writData[10] = (byte) textToShow[7];
			writData[11] = (byte) textToShow[8];
			writData[12] = (byte) textToShow[9];
			writData[13] = (byte) textToShow[10];
			writData[14] = (byte) textToShow[11];

			byte sum = writData[0];
			for (int i = 0; i < 14; i++) {
				sum += writData[i + 1];
			}
			writData[15] = (byte) (sum & 0xff);
			MyApplication.getInstance().mService.writeDataToPedometer
					(BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND,
							writData);
			times++;
		} else {
			times = 3;
		}
	}

	/**
	 * Unlike the other senders, this one catches any exception raised while building or writing
	 * and only prints its trace, so a failure does not propagate to the click handler.
	 */
	private void SendSecondCall(byte instruction) {
		Log.e(TAG, "Second Call");
		try {
			byte writData[] = new byte[16];
			if (MyApplication.isBluetoothConnection) {
				Log.i(TAG, "bluetooth connection is true");
				writData[0] = (byte) 0x4D;
				writData[1] = (byte) instruction;

				writData[2] = (byte) 0x0C;                        //	Set array length.

				writData[3] = (byte) textToShow[0];        //	1st text
				writData[4] = (byte) textToShow[1];
				writData[5] = (byte) textToShow[2];
				writData[6] = (byte) textToShow[3];
				writData[7] = (byte) textToShow[4];
				writData[8] = (byte) textToShow[5];
				writData[9] = (byte) textToShow[6];
				writData[10] = (byte) textToShow[7];
				writData[11] = (byte) textToShow[8];
				writData[12] = (byte) textToShow[9];
				writData[13] = (byte) textToShow[10];
				writData[14] = (byte) textToShow[11];

				byte sum = writData[0];
				for (int i = 0; i < 14; i++) {
					sum += writData[i + 1];
				}
				writData[15] = (byte) (sum & 0xff);
				MyApplication.getInstance().mService.writeDataToPedometer
						(BluetoothLeService.UUID_PEDOMETER_SERVICE,
								BluetoothLeService.UUID_PEDOMETER_SEND,
								writData);
				times++;
			} else {
				times = 3;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same twelve-character packet as SendFirstCall and also logs it as uppercase hex
	 * before writing.
	 */
	private void SendFirstText(byte instruction){
		Log.e(TAG, "First Text");
		byte writData[] = new byte[16];
		if (MyApplication.isBluetoothConnection) {
			Log.i(TAG, "bluetooth connection is true");
			writData[0] = (byte) 0x4D;
			writData[1] = (byte) instruction;

			writData[2] = (byte) 0x0C;

			writData[3] = (byte) textToShow[0];
			writData[4] = (byte) textToShow[1];
			writData[5] = (byte) textToShow[2];
			writData[6] = (byte) textToShow[3];
			writData[7] = (byte) textToShow[4];
			writData[8] = (byte) textToShow[5];
			writData[9] = (byte) textToShow[6];
			writData[10] = (byte) textToShow[7];
			writData[11] = (byte) textToShow[8];
			writData[12] = (byte) textToShow[9];
			writData[13] = (byte) textToShow[10];
			writData[14] = (byte) textToShow[11];

			byte sum = writData[0];
			for (int i = 0; i < 14; i++) {
				sum += writData[i + 1];
			}

			writData[15] = (byte) (sum & 0xff);
			Log.e(TAG, "writData >>>>>> "+bytesToHex(writData));
			MyApplication.getInstance().mService.writeDataToPedometer
					(BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND,
							writData);
			times++;
		} else {
			times = 3;
		}

	}

	/**
	 * Gives the same bytes as SendFirstText for the same instruction and buffer; the caller passes
	 * 0x03 for the second message.
	 */
	private void SendSecondText(byte instruction){
		Log.e(TAG, "Second Text");
		byte writData[] = new byte[16];
		if (MyApplication.isBluetoothConnection) {
			Log.i(TAG, "bluetooth connection is true");
			writData[0] = (byte) 0x4D;
			writData[1] = (byte) instruction;

			writData[2] = (byte) 0x0C;

			writData[3] = (byte) textToShow[0];
			writData[4] = (byte) textToShow[1];
			writData[5] = (byte) textToShow[2];
			writData[6] = (byte) textToShow[3];
			writData[7] = (byte) textToShow[4];
			writData[8] = (byte) textToShow[5];
			writData[9] = (byte) textToShow[6];
			writData[10] = (byte) textToShow[7];
			writData[11] = (byte) textToShow[8];
			writData[12] = (byte) textToShow[9];
			writData[13] = (byte) textToShow[10];
			writData[14] = (byte) textToShow[11];

			byte sum = writData[0];
			for (int i = 0; i < 14; i++) {
				sum += writData[i + 1];
			}

			writData[15] = (byte) (sum & 0xff);
			Log.e(TAG, "writData >>>>>> "+bytesToHex(writData));
			MyApplication.getInstance().mService.writeDataToPedometer
					(BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND,
							writData);
			times++;
		} else {
			times = 3;
		}

	}



	/**
	 * Produces the same packet as SendFirstCall without the hex log. It reads textToShow, so the
	 * buffer must be loaded before calling.
	 */
	public void sendInstructionNewAPI(byte instruction){
		Log.i(TAG, "Message with letters");
		byte    writData[] = new byte[16];
		if (MyApplication.isBluetoothConnection) {
			Log.i(TAG, "bluetooth connection is true");
			writData[0] = (byte)0x4D;
			writData[1] = (byte)instruction;
			writData[2] = (byte)0x0C;
			writData[3] = (byte)textToShow[0];
			writData[4] = (byte)textToShow[1];
			writData[5] = (byte)textToShow[2];
			writData[6] = (byte)textToShow[3];
			writData[7] = (byte)textToShow[4];
			writData[8] = (byte)textToShow[5];
			writData[9] = (byte)textToShow[6];
			writData[10] = (byte)textToShow[7];
			writData[11] = (byte)textToShow[8];
			writData[12] = (byte)textToShow[9];
			writData[13] = (byte)textToShow[10];
			writData[14] = (byte)textToShow[11];
			byte c = writData[0];
			// All twelve characters copied above count toward the checksum.
			for (int i = 0; i < 14; i++) {
				c += writData[i + 1];
			}
			writData[15] = (byte) (c & 0xff);
			MyApplication.getInstance().mService.writeDataToPedometer
					(BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND,
							writData);
			times++;
		} else {
			times = 3;
		}
	}

	/**
	 * Bytes 2 to 14 stay zero, so the loop adds nothing after byte 1 and the checksum is just 0x4D
	 * plus the instruction; for example, 0x01 gives 0x4E.
	 */
	public void sendInstructionPhoneCall(byte instruction) {
		Log.i(TAG, "Phone Call");
		byte writData[] = new byte[16];
		if (MyApplication.isBluetoothConnection) {
			Log.i(TAG, "bluetooth connection is true");
			writData[0] = (byte) 0x4D;
			writData[1] = (byte) instruction;
			byte sum = writData[0];
			for (int i = 0; i < 14; i++) {
				sum += writData[i + 1];
			}
			writData[15] = (byte) (sum & 0xff);
			MyApplication.getInstance().mService.writeDataToPedometer
					(BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND,
							writData);
			times++;
		} else {
			times = 3;
		}
	}

	/**
	 * Produces the same packet, byte for byte, as sendInstructionPhoneCall; only the log text
	 * differs.
	 */
	public void sendInstructionMessage(byte instruction){
		Log.i(TAG, "Message");
		byte    writData[] = new byte[16];
		if (MyApplication.isBluetoothConnection) {
			Log.i(TAG, "bluetooth connection is true");
			writData[0] = (byte)0x4D;
			writData[1] = (byte)instruction;
			byte c = writData[0];
			for (int i = 0; i < 14; i++) {
				c += writData[i + 1];
			}
			writData[15] = (byte) (c & 0xff);
			MyApplication.getInstance().mService.writeDataToPedometer
					(BluetoothLeService.UUID_PEDOMETER_SERVICE,
							BluetoothLeService.UUID_PEDOMETER_SEND,
							writData);
			times++;
		} else {
			times = 3;
		}
	}


	/**
	 * Copies each char code of appName into textToShow, starting at index 0. A string longer than
	 * twelve is only logged, leaving the buffer unchanged. A shorter one overwrites just its own
	 * length, so later entries keep earlier characters. Every literal passed in this class is
	 * exactly twelve characters long, so each load replaces the whole buffer.
	 */
	private void getTextToShow(String appName) {
		Log.i("TAG", "at text to show " + appName);
		char[] chars = appName.toCharArray();
		int length = chars.length;
		int textLength = 12;
		if (length <= textLength) {
			Log.i("TAG", "menor a 12");
			for (int i = 0; i < length; i++) {
				textToShow[i] = chars[i];
				Log.i("TAG", "Cadena:" + textToShow[i]);
			}

		} else {
			Log.e("TAG", "Mayor a 12" + length);
		}

	}

	/**
	 * Builds a version query, 0x27 followed by zeros, and resends it on a Timer every 2000 ms,
	 * starting after 1 ms, until two writes have been counted. Any earlier timer is cancelled
	 * first, so only one runs at a time.
	 */
	public void getVersionFromBand(View v) {
		Log.i("TAG", "about to get version from band");
		final byte writData[] = new byte[16];
		writData[0] = (byte) 0x27;
		for (byte i = 1; i < 16; i++) {
			writData[i] = (byte) 0x00;
		}
		// With bytes 1 to 14 zero, the checksum reduces to byte 0, so byte 15 is 0x27.
		byte c = writData[0];
		writData[15] = (byte) (c & 0x0ff);
		// Reset before scheduling so the new timer counts from zero. A send method that runs in
		// the meantime also raises times and shortens the run.
		times = 0;
		Log.i("Phone Locking", "on call state ringing");
		if (T != null) {
			T.cancel();
		}
		final Timer timer = new Timer();
		T = timer;
		T.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				Log.i(TAG, "times " + times);
				// Runs on the Timer's thread. While the service is null or disconnected, a tick
				// sends and counts nothing, so ticks keep coming every 2 s until two writes
				// succeed or another sender pushes times to 2 or more.
				if (times < 2) {

					if (MyApplication.getInstance().mService != null) {
						if (MyApplication.isBluetoothConnection) {
							MyApplication.getInstance().mService.writeDataToPedometer
									(BluetoothLeService.UUID_PEDOMETER_SERVICE,
											BluetoothLeService.UUID_PEDOMETER_SEND,
											writData);
							times++;
						}
					}
					Log.i("bluetoothService", "sending data");
				} else {
					// Cancels through the local timer captured by this task rather than through T,
					// so it stops its own timer even if T now refers to a newer one.
					times = 3;
					timer.cancel();
				}
			}
		}, 1, 2000);

	}

	@Override
	protected void onDestroy() {
		if (T != null) {
			T.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: // This is the back button.
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Sends a 0x0D packet whose bytes 1 to 4 all carry the value in the button id suffix: 10
	 * (0x0A), 20 (0x14) or 30 (0x1E). For 10 the checksum is 13 + 40 = 0x35, and for 20 it is
	 * 0x5D. For 30 it is 13 + 120 = 133, which wraps in a byte to -123 and is stored as 0x85.
	 * Unknown ids send nothing.
	 */
	public void setAlarmMessageTime(View mView) {
		byte writeData[] = new byte[16];
		switch (mView.getId()){
			case R.id.set_call_message_10:
				writeData[0] = (byte) 0x0D;
				writeData[1] = (byte) 0x0A;
				writeData[2] = (byte) 0x0A;
				writeData[3] = (byte) 0x0A;
				writeData[4] = (byte) 0x0A;
				byte c = writeData[0];
				for (int i = 0; i < 14; i++) {
					c += writeData[i + 1];
				}
				writeData[15] = (byte) (c & 0xff);
				sendDataToBand(writeData);

				break;
			case R.id.set_call_message_20:
				writeData[0] = (byte) 0x0D;
				writeData[1] = (byte) 0x14;
				writeData[2] = (byte) 0x14;
				writeData[3] = (byte) 0x14;
				writeData[4] = (byte) 0x14;
				byte d = writeData[0];
				for (int i = 0; i < 14; i++) {
					d += writeData[i + 1];
				}
				writeData[15] = (byte) (d & 0xff);
				sendDataToBand(writeData);

				break;
			case R.id.set_call_message_30:
				writeData[0] = (byte) 0x0D;
				writeData[1] = (byte) 0x1E;
				writeData[2] = (byte) 0x1E;
				writeData[3] = (byte) 0x1E;
				writeData[4] = (byte) 0x1E;
				byte e = writeData[0];
				for (int i = 0; i < 14; i++) {
					e += writeData[i + 1];
				}
				writeData[15] = (byte) (e & 0xff);
				sendDataToBand(writeData);

				break;
		}


	}

	/**
	 * Sends a 0x90 command with 4, 10, 15 or 30, taken from the button id, in byte 1. Byte 0 is
	 * negative as a Java byte (-112), yet the sum still wraps correctly: for 4, -112 + 4 = -108,
	 * stored as 0x94.
	 */
	public void setOledOnTime(View mView) {
		byte writeData[] = new byte[16];
		switch (mView.getId()){
			case R.id.set_oled_4:
				writeData[0] = (byte) 0x90;
				writeData[1] = (byte) 0x04;
				byte a = writeData[0];
				for (int i = 0; i < 14; i++) {
					a += writeData[i + 1];
				}
				writeData[15] = (byte) (a & 0xff);
				sendDataToBand(writeData);
				break;
			case R.id.set_oled_10:
				writeData[0] = (byte) 0x90;
				writeData[1] = (byte) 0x0A;
				byte b = writeData[0];
				for (int i = 0; i < 14; i++) {
					b += writeData[i + 1];
				}
				writeData[15] = (byte) (b & 0xff);
				sendDataToBand(writeData);

				break;
			case R.id.set_oled_15:
				writeData[0] = (byte) 0x90;
				writeData[1] = (byte) 0x0F;
				byte c = writeData[0];
				for (int i = 0; i < 14; i++) {
					c += writeData[i + 1];
				}
				writeData[15] = (byte) (c & 0xff);
				sendDataToBand(writeData);

				break;
			case R.id.set_oled_30:
				writeData[0] = (byte) 0x90;
				writeData[1] = (byte) 0x1E;
				byte d = writeData[0];
				for (int i = 0; i < 14; i++) {
					d += writeData[i + 1];
				}
				writeData[15] = (byte) (d & 0xff);
				sendDataToBand(writeData);

				break;
		}
	}

	/**
	 * Writes only when the service exists and the connection flag is set, and otherwise drops the
	 * packet without notice. Unlike the send methods, it never changes times.
	 */
	private void sendDataToBand(byte[] writeData) {
		if (MyApplication.getInstance().mService != null) {
			if (MyApplication.isBluetoothConnection) {
				MyApplication.getInstance().mService.writeDataToPedometer
						(BluetoothLeService.UUID_PEDOMETER_SERVICE,
								BluetoothLeService.UUID_PEDOMETER_SEND,
								writeData);
			}
		}
	}

	/**
	 * Emits two uppercase hex digits per byte, high nibble first. Masking with 0xFF turns a
	 * negative byte such as -108 into 148, so both nibbles index the table: 148 >>> 4 = 9 and 148
	 * & 0x0F = 4, giving "94". An empty array yields an empty string.
	 */
	private static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		int v;
		for ( int j = 0; j < bytes.length; j++ ) {
			v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

}
