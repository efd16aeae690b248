/*
 * Shows a full-screen overlay above the keyguard and keeps it there until the user types the
 * correct four-digit PIN or, when the stored setting allows it, presents a registered NFC tag.
 * onCreate builds the overlay, wires the keypad to collectPin and checkPIN, loads the allowed tag
 * ids and the NFC setting from the database, registers for call broadcasts and starts a clock
 * thread. Call state from TelephonyManager and from the app's own call broadcasts is tracked in
 * isPhoneCalling and countIdle, and onWindowFocusChanged reads these to take the overlay down
 * during a call and put it back afterwards. unLockMe removes the overlay and finishes the
 * activity, and onDestroy removes it only if neither unLockMe nor a call has already done so.
 */
package com.elnora.nfclockscreen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.AlarmUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.utils.LockScreenUtils;
import com.elnora.utils.LogInHelper;
import com.elnora.utils.appUtils;
import com.prilalia.utils.Globals;
import com.prilalia.utils.NfcUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The activity's own window never gets content; the visible lock screen is view2, attached
 * straight to the WindowManager.
 */
public class DrawOverLockScreen extends Activity {

    /** Held by this app alone: the chat apps' call states reach the lock screen only from NotificationsService. */
    public static final String CALL_STATE_PERMISSION = "com.elnora.lycoslife.permission.CALL_STATE";

    private final static String TAG = DrawOverLockScreen.class.getName();
    private NfcUtils nfcUtils;
    private ActivityManager activityManager;
    /**
     * True while view2 is detached from the WindowManager because of a call, so that it is neither
     * removed twice nor added twice.
     */
    private Boolean isViewRemoved;
    private Boolean wasOnResume = false;
    private WindowManager.LayoutParams params;
    private WindowManager windowManager;
    private View view2 = null;
    /**
     * Counts call endings seen while isPhoneCalling was true; onWindowFocusChanged re-adds the
     * overlay only while this is above zero, then resets it.
     */
    private int countIdle = 0;
    private final int pinLength = 4;
    private EditText pinInput;
    /**
     * unlocked turns true only in unLockMe; isPhoneCalling is set by a ringing, off-hook or
     * incoming-call event and cleared when that call ends.
     */
    private Boolean unlocked, isPhoneCalling = false;
    private boolean unlockWithNFC = false;
    /**
     * Digits typed so far; collectPin stops it at pinLength characters and checkPIN clears it
     * after every complete attempt.
     */
    private String pinEntered = "";
    private PwdDatabaseHelper databaseHelper;
    private String nfcId;
    /**
     * Tag ids allowed to unlock, loaded once in onCreate and compared with equals against the
     * "0x"-prefixed lowercase hex string from bytesToHexString.
     */
    private String[] nfcMacs;
    private Boolean readMode;
    private LockScreenUtils mLockscreenUtils;
    /**
     * The task id captured in onCreate, used by every moveTaskToFront call to bring this lock
     * screen back.
     */
    private int taskId;
    private String phoneState;
    private String action;
    private StateListener phoneStateListener;
    private Thread timeTask;

    /**
     * Handles the chat-app call broadcasts registered in onCreate, with each branch matching what
     * StateListener does for the same telephony state. The work is posted one second later on the
     * thread that registered the receiver, which is the main thread.
     */
    private final BroadcastReceiver waCallsBReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            Log.i(TAG, "receiving: " + action);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // An incoming call marks the phone as in a call and moves the task to the
                    // back, so the call screen can show above the lock screen.
                    if (action.equals("com.elnora.WHATSAPP_INCOMING_CALL") || action.equals("com.elnora.FACEBOOK_INCOMING_CALL")
                            || action.equals("com.elnora.HANGOUTS_INCOMING_CALL") || action.equals("com.elnora.VIBER_INCOMING_CALL")
                            || action.equals("com.elnora.LINE_INCOMING_CALL")) {
                        Log.i(TAG, "at incoming call");
                        isPhoneCalling = true;
                        Globals.isInACall = true;
                        moveTaskToBack(true);
                        phoneState = "ringing";
                    }
                    if (action.equals("com.elnora.WHATSAPP_MISSED_CALL") || action.equals("com.elnora.FACEBOOK_MISSED_CALL")
                            || action.equals("com.elnora.HANGOUTS_MISSED_CALL") || action.equals("com.elnora.VIBER_MISSED_CALL")
                            || action.equals("com.elnora.LINE_MISSED_CALL")) {
                        // A missed call counts as a call ending only if a call was already in
                        // progress, so a stray broadcast does not pull the task forward.
                        if (isPhoneCalling) {
                            countIdle++;
                            Log.i(TAG, "count idle: " + countIdle);
                            activityManager.moveTaskToFront(taskId, 0);
                            isPhoneCalling = false;
                            Globals.isInACall = false;
                        }
                    }

                    if (action.equals("com.elnora.WHATSAPP_ONGOING_CALL")) {
                        Log.i(TAG, "at ongoing call");
                    }
                    // A finished call is handled like telephony's idle state: the ending is
                    // counted and the task brought forward, and onWindowFocusChanged then restores
                    // the overlay.
                    if (action.equals("com.elnora.WHATSAPP_FINISHED_CALL") || action.equals("com.elnora.FB_FINISHED_CALL")
                            || action.equals("com.elnora.FACEBOOK_FINISHED_CALL") || action.equals("com.elnora.HANGOUTS_FINISHED_CALL")
                            || action.equals("com.elnora.VIBER_FINISHED_CALL") || action.equals("com.elnora.LINE_FINISHED_CALL")) {
                        phoneState = "idle";

                        if (isPhoneCalling) {
                            countIdle++;

                            Log.i(TAG, "count idle: " + countIdle);
                            activityManager.moveTaskToFront(taskId, 0);
                            isPhoneCalling = false;
                            Globals.isInACall = false;
                        }
                    }
                }
            }, 1000);

            Log.i(TAG, "receiver " + action);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLockscreenUtils = new LockScreenUtils();
        // Stays true for the whole life of the activity and is cleared in onDestroy.
        Globals.isOnTop = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        unlocked = false;
        // Below API 21 the home button is held through LockScreenUtils; unLockMe releases it under
        // the same version check.
        if (Build.VERSION.SDK_INT < 21) {
            lockHomeButton();
        }

        phoneStateListener = new StateListener();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Call-state updates arrive in StateListener; onDestroy stops them with LISTEN_NONE.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because the view is added to the WindowManager directly rather
        // than set as activity content.
        view2 = inflater.inflate(R.layout.lock_activity_main, null);

        // These flags on the activity's own window let it appear over the keyguard and dismiss it,
        // so the overlay is not hidden behind the system lock.
        int flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        taskId = getTaskId();

        getWindow().addFlags(flags);

        pinInput = (EditText) view2.findViewById(R.id.password_container);

        final Button ic_0 = (Button) view2.findViewById(R.id.ic_0);
        final Button ic_1 = (Button) view2.findViewById(R.id.ic_1);
        final Button ic_2 = (Button) view2.findViewById(R.id.ic_2);
        final Button ic_3 = (Button) view2.findViewById(R.id.ic_3);
        final Button ic_4 = (Button) view2.findViewById(R.id.ic_4);
        final Button ic_5 = (Button) view2.findViewById(R.id.ic_5);
        final Button ic_6 = (Button) view2.findViewById(R.id.ic_6);
        final Button ic_7 = (Button) view2.findViewById(R.id.ic_7);
        final Button ic_8 = (Button) view2.findViewById(R.id.ic_8);
        final Button ic_9 = (Button) view2.findViewById(R.id.ic_9);

        Button delete = (Button) view2.findViewById(R.id.delete);

        // Every digit button sends its digit to collectPin, which appends it and then runs the
        // check.
        ic_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectPin("0");
            }
        });

        ic_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectPin("1");
            }
        });

        ic_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectPin("2");
            }
        });

        ic_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectPin("3");
            }
        });

        ic_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectPin("4");
            }
        });

        ic_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectPin("5");
            }
        });

        ic_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectPin("6");
            }
        });

        ic_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectPin("7");
            }
        });

        ic_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectPin("8");
            }
        });

        ic_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectPin("9");
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens when no digit is entered; otherwise the last digit is dropped,
                // for example "123" becomes "12".
                if (pinEntered.length() > 0) {
                    if (pinEntered.length() == 1) {
                        pinEntered = "";
                        pinInput.setText(pinEntered);
                    } else {
                        pinEntered = pinEntered.substring(0, pinEntered.length() - 1);
                        pinInput.setText(pinEntered);
                    }
                }
            }
        });

        // The overlay covers the whole screen in a system window type drawn above normal apps.
        // FLAG_NOT_FOCUSABLE keeps key input on the activity window, which is how onBackPressed
        // gets to swallow the back key.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);

        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.x = 0;
        params.y = 0;

        // The same params object is reused when onWindowFocusChanged re-adds the view after a call
        // and when onUserLeaveHint refreshes it.
        windowManager.addView(view2, params);
        isViewRemoved = false;

        databaseHelper = new PwdDatabaseHelper(this);
        Cursor availableUnlockKeys = databaseHelper.getNFCWhoUnblock();

        try {
            // The array is sized to the row count, and each row's device_id fills one slot in
            // cursor order. When the query returns no rows the array is empty, so no tag can
            // unlock.
            nfcMacs = new String[availableUnlockKeys.getCount()];
            if ((availableUnlockKeys != null) && (availableUnlockKeys.getCount() > 0)
                    && (availableUnlockKeys.moveToFirst())) {

                for (int i = 0; i < availableUnlockKeys.getCount(); i++) {
                    nfcMacs[i] = availableUnlockKeys.getString(availableUnlockKeys.getColumnIndex("device_id"));
                    availableUnlockKeys.moveToNext();
                }
            }
        } finally {
            availableUnlockKeys.close();
            if (databaseHelper.database.isOpen()) databaseHelper.database.close();
        }

        Cursor phoneLockingSettings = databaseHelper.selectEverything("phone_locking");
        String unlockWithNFCFromDb;

        try {
            phoneLockingSettings.moveToFirst();
            // Only the first row of phone_locking is read. A stored value of "1" turns on NFC
            // unlocking.
            unlockWithNFCFromDb = phoneLockingSettings.getString(phoneLockingSettings.getColumnIndex("unlock_nfc_instantly_pk"));
        } finally {
            phoneLockingSettings.close();
            databaseHelper.database.close();
        }

        if (unlockWithNFCFromDb.equals("1")) {
            // NfcUtils is created only here, so the NFC calls in onPause, onResume and onNewIntent
            // all check unlockWithNFC first.
            nfcUtils = new NfcUtils(this);
            unlockWithNFC = true;
        }

        IntentFilter waIncomingCall = new IntentFilter("com.elnora.WHATSAPP_INCOMING_CALL");
        IntentFilter waMissedCall = new IntentFilter("com.elnora.WHATSAPP_MISSED_CALL");
        IntentFilter waOnGoingCall = new IntentFilter("com.elnora.WHATSAPP_ONGOING_CALL");
        IntentFilter waFinishedCall = new IntentFilter("com.elnora.WHATSAPP_FINISHED_CALL");

        // Passing CALL_STATE_PERMISSION means only senders that hold that permission can deliver
        // these actions. The one receiver is registered under several filters, and the single
        // unregisterReceiver in onDestroy removes all of them.
        registerReceiver(waCallsBReceiver, waIncomingCall, CALL_STATE_PERMISSION, null);
        registerReceiver(waCallsBReceiver, waMissedCall, CALL_STATE_PERMISSION, null);
        registerReceiver(waCallsBReceiver, waOnGoingCall, CALL_STATE_PERMISSION, null);
        registerReceiver(waCallsBReceiver, waFinishedCall, CALL_STATE_PERMISSION, null);

        IntentFilter fbIncomingCall = new IntentFilter("com.elnora.FACEBOOK_INCOMING_CALL");
        IntentFilter fbMissedCall = new IntentFilter("com.elnora.FACEBOOK_MISSED_CALL");
        IntentFilter fbFinishedCall = new IntentFilter("com.elnora.FACEBOOK_FINISHED_CALL");

        registerReceiver(waCallsBReceiver, fbIncomingCall, CALL_STATE_PERMISSION, null);
        registerReceiver(waCallsBReceiver, fbMissedCall, CALL_STATE_PERMISSION, null);
        registerReceiver(waCallsBReceiver, fbFinishedCall, CALL_STATE_PERMISSION, null);

        IntentFilter hangoutsIncomingCall = new IntentFilter("com.elnora.HANGOUTS_INCOMING_CALL");
        IntentFilter hangoutsFinishedCall = new IntentFilter("com.elnora.HANGOUTS_FINISHED_CALL");

        registerReceiver(waCallsBReceiver, hangoutsIncomingCall, CALL_STATE_PERMISSION, null);
        registerReceiver(waCallsBReceiver, hangoutsFinishedCall, CALL_STATE_PERMISSION, null);

        IntentFilter viberIncomingCall = new IntentFilter("com.elnora.VIBER_INCOMING_CALL");
        IntentFilter viberMissedCall = new IntentFilter("com.elnora.VIBER_MISSED_CALL");
        IntentFilter viberFinishedCall = new IntentFilter("com.elnora.VIBER_FINISHED_CALL");

        registerReceiver(waCallsBReceiver, viberIncomingCall, CALL_STATE_PERMISSION, null);
        registerReceiver(waCallsBReceiver, viberMissedCall, CALL_STATE_PERMISSION, null);
        registerReceiver(waCallsBReceiver, viberFinishedCall, CALL_STATE_PERMISSION, null);

        IntentFilter lineIncomingCall = new IntentFilter("com.elnora.LINE_INCOMING_CALL");
        IntentFilter lineMissedCall = new IntentFilter("com.elnora.LINE_MISSED_CALL");
        IntentFilter lineFinishedCall = new IntentFilter("com.elnora.LINE_FINISHED_CALL");

        registerReceiver(waCallsBReceiver, lineIncomingCall, CALL_STATE_PERMISSION, null);
        registerReceiver(waCallsBReceiver, lineMissedCall, CALL_STATE_PERMISSION, null);
        registerReceiver(waCallsBReceiver, lineFinishedCall, CALL_STATE_PERMISSION, null);

        RelativeLayout contentLockScreenLayout = (RelativeLayout) view2.findViewById(R.id.content_lock_screen);
        // Touching the clock screen swaps it for the PIN pad, and onResume swaps them back.
        // Returning false leaves the touch unconsumed.
        contentLockScreenLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RelativeLayout setPinLayout = (RelativeLayout) view2.findViewById(R.id.set_pin_layout);
                setPinLayout.setVisibility(View.VISIBLE);
                RelativeLayout mainLayout = (RelativeLayout) view2.findViewById(R.id.clock_layout);
                mainLayout.setVisibility(View.GONE);
                return false;
            }
        });

        // Ticks once a second and posts the clock update to the UI thread. The interrupt in
        // onDestroy ends the loop, either through the isInterrupted check or through the exception
        // sleep throws, which the catch swallows.
        timeTask = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Calendar cal = Calendar.getInstance();
                                TextView timeContainer = (TextView) view2.findViewById(R.id.timeLockScreen);
                                String formattedTime;
                                // In 24-hour mode 14:05 shows as "14:05"; otherwise "hh:mm a"
                                // shows it as "02:05" followed by the locale's afternoon marker.
                                if (AlarmUtils.is24Format()){
                                    SimpleDateFormat tf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                    formattedTime = tf.format(cal.getTime());
                                }
                                else {
                                    SimpleDateFormat tf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                                    formattedTime = tf.format(cal.getTime());
                                }
                                timeContainer.setText(formattedTime);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        timeTask.start();

        // The date is set once at creation and is not refreshed by the clock thread.
        TextView dateContainer = (TextView) view2.findViewById(R.id.dateLockScreen);
        String dateTxt = appUtils.getDateNow();
        dateContainer.setText(dateTxt);
    }

    @Override
    public void onPause() {
        super.onPause();
        // NFC foreground dispatch is tied to the resumed state, so it is turned off here and
        // turned back on in onResume.
        if (unlockWithNFC) {
            if (NfcUtils.checkStatusNFCLockScreen(this)) {
                ReadModeOff();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (unlockWithNFC) {
            if (NfcUtils.checkStatusNFCLockScreen(this)) {
                ReadModeOn();
            }
        }

        Log.i(TAG, "before read mode on");
        // Only on the first resume, record whether NFC is usable in Globals.hasNFCchip;
        // onNewIntent needs this flag before it reads any tag.
        if (!wasOnResume) {
            if (unlockWithNFC) {
                if (NfcUtils.checkStatusNFCLockScreen(this)) {
                    Globals.hasNFCchip = true;
                }
            }
            wasOnResume = true;
        }

        final View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Hides the navigation and status bars, and the listener below hides them again whenever
        // the status bar reappears.
        decorView.setSystemUiVisibility(uiOptions);

        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                View decorView = getWindow().getDecorView();
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
        });

        // Every resume starts again from the clock view with the PIN pad hidden; the digits typed
        // so far are kept.
        RelativeLayout setPinLayout = (RelativeLayout) view2.findViewById(R.id.set_pin_layout);
        setPinLayout.setVisibility(View.GONE);

        RelativeLayout mainLayout = (RelativeLayout) view2.findViewById(R.id.clock_layout);
        mainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets readMode and turns on foreground dispatch, so tag scans are sent to this activity
     * through onNewIntent.
     */
    private void ReadModeOn() {
        readMode = true;
        nfcUtils.enableForegroundDispatch();
    }

    private void ReadModeOff() {
        readMode = false;
        nfcUtils.disableForegroundDispatch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each registration made in onCreate is undone here, and the clock thread is stopped.
        Globals.isOnTop = false;
        unregisterReceiver(waCallsBReceiver);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        timeTask.interrupt();
        // The overlay is removed only if unLockMe has not already removed it and no call has
        // detached it, because removing a view that is not attached throws.
        if (!unlocked && !isViewRemoved) {
            windowManager.removeView(view2);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        try {
            Log.i(TAG, "Has focus? " + hasFocus);
            Log.i(TAG, "is phone calling? " + isPhoneCalling);
            Log.i(TAG, "is isViewRemoved? " + isViewRemoved);
            Log.i(TAG, "CountIdle " + countIdle);

            // Losing focus outside a call, for example to the notification shade, brings the task
            // back to the front and closes open system dialogs.
            if (!hasFocus && !isPhoneCalling) {
                Log.i(TAG, "dont have focus and also is not phone calling");
                activityManager.moveTaskToFront(taskId, 0);
                Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                sendBroadcast(closeDialog);
            }

            // During a call the first focus change removes the overlay so the call screen can be
            // used, and later ones send the task to the back.
            if (isPhoneCalling) {
                if (!isViewRemoved) {
                    Log.i(TAG, "phone is calling and is view removed is false");
                    windowManager.removeViewImmediate(view2);
                    isViewRemoved = true;
                } else {
                    moveTaskToBack(true);
                }
            }

            // For example, a call rings and the overlay is removed; on idle countIdle becomes 1
            // and the task returns, and when focus comes back here the overlay is added again and
            // countIdle returns to 0.
            if ((!isPhoneCalling) && (hasFocus) && (countIdle > 0)) {
                Log.i(TAG, "entering into the third option, no call, focus and countidle 1");
                if (isViewRemoved) {
                    Log.i(TAG, "is view removed");
                    windowManager.addView(view2, params);
                    isViewRemoved = false;
                    countIdle = 0;
                }
            }

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.i(TAG, "On user leave hint");
        activityManager.moveTaskToFront(taskId, 0);
        windowManager.updateViewLayout(view2, params);
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Digits past pinLength are ignored, but checkPIN still runs each time to refresh the field.
     * Click handlers already run on the UI thread, so runOnUiThread runs the check at once.
     */
    private void collectPin(final String number) {

        try {
            if (pinEntered.length() < pinLength) {
                pinEntered += number;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkPIN();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkPIN() {
        try {
            pinInput.setText(pinEntered);
            // The check runs only when the fourth digit arrives; shorter input just updates the
            // field.
            if (pinEntered.length() == pinLength) {
                LogInHelper loginHelper = new LogInHelper();
                // The flag is cleared before checkPwd and read after it, so the second branch
                // depends only on what this check reports.
                Globals.exceptionOnCheckPwd = false;
                Boolean pwdRight = loginHelper.checkPwd(pinEntered, this);

                if (pwdRight) {
                    pinEntered = "";
                    pinInput.setText(pinEntered);
                    unLockMe();
                } else if (Globals.exceptionOnCheckPwd) {
                    pinEntered = "";
                    pinInput.setText(pinEntered);
                    unLockMe();

                    databaseHelper.updateItem(1, "phone_locking", "lock_phone", 0);
                    stopService(new Intent(this, ScreenLockService.class));

                } else {
                    // A wrong PIN only clears the field so the user can try again.
                    pinEntered = "";
                    pinInput.setText(pinEntered);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error in: checkPIN");
            ex.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, " " + Globals.hasNFCchip);
        // unlockWithNFC is tested first so nfcUtils, which exists only when it is true, is never
        // used as null.
        if (unlockWithNFC && Globals.hasNFCchip && nfcUtils.checkTagIntentMatch(intent)) {
            Log.i(TAG, " before mytag");
            Tag mytag = nfcUtils.getTag(intent);
            Log.i(TAG, " after mytag");

            try {
                if (mytag != null) {
                    // An empty tag id gives a null nfcId, and equals on it throws inside
                    // read_nfc_tag; the catch below turns that into the error toast.
                    nfcId = bytesToHexString(mytag.getId());
                    read_nfc_tag(mytag);
                }
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.error_reading),
                        Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    private void read_nfc_tag(Tag tag) throws Exception {
        Log.i(TAG, "true");
        // Stops at the first stored id that matches and unlocks. Each non-matching id checked
        // before that writes the bad-tag message, and an empty nfcMacs does nothing.
        for (String nfcMac : nfcMacs) {
            if (nfcId.equals(nfcMac)) {
                unLockMe();
                break;
            } else {
                TextView message = (TextView) view2.findViewById(R.id.generalMessage);
                message.setText(appUtils.getStr(this, R.string.bad_nfc_tag_lock));
            }
        }
    }

    private void unLockMe() {

        Log.i(TAG, "entrying into unlockme");
        // The home button is released and unlocked is set before removing the view, so onDestroy
        // then skips a second removal.
        if (Build.VERSION.SDK_INT < 21) {
            unlockHomeButton();
        }

        unlocked = true;
        Log.i(TAG, "about to removeView");
        windowManager.removeView(view2);

        Log.i(TAG, "View removed");
        finish();
        // Passing 0 and 0 removes the closing animation, so the screen underneath shows at once.
        this.overridePendingTransition(0, 0);
    }

    /**
     * Returns null for a null or empty array; otherwise "0x" followed by two lowercase hex digits
     * per byte, for example {0x04, (byte) 0xA1} becomes "0x04a1".
     */
    private String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("0x");
        if (src == null || src.length <= 0) {
            return null;
        }
        char[] buffer = new char[2];
        for (byte aSrc : src) {
            // The byte is sign-extended before the shift, so the mask keeps only the high nibble:
            // 0xA1 becomes the int 0xFFFFFFA1, shifted to 0x0FFFFFFA and masked to 0xA, giving
            // 'a'.
            buffer[0] = Character.forDigit((aSrc >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(aSrc & 0x0F, 16);
            stringBuilder.append(buffer);
        }
        return stringBuilder.toString();
    }

    private void lockHomeButton() {
        // Failures are only logged, so the lock screen still opens if the home button cannot be
        // held.
        try {
            mLockscreenUtils.lock(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void unlockHomeButton() {
        try {
            mLockscreenUtils.unlock();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mirrors waCallsBReceiver for ordinary telephony calls, writing the same isPhoneCalling,
     * countIdle and Globals.isInACall fields.
     */
    private class StateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            super.onCallStateChanged(state, incomingNumber);

            Log.i(TAG, "onCallStateChanged state: " + state + " incoming number " + incomingNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i(TAG, "on call state Idle");
                    Log.i(TAG, "isPhoneCalling " + String.valueOf(isPhoneCalling));
                    phoneState = "idle";

                    // Idle counts as a call ending only when a call was in progress, and only then
                    // is the task brought back.
                    if (isPhoneCalling) {
                        countIdle++;

                        Log.i(TAG, "count idle: " + countIdle);
                        activityManager.moveTaskToFront(taskId, 0);
                        isPhoneCalling = false;
                        Globals.isInACall = false;
                    }
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i(TAG, "on call state ringing");
                    isPhoneCalling = true;
                    Globals.isInACall = true;
                    moveTaskToBack(true);
                    phoneState = "ringing";

                    Log.i(TAG, "moving task to back");
                    break;

                // Off-hook covers answered and outgoing calls; either way the lock screen steps
                // back, just as it does for ringing.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i(TAG, "on call state offhook");
                    isPhoneCalling = true;
                    Globals.isInACall = true;
                    phoneState = "offhook";
                    moveTaskToBack(true);
                    break;
            }
        }
    }
}
