/*
 * Settings screen for phone locking. onCreate reads the first phone_locking row and the NFC
 * unlocking device list from PwdDatabaseHelper, sets the switches and labels from them, then
 * attaches listeners that write each switch change back as "1" or "0". The lock_phone switch also
 * starts or stops ScreenLockService and sets Globals.unlockServiceActivated, but turning it on
 * needs a master password and a keyguard that is not secure. onResume asks for notification
 * listener access for this package and re-checks the keyguard. onActivityResult refreshes the
 * device count when the devices screen or system settings return.
 */
package com.elnora.settings;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.nfclockscreen.ScreenLockService;
import com.elnora.utils.LogInHelper;
import com.prilalia.utils.Globals;
import com.prilalia.utils.NfcUtils;

public class PhoneLockingSettings extends ActionBarActivity {
	private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"; 
	/**
	 * Opened in onCreate and used by every listener; all settings writes go through
	 * updateSettingsPhoneLocking.
	 */
	private PwdDatabaseHelper databaseHelper;
	private KeyguardManager keyguardManager;
	/**
	 * True when the system keyguard has a secure lock. It is set in onCreate, reset in onResume
	 * and raised again in onActivityResult, and while it is true lock_phone cannot be turned on.
	 */
	private Boolean isLockscreenSecure = false;
	/**
	 * Kept as a field so onResume and its own listener can uncheck it.
	 */
	private Switch lockPhone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("");
		setContentView(R.layout.phone_locking);
		keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

		// is lockscreen on
		if (keyguardManager.isKeyguardSecure()) {
			isLockscreenSecure = true;
		}

		// The title is shown through a custom TextView in the toolbar, since the activity title is
		// cleared above.
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.phone_lock);
		CommonUtils.setBoldFont(mTitle, this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// declare fonts
		TextView enable = (TextView) findViewById(R.id.enable);
		CommonUtils.setRegularFont(enable, this);
		TextView proximity = (TextView) findViewById(R.id.enable_proximity);
		CommonUtils.setRegularFont(proximity, this);
		TextView timee = (TextView) findViewById(R.id.time);
		CommonUtils.setRegularFont(timee, this);
		TextView allow = (TextView) findViewById(R.id.allow);
		CommonUtils.setRegularFont(allow, this);
		TextView nfc = (TextView) findViewById(R.id.nfc);
		CommonUtils.setRegularFont(nfc, this);
		TextView lock_time = (TextView) findViewById(R.id.lock_time);
		CommonUtils.setRegularFont(lock_time, this);
		TextView nfc_unlocking_devices = (TextView) findViewById(R.id.nfc_unlocking_devices);
		CommonUtils.setRegularFont(nfc_unlocking_devices, this);

		lockPhone = (Switch) findViewById(R.id.lock_phone);
		Switch lockProximity = (Switch) findViewById(R.id.lock_phone_proximity);
		Switch lockAuto = (Switch) findViewById(R.id.lock_auto);
		Switch lockPk = (Switch) findViewById(R.id.lock_pk);
		Switch nfcUnlocking = (Switch) findViewById(R.id.nfc_unlock);
		databaseHelper = new PwdDatabaseHelper(this);

		// The device label shows how many rows getNFCWhoUnblock returns; the cursor is closed
		// right after counting.
		Cursor nfcWhoUnblock = databaseHelper.getNFCWhoUnblock();
		TextView nfcUnlockingDevices = (TextView) findViewById(R.id.nfc_unlocking_devices);
		nfcUnlockingDevices.setText(Integer.toString(nfcWhoUnblock.getCount()));
		nfcWhoUnblock.close();

		// Only the first row is read. A flag column holding "1" checks its switch, and any other
		// string leaves the layout default. These setChecked calls run before the listeners are
		// attached, so they write nothing back.
		Cursor phoneLocking = databaseHelper.selectEverything("phone_locking");
		phoneLocking.moveToFirst();
		Log.i("Lockscreen", "lock phone" + phoneLocking.getString(phoneLocking.getColumnIndex("lock_phone")));
		if (phoneLocking.getString(phoneLocking.getColumnIndex("lock_phone")).equals("1")) {
			lockPhone.setChecked(true);
		}

		if (phoneLocking.getString(phoneLocking.getColumnIndex("proximity")).equals("1")) {
			lockProximity.setChecked(true);
		}

		if (phoneLocking.getString(phoneLocking.getColumnIndex("lock_automatically")).equals("1")) {
			lockAuto.setChecked(true);
		}

		if (phoneLocking.getString(phoneLocking.getColumnIndex("lock_instantly_pk")).equals("1")) {
			lockPk.setChecked(true);
		}

		Log.i("TAG",
				"nfc is locked " + phoneLocking.getString(phoneLocking.getColumnIndex("unlock_nfc_instantly_pk")));
		if (phoneLocking.getString(phoneLocking.getColumnIndex("unlock_nfc_instantly_pk")).equals("1")) {
			nfcUnlocking.setChecked(true);
		}

		TextView time = (TextView) findViewById(R.id.lock_time);
		// Delay in seconds; showAlert stores it as a string, but it is read as an int here.
		int timeFromDb = phoneLocking.getInt(phoneLocking.getColumnIndex("time"));
		phoneLocking.close();
		Log.i("TAG", "time from db " + timeFromDb);

		// Seconds map to labels, so 180 shows three_min. Any value other than the seven listed
		// leaves the label's layout text.
		switch (timeFromDb) {
		case 0:
			time.setText(R.string.instant);
			break;
		case 15:
			time.setText(R.string.fifteen_sec);
			break;
		case 30:
			time.setText(R.string.thir_sec);
			break;
		case 60:
			time.setText(R.string.one_min);
			break;
		case 180:
			time.setText(R.string.three_min);
			break;
		case 300:
			time.setText(R.string.five_min);
			break;
		case 600:
			time.setText(R.string.ten_min);
			break;
		default:
			break;
		}

		lockPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning on needs two checks in order: a master password must exist, then the
				// keyguard must not be secure. Either failure shows a dialog and reverts the
				// switch.
				if (isChecked) {
					LogInHelper loginHelper = new LogInHelper();
					Boolean pwdExist = loginHelper.checkIsMasterPassword(PhoneLockingSettings.this);
					if (pwdExist == false) {
						AlertDialog.Builder builder1 = new AlertDialog.Builder(PhoneLockingSettings.this);
						builder1.setMessage(R.string.run_dev);
						builder1.setCancelable(true);

						builder1.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

						AlertDialog alert11 = builder1.create();
						alert11.show();
						// Unchecking here calls this listener again with false, which writes
						// lock_phone "0" and stops the service.
						lockPhone.setChecked(false);
					} else {
						if (isLockscreenSecure == true) {
							AlertDialog.Builder builder1 = new AlertDialog.Builder(PhoneLockingSettings.this);
							builder1.setMessage(R.string.order_active);
							builder1.setCancelable(true);

							builder1.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Opens system settings so the user can change the secure
									// lock; onActivityResult runs when they come back.
									startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);

								}
							});
							builder1.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

							AlertDialog alert11 = builder1.create();
							alert11.show();
							lockPhone.setChecked(false);
						} else {
							Log.i("TAG", "activate lockscreen");
							// The flag is saved before ScreenLockService is started and marked
							// active in Globals.
							databaseHelper.updateSettingsPhoneLocking("lock_phone", "1");
							loginHelper.checkIsMasterPassword(PhoneLockingSettings.this);
							if (pwdExist == false) {
								Toast.makeText(PhoneLockingSettings.this, R.string.password_empty, Toast.LENGTH_SHORT)
										.show();
							} else {
									startService(new Intent(PhoneLockingSettings.this, ScreenLockService.class));
                                    
                                    Globals.unlockServiceActivated = true;
							}

						}
					}
				} else {
					// Turning off always clears the flag, stops the service and clears the Globals
					// marker, whatever the earlier checks were.
					databaseHelper.updateSettingsPhoneLocking("lock_phone", "0");
					stopService(new Intent(PhoneLockingSettings.this, ScreenLockService.class));
                    Globals.unlockServiceActivated = false;
				}
			}
		});

		// The proximity, automatic and instant locking switches only save their state; they have
		// no other effect here.
		lockProximity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					databaseHelper.updateSettingsPhoneLocking("proximity", "1");
				} else {
					databaseHelper.updateSettingsPhoneLocking("proximity", "0");
				}
			}
		});

		lockAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					databaseHelper.updateSettingsPhoneLocking("lock_automatically", "1");
				} else {
					databaseHelper.updateSettingsPhoneLocking("lock_automatically", "0");
				}
			}
		});

		lockPk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					databaseHelper.updateSettingsPhoneLocking("lock_instantly_pk", "1");
				} else {
					databaseHelper.updateSettingsPhoneLocking("lock_instantly_pk", "0");
				}
			}
		});

		nfcUnlocking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {

					// NFC unlocking is saved as on only when NfcUtils reports NFC available. With
					// no registered devices (nfcCount below 1) it is still saved, but the user is
					// reminded to add one.
					if (NfcUtils.checkStatusNFC(PhoneLockingSettings.this)) {

						Cursor nfcWhoUnblock = databaseHelper.getNFCWhoUnblock();
						int nfcCount = nfcWhoUnblock.getCount();
						nfcWhoUnblock.close();
						if (nfcCount < 1) {
							AlertDialog.Builder builder1 = new AlertDialog.Builder(PhoneLockingSettings.this);
							builder1.setMessage(R.string.remember_nfc);
							builder1.setCancelable(true);
							builder1.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

							AlertDialog alert11 = builder1.create();
							alert11.show();
                            databaseHelper.updateSettingsPhoneLocking("unlock_nfc_instantly_pk", "1");
						}

						else {
							databaseHelper.updateSettingsPhoneLocking("unlock_nfc_instantly_pk", "1");
                            // Globals.hasNFCchip becomes true when NFC is available and devices
                            // exist, or when the switch is turned off. It becomes false when NFC
                            // is unavailable.
                            Globals.hasNFCchip = true;
						}
					} else {
                        // Without NFC the flag is not written here, and reverting the switch calls
                        // this listener with false, which writes "0".
                        Globals.hasNFCchip = false;

						AlertDialog.Builder builder1 = new AlertDialog.Builder(PhoneLockingSettings.this);
						builder1.setMessage(R.string.no_funtion);
						builder1.setCancelable(true);

						builder1.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

						AlertDialog alert11 = builder1.create();
						alert11.show();
						nfcUnlocking.setChecked(false);
					}
				} else {
					databaseHelper.updateSettingsPhoneLocking("unlock_nfc_instantly_pk", "0");
                            Globals.hasNFCchip = true;
				}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every return to the screen, so the access dialog reappears until notification
		// listener access is granted. Cancelling that dialog closes the activity.
		boolean isEnabledNLS = isEnabled();
		if (!isEnabledNLS) {
			showConfirmDialog();
		}

		// Recomputed from scratch each time. If the keyguard is secure, lock_phone is unchecked,
		// and if it was on, its listener writes "0" and stops ScreenLockService.
		isLockscreenSecure = false;
		if (keyguardManager.isKeyguardSecure()) {
			isLockscreenSecure = true;
			lockPhone.setChecked(false);
		}

		Log.i("TAG", "is lockscreen secure? " + isLockscreenSecure);
	}

	/**
	 * The toolbar's up arrow closes this screen; other items go to the default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			retValue = true;
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}

	/**
	 * Request code 1 makes onActivityResult refresh the device count when the devices list closes.
	 */
	public void showDevices(View view) {
		Intent intent = new Intent(this, PhoneLockingDevices.class);
		startActivityForResult(intent, 1);
	}

	public void showTimes(View view) {
		Intent intent = new Intent(this, InactivityTime.class);
		startActivity(intent);
	}

	public void showAlert(View view) {
		final TextView time = (TextView) findViewById(R.id.lock_time);
		
		DialogInterface.OnClickListener actionListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// which is the tapped row of R.array.inactive_time, so that array's order must
				// match these cases: row 3 stores "60" and shows one_min. The stored values are
				// the same seconds that onCreate maps back to labels.
				switch (which) {
				case 0:
					databaseHelper.updateSettingsPhoneLocking("time", "0");
					time.setText(R.string.instant);
					break;
				case 1:
					databaseHelper.updateSettingsPhoneLocking("time", "15");
					time.setText(R.string.fifteen_sec);
					break;
				case 2:
					databaseHelper.updateSettingsPhoneLocking("time", "30");
					time.setText(R.string.thir_sec);
					break;
				case 3:
					databaseHelper.updateSettingsPhoneLocking("time", "60");
					time.setText(R.string.one_min);
					break;
				case 4:
					databaseHelper.updateSettingsPhoneLocking("time", "180");
					time.setText(R.string.three_min);
					break;
				case 5:
					databaseHelper.updateSettingsPhoneLocking("time", "300");
					time.setText(R.string.five_min);
					break;
				case 6:
					databaseHelper.updateSettingsPhoneLocking("time", "600");
					time.setText(R.string.ten_min);
					break;
				default:
					break;
				}
			}

		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_time);
		String[] options = getResources().getStringArray(R.array.inactive_time);
		builder.setItems(options, actionListener);
		// Cancel only closes the dialog; nothing is written.
		builder.setNegativeButton(R.string.cancel, null);
		builder.create();
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request code (0 from system settings, 1 from the devices list) and
		// ignores the result code, counting the devices again from the database.
		Cursor nfcWhoUnblock = databaseHelper.getNFCWhoUnblock();
		TextView nfcUnlockingDevices = (TextView) findViewById(R.id.nfc_unlocking_devices);
		nfcUnlockingDevices.setText(Integer.toString(nfcWhoUnblock.getCount()));
		nfcWhoUnblock.close();

		// Only ever sets the flag to true here; onResume, which Android calls next, recomputes it
		// from the keyguard.
		if (keyguardManager.isKeyguardSecure()) {
			isLockscreenSecure = true;
		}
	}

	private void showConfirmDialog() {
		new AlertDialog.Builder(this).setMessage(R.string.enable_notif_lock)
				.setTitle(R.string.enable_notif_access)
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setCancelable(true)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						openNotificationAccess();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				})
				.create()
				.show();

	}
	/**
	 * Is Notification Listener enabled.
	 * 
	 * @return Return true if enabled.
	 */
	private boolean isEnabled() {

		// The secure setting holds colon-separated flattened component names, so
		// "a.b/a.b.Svc:c.d/c.d.X" splits into two entries. Any entry whose package equals this
		// app's gives true. A missing or empty setting gives false, and entries that cannot be
		// parsed are skipped.
		boolean retValue = false;
		String pkgName = getPackageName();
		final String flat = Settings.Secure.getString(getContentResolver(),
				ENABLED_NOTIFICATION_LISTENERS);
		if (!TextUtils.isEmpty(flat)) {
			final String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				final ComponentName cn = ComponentName.unflattenFromString(names[i]);
				if (cn != null) {
					if (TextUtils.equals(pkgName, cn.getPackageName())) {
						retValue = true;
						break;
					}
				}
			}
		}
		return retValue;

	}
	/**
	 * open Notification Access settings.
	 */
    private void openNotificationAccess() {
        // Opens the system screen where the user can grant the listener access that isEnabled
        // checks.
        startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
    } 
}
