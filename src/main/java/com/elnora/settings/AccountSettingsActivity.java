package com.elnora.settings;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.j_style_Pro.database.DBHandler;
import com.VelveVan.b005.jump.AlaramDAO;
import com.VelveVan.b005.jump.AlarmUtils;
import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.adapters.GlobalSettingsAdapter;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.utils.BluetoothUtils;
import com.elnora.utils.ConnectDevice;
import com.elnora.utils.LogInHelper;
import com.prilalia.utils.Globals;
import com.prilalia.utils.SharedPreferencesHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Queue;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * Activity corresponding to the Account settings.
 *
 */
public class AccountSettingsActivity extends ActionBarActivity {
    private final static String PREFS_NAME = "MyPrefsFile";
    // Use the class name to identify logs for this activity
    private final static String TAG = AccountSettingsActivity.class.getSimpleName();
    private final ArrayList<String> list = new ArrayList<>();
    private PwdDatabaseHelper databaseHelper;
    // The text view that shows the date of the last backup
    private TextView last_update;
    private GlobalSettingsAdapter adapter;
    private AlertDialog dialogBackUp, dialogRetrive;
    private ConnectDevice bluetoothConnection = null;
    // True if we are retrieving an account
    private boolean isRetrieve = false;
    private final Handler handlerTimer = new Handler();
    private int secondsInRetrive = 0;
    private RetrieveAsync myretriveAsyncTask;
    private ProgressBarAsync mProgressbarAsync;
    // Time out of connection
    private int timeOut;
    /*Queue with the indices of the band alarms that are still to be read
    * */
    private volatile Queue<Integer> readsAlarms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_account_settings);
            // implement toolbar action bar
            Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
            TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            mTitle.setText(R.string.action_account);
            // set the bold font style to the Title
            CommonUtils.setBoldFont(mTitle, this);
            setSupportActionBar(toolbar);
            // enable the back arrow button on the top of the toolbar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("");
            // get the last update textview so that I can change the text according to last backup
            last_update = (TextView) findViewById(R.id.last_backup);
            CommonUtils.setRegularFont(last_update, this);

            final ListView optionsBackUp;
            optionsBackUp = (ListView) findViewById(R.id.list_view_account);
            // Initialize the custom adapter
            adapter = new GlobalSettingsAdapter(this, list);
            // Set this adapter to the list view
            optionsBackUp.setAdapter(adapter);
            // Fill the list view
            updateListView();

            optionsBackUp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        //this corresponds to reset app option
                        case 0:
                            showResetAppData();
                            break;
                        //this corresponds to back up option
                        case 1:
                            showBackUpAlertDialogConfirmation();
                            break;
                        //this corresponds to retrieve data option
                        case 2:
                            showRetriveDataConfirmation();
                            break;
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //register all broadcast receivers for this activity
        final IntentFilter theFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        final IntentFilter theFilter1 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        final IntentFilter theFilterActivityAlarm = new IntentFilter("com.elnora.ACTIVITY_ALARM_READ");
        final IntentFilter theFilterAlarm = new IntentFilter("com.elnora.ALARM_READ");
        final IntentFilter theFilterStart = new IntentFilter("com.elnora.ACCOUNT_START");

        this.registerReceiver(this.bluetoothReceiver, theFilter);
        this.registerReceiver(this.bluetoothReceiver, theFilter1);
        this.registerReceiver(this.bluetoothReceiver, theFilterActivityAlarm);
        this.registerReceiver(this.bluetoothReceiver, theFilterAlarm);
        this.registerReceiver(this.bluetoothReceiver, theFilterStart);
        /*Indices of the band alarms that are still to be read*/
        readsAlarms = new ConcurrentLinkedQueue<>();
        readsAlarms.add(0);
        readsAlarms.add(1);
        readsAlarms.add(2);
        readsAlarms.add(3);
        readsAlarms.add(4);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(this.bluetoothReceiver);
    }


    //Function to handle the back press of android
    @Override
    public void onBackPressed() {
        if (!isRetrieve)
            super.onBackPressed();
        else
            Toast.makeText(this, getResources().getString(R.string.retrieve_loading), Toast.LENGTH_LONG).show();
    }

    /**
     * Handle clicks on elements on the overflow menu.
     *
     * @param item Object that represents the element clicked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                if (!isRetrieve)
                    finish();
                else
                    Toast.makeText(this, getResources().getString(R.string.retrieve_loading), Toast.LENGTH_LONG).show();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Displays a dialog box asking the user to confirm if he/she
     * wants to reset the app.
     */
    private void showResetAppData() {
        //Creates a new Alert Dialog
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(AccountSettingsActivity.this).create();
            //Sets the title and message for the ALert Box

            alertDialog.setTitle(R.string.reset_app);
            alertDialog.setMessage(getString(R.string.reset_app_conform));

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.delete_button_content), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Toast.makeText(AccountSettingsActivity.this, R.string.reseting_app, Toast.LENGTH_LONG).show();
                    //Clear the data after a short delay
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            clearApplicationData();
                        }
                    }, 2000);

                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();    //Hides the dialog box
                }
            });
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Show the alert dialog when the back up option is selected
     */
    private void showBackUpAlertDialogConfirmation() {

        try {
            final View viewDialog = getLayoutInflater().inflate(R.layout.set_pin_dialog, null, false);
            dialogBackUp = new AlertDialog.Builder(AccountSettingsActivity.this).setView(viewDialog).create();
            dialogBackUp.setTitle(getResources().getString(R.string.backup_title_dialog));
            //Set the positive button that will execute the back up option fnction
            dialogBackUp.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.backup_title_dialog), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        LogInHelper loginHelper = new LogInHelper();
                        EditText pass = ((EditText) viewDialog.findViewById(R.id.password_view_dialog));
                        Boolean pwdRight = loginHelper.checkPwd(pass.getText().toString(), AccountSettingsActivity.this);

                        if (pwdRight) {
                            //check for external storage to be mounted and available
                            Boolean isSDPresent = false;
                            isSDPresent = Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED);
                            if (isSDPresent) {
                                //create a new folder if not there
                                if (backUpDataBase(pass.getText().toString())) {
                                    Toast.makeText(AccountSettingsActivity.this, getResources().getString(R.string.backup_done), Toast.LENGTH_SHORT).show();
                                    Date backupDate = new Date();
                                    //save the date of backup in the shared preference file
                                    SharedPreferencesHelper.WriteDateToSharedPreferences(AccountSettingsActivity.this, "DateBackUp", backupDate);
                                    SimpleDateFormat sd = new SimpleDateFormat("MM-dd-yyyy HH:mm");

                                    String DateToStr = sd.format(backupDate);
                                    //change textview to show the date of last backup
                                    last_update.setText(getResources().getString(R.string.last_backup) + " " + DateToStr);
                                    // show retrieve the option since now we have a back up
                                    updateListView();
                                } else {
                                    Toast.makeText(AccountSettingsActivity.this, getResources().getString(R.string.backup_error), Toast.LENGTH_SHORT).show();

                                }
                            } else {
                                Toast.makeText(AccountSettingsActivity.this, getResources().getString(R.string.no_sd_found), Toast.LENGTH_SHORT).show();

                            }
                            dialogBackUp.dismiss();
                        } else
                            Toast.makeText(AccountSettingsActivity.this, R.string.pass_wronge, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //Set the negative button that does nothing and just closes the dialog
            dialogBackUp.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialogBackUp.dismiss();
                }
            });
            dialogBackUp.setCanceledOnTouchOutside(true);

            dialogBackUp.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Displays the dialog box to retrieve a back up of the app
     */
    private void showRetriveDataConfirmation() {
        try {
            //Inflate the xml fot the dialog box
            final View viewDialog = getLayoutInflater().inflate(R.layout.retrive_pin_layout, null);
            dialogRetrive = new AlertDialog.Builder(AccountSettingsActivity.this).setView(viewDialog).create();
            dialogRetrive.setTitle(getResources().getString(R.string.retrieve_button));
            //Set the positive button that retrieves the back up
            dialogRetrive.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.retrieve_button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        EditText pass = ((EditText) viewDialog.findViewById(R.id.password_retrive_dialog));
                        if (!checkPassword(pass.getText().toString())) {
                            Toast.makeText(AccountSettingsActivity.this, getResources().getString(R.string.retrieve_error), Toast.LENGTH_LONG).show();
                        } else {
                            isRetrieve = true;
                            //Creates both async tasks
                            mProgressbarAsync = new ProgressBarAsync();
                            myretriveAsyncTask = new RetrieveAsync();
                            //Runs these in a thread pool executor
                            mProgressbarAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            myretriveAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pass.getText().toString());
                            dialogRetrive.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //Set a negative button that does nothing more than closing the dialog
            dialogRetrive.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialogRetrive.dismiss();
                }
            });
            dialogRetrive.setCanceledOnTouchOutside(true);

            dialogRetrive.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Delete all the data from the app
     */
    private void clearApplicationData() {
        try {
            File cache = getCacheDir();
            File appDir = new File(cache.getParent());
            if (appDir.exists()) {
                Log.i(TAG, "check the delete data== DELETED");
                String[] children = appDir.list();
                for (String s : children) {
                    if (!s.equals("lib")) {
                        deleteDir(new File(appDir, s));
                        Log.i(TAG, "**************** File /data/data/APP_PACKAGE/" + s + " DELETED *******************");
                    }
                }
                Log.i(TAG, "It's Over");
                restart();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes a dir
     *
     * @param dir
     * @return a boolean value corresponding to the success of thw operation true if the folder could be deleted, else false.
     */
    private static boolean deleteDir(File dir) {
        boolean result = false;
        try {
            if (dir != null && dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    Log.i(TAG, "check the delete data==" + children[i] + " DELETED count=" + i + " length=" + children.length);
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return result;
                    }
                }
            }
            result = dir.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Restart the app
     */
    private void restart() {
        try {
            finish();
            Intent launchIntent;
            launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent mPendingIntent = PendingIntent.getActivity(getBaseContext(), 0, launchIntent, 0);
            AlarmManager alarmManager;
            alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis(), mPendingIntent);
            System.exit(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Back up the data base of the app into a given folder
     *
     * @param pass password for the encryption of the back up
     * @return boolean value that represents if the back up was successful or not
     */
    private boolean backUpDataBase(String pass) {
        boolean result;
        try {
            // Verifying if the backup path exists to create it.
            File direct = new File(Environment.getExternalStorageDirectory() + "/ElnoraLife");
            if (!direct.exists()) {
                // If it does not exist try to create it -- not worried about the return value.
                if (direct.mkdir()) {
                }
            }
            //Exports the database
            exportDB(pass);
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Updates the List View with the options available to the user in this activity.
     */
    private void updateListView() {
        Boolean isSDPresent = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (isSDPresent) {
            Log.e(TAG, "Have SD");
            File direct = new File(Environment.getExternalStorageDirectory() + "/ElnoraLife/passwordmanager.db");
            //Check if a backup exist
            String[] values;
            if (direct.exists()) {
                Log.e(TAG, "Have a Backup");
                values = getResources().getStringArray(R.array.account_list_options);
                if (SharedPreferencesHelper.CheckIfKeyExist(this, "DateBackUp")) {
                    Date lastBackUp = SharedPreferencesHelper.ReadDateFromSharedPreferences(this, "DateBackUp");
                    SimpleDateFormat sd = new SimpleDateFormat("MM-dd-yyyy HH:mm");
                    String DateToStr = sd.format(lastBackUp);
                    //change th text view to show the last update date
                    last_update.setText(getResources().getString(R.string.last_backup) + " " + DateToStr);
                }
            }//If no backup exist do not show retrieve option
            else {
                values = getResources().getStringArray(R.array.account_list_options_less);
            }
            list.clear();
            Collections.addAll(list, values);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Restore a back up from the SD using a password to decrypt the database back up
     *
     * @param pass password to decrypt the database back up
     * @return boolean value that represents if the back up was successful or not
     */
    private boolean importDB(String pass) throws Exception {
        boolean result;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        Log.e(TAG, "importDB");

        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                String currentDBPath = "//data//com.elnora.lycoslife//databases//passwordmanager.db";
                String backupDBPath = "/ElnoraLife/passwordmanager.db";
                //get the current Database to restore into (the app's own database path)
                File currentDB = getDatabasePath("passwordmanager.db");
                //get the backup Database to import from
                File backupDB = new File(sd, backupDBPath);

                fis = new FileInputStream(backupDB);
                fos = new FileOutputStream(currentDB);

                byte[] key = (pass).getBytes("UTF-8");
                MessageDigest sha = MessageDigest.getInstance("SHA-1");
                key = sha.digest(key);
                key = Arrays.copyOf(key, 16); // use only first 128 bit

                SecretKeySpec sks = new SecretKeySpec(key, "AES");
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, sks);
                CipherInputStream cis = new CipherInputStream(
                        fis, cipher);
                byte[] d = new byte[8];
                int b;
                while ((b = cis.read(d)) != -1) {
                    fos.write(d, 0, b);
                }
                fos.flush();
                fos.close();
                cis.close();
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (fis != null)
                fis.close();
            if (fos != null)
                fos.close();
        }
        return result;
    }

    /**
     * Check if a user defined password could be used to decrypt the back up database
     *
     * @param pass password to be tested
     * @return boolean value that represents if the password is right or not
     */
    private boolean checkPassword(String pass) {
        boolean result;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        File backupDB = null;

        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getExternalStorageDirectory();

            if (sd.canWrite()) {
                String currentDBPath = "/ElnoraLife/passTmp.db";
                String backupDBPath = "/ElnoraLife/passwordmanager.db";
                //create back up temporary file
                backupDB = new File(getCacheDir(), "passTmp.db");
                //get from the back up folder
                File currentDB = new File(sd, backupDBPath);

                fis = new FileInputStream(currentDB);
                fos = new FileOutputStream(backupDB);
                //Use cipher to decrypt the back up
                byte[] key = (pass).getBytes("UTF-8");
                MessageDigest sha = MessageDigest.getInstance("SHA-1");
                key = sha.digest(key);
                key = Arrays.copyOf(key, 16); // use only first 128 bit

                SecretKeySpec sks = new SecretKeySpec(key, "AES");
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, sks);
                CipherInputStream cis = new CipherInputStream(
                        fis, cipher);
                byte[] d = new byte[8];
                int b;
                while ((b = cis.read(d)) != -1) {
                    fos.write(d, 0, b);
                }
                fos.flush();
                fos.close();
                cis.close();
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            //Delete temporary file
            if (backupDB != null) {
                boolean deleted = backupDB.delete();
                android.util.Log.w(TAG, "File deleted:" + deleted);
            }
        }
        return result;
    }

    /**
     * Encrypt the back up into the specified folder
     *
     * @param pass given by the user
     */
    private void exportDB(String pass) throws Exception {
        FileInputStream fis = null;

        FileOutputStream fos = null;
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                String currentDBPath = "//data//com.elnora.lycoslife//databases//passwordmanager.db";
                String backupDBPath = "/ElnoraLife/passwordmanager.db";
                //get the current database (the app's own database path)
                File currentDB = getDatabasePath("passwordmanager.db");
                //get the back up database
                File backupDB = new File(sd, backupDBPath);
                fis = new FileInputStream(currentDB);
                fos = new FileOutputStream(backupDB);
                //encryption the back up using the given password by the used
                byte[] key = (pass).getBytes("UTF-8");
                MessageDigest sha = MessageDigest.getInstance("SHA-1");
                key = sha.digest(key);
                key = Arrays.copyOf(key, 16); // use only first 128 bit
                SecretKeySpec sks = new SecretKeySpec(key, "AES");
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, sks);
                CipherOutputStream cos = new CipherOutputStream(fos, cipher);
                byte[] d = new byte[8];
                int b;
                while ((b = fis.read(d)) != -1) {
                    cos.write(d, 0, b);
                }
                cos.flush();
                cos.close();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fis != null)
                fis.close();
            if (fos != null)
                fos.close();
        }


    }

    /**
     * Get the settings of the current user saved in the data base.
     */
    private void getDataBaseSettings() {
        databaseHelper = new PwdDatabaseHelper(this);
        Cursor data;
        data = databaseHelper.getAllUserDataRecords();

        if (data != null && data.getCount() > 0) {
            data.moveToFirst();
            heightFromDB = data.getString(data.getColumnIndex("height"));
            weightFromDB = data.getString(data.getColumnIndex("weight"));
            lengthFromDB = data.getString(data.getColumnIndex("length"));
            ageFromDB = data.getString(data.getColumnIndex("age"));
            genderFromDB = data.getString(data.getColumnIndex("gender"));
            length_unitsFromDB = data.getString(data.getColumnIndex("lenght_units"));
            height_unitsFromDB = data.getString(data.getColumnIndex("height_units"));
            weight_unitsFromDB = data.getString(data.getColumnIndex("weight_units"));
            data.getString(data.getColumnIndex("time"));
            preferredUnits = data.getString(data.getColumnIndex("measurement_system"));
            data.getString(data.getColumnIndex("birthday"));

        }
        Cursor dataCursor = databaseHelper.selectEverything("fitness_settings");
        if (dataCursor != null && dataCursor.getCount() > 0) {
            if (dataCursor.moveToFirst()) {
                dailyGoalFromDB = Integer.toString(dataCursor.getInt(dataCursor.getColumnIndex("goal")));
                Globals.steps = dailyGoalFromDB;
            }
        }

        Cursor bluetoothInfo = databaseHelper.selectEverything("blutooth_devices");

        if (bluetoothInfo.moveToFirst() && bluetoothInfo != null) {
            deviceName = bluetoothInfo.getString(bluetoothInfo.getColumnIndex("device_name"));
            timeFormat = bluetoothInfo.getString(bluetoothInfo.getColumnIndex("time_format"));
        }
        if (data != null)
            data.close();
        if (dataCursor != null)
            dataCursor.close();
        if (bluetoothInfo != null)
            bluetoothInfo.close();
    }

    /**
     * Save the settings in the data base into the band.
     */
    private void updateBandDataBaseInformation() {
        //Saves in the band the user basic info
        BluetoothUtils.setDailyGoal(dailyGoalFromDB);

        BluetoothUtils.saveBasicdata(heightFromDB, weightFromDB, lengthFromDB, ageFromDB, length_unitsFromDB, height_unitsFromDB, weight_unitsFromDB, genderFromDB);

        BluetoothUtils.setPreferredUnits(preferredUnits);
        BluetoothUtils.setTime();

        BluetoothUtils.setDeviceTimeFormat(timeFormat);


        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                BluetoothUtils.SetDeviceName(deviceName,  AccountSettingsActivity.this);

                mProgressbarAsync.cancel(true);
                Toast.makeText(AccountSettingsActivity.this, getResources().getString(R.string.retrieve_done), Toast.LENGTH_LONG).show();
            }
        });
        isChangeName = true;

    }

    /**
     * Save the settings that this app uses for the band
     */
    private void savePreferenceBandRing() {
        //must set the preference BandRing
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String deviceSelected = settings.getString("deviceSelected", "empty");
        Log.i(TAG, "device selected from homescreen: " + deviceSelected);

        //must save just band or none
        if (deviceSelected.equals("empty") || deviceSelected.equals("none")) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("deviceSelected", "band");
            editor.apply();
        }
        Globals.devicesOwned = "band";
    }

    /**
     * Connect the bluetooth
     */
    private void tryToConnect() {
        Log.e(TAG, "TRY TO CONNECT");

        if (bluetoothConnection == null) {
            bluetoothConnection = new ConnectDevice(AccountSettingsActivity.this);
        }
        timeOut = 0;
        new Thread() {
            public void run() {
                do {
                    try {
                        Thread.sleep(5000);
                        if (!bluetoothConnection.isConnected()) {
                            bluetoothConnection.connect(true);
                        }

                        MyApplication.disconnectedByUser = false;
                    } catch (Exception e) {

                        Log.i(TAG, e.getMessage());
                    }
                    timeOut = timeOut + 1;
                } while (timeOut < 11);
            }
        }.start();
    }

    /**
     * Defines an Asynchronous operation that syncs the band with app.
     * Reads activity alarms, alarms and updates the band database
     * according to the user settings
     */
    private class SyncDataBaseBandAsync extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... urls) {
            switch (urls[0]) {
                case "activityAlarm":
                    BluetoothUtils.getActivityAlarm();
                    break;
                case "alarm":
                    Integer index = readsAlarms.poll();
                    if (index != null)
                        AlarmUtils.readAlarm(index);
                    break;
                case "dataBase":
                    updateBandDataBaseInformation();
                    break;
            }
            return null;
        }

        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     *  Defines an Asynchronous operation that retrieves
     *  the account from a backed up database.
     */
    private class RetrieveAsync extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... pass) {
            final String Password = pass[0];
            try {
                if (!importDB(Password))
                    throw new IOException("The backup could not be restored");
                getDataBaseSettings();
                if (MyApplication.getInstance().mService != null && MyApplication.isBluetoothConnection) {
                    savePreferenceBandRing();
                    BluetoothUtils.getActivityAlarm();
                    handlerTimer.postDelayed(runnableTaskRetrive, 1000);
                } else if (!databaseHelper.getMACPairedBluetooth().isEmpty()) {
                    savePreferenceBandRing();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bluetoothConnection = new ConnectDevice(AccountSettingsActivity.this);
                            bluetoothConnection.connect(true);
                        }
                    });
                } else {
                    endRetrieve(R.string.retrieve_done);
                }

            } catch (Exception e) {
                e.printStackTrace();
                endRetrieve(R.string.retrieve_error);


            }
            return null;
        }

        /** Ends the retrieval on the main thread and shows the given message. */
        private void endRetrieve(final int message) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isRetrieve = false;
                    mProgressbarAsync.cancel(true);
                    Toast.makeText(AccountSettingsActivity.this, getResources().getString(message), Toast.LENGTH_LONG).show();
                }
            });
        }

        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     *  Defines an Asynchronous operation that shows
     *  the progress bar while retrieving an account.
     */
    private class ProgressBarAsync extends AsyncTask<Void, Integer, Void> {
        private final String TAG1 = ProgressBarAsync.class.getSimpleName();
        private boolean mRunning = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            findViewById(R.id.progressBarHolder).setVisibility(View.VISIBLE);
            findViewById(R.id.list_view_account).setEnabled(false);

            mRunning = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.e(TAG1, "ondoInBackground 1");

            // Wait until the task is cancelled
            while (mRunning && !isCancelled()) {
            }
            Log.e(TAG1, "ondoInBackground 2");
            return null;
        }

        @Override
        protected void onCancelled() {
            mRunning = false;
            findViewById(R.id.progressBarHolder).setVisibility(View.GONE);
            findViewById(R.id.list_view_account).setEnabled(true);
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e(TAG1, "onPostExceture");

        }
    }
    //Bluetooth broadcast receiver for this activity
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.i(TAG, "Bluetooth Broadcast receiver action: " + action);

            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                // Bluetooth is now connected
            } else if (action.equals("com.elnora.ACCOUNT_START")) {
                if (isRetrieve) {
                    SyncDataBaseBandAsync myDatabaseBandTask;
                    myDatabaseBandTask = new SyncDataBaseBandAsync();
                    myDatabaseBandTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "activityAlarm");
                    handlerTimer.postDelayed(runnableTaskRetrive, 1000);
                }

            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // Bluetooth is now disconnected

                if (isChangeName) {
                    //Wait for 5sec on disconnect
                    tryToConnect();
                    isChangeName = false;
                }
            } else if (action.equals("com.elnora.ACTIVITY_ALARM_READ")) {
                Log.e(TAG, "Alarm Leida");
                SyncDataBaseBandAsync myDatabaseBandTask;
                myDatabaseBandTask = new SyncDataBaseBandAsync();
                AlaramDAO.getInstance().deleteAllAlarms(DBHandler.getDBObj(1, AccountSettingsActivity.this));
                readsAlarms = new ConcurrentLinkedQueue<>();
                readsAlarms.add(0);
                readsAlarms.add(1);
                readsAlarms.add(2);
                readsAlarms.add(3);
                readsAlarms.add(4);
                myDatabaseBandTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "alarm");

            } else if (action.equals("com.elnora.ALARM_READ")) {
                SyncDataBaseBandAsync myDatabaseBandTask;
                myDatabaseBandTask = new SyncDataBaseBandAsync();
                if (!readsAlarms.isEmpty()) {
                    myDatabaseBandTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "alarm");
                } else {
                    myDatabaseBandTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "dataBase");
                    isRetrieve = false;
                    secondsInRetrive = 0;
                    handlerTimer.removeCallbacks(runnableTaskRetrive);
                }
            }
        }
    };

    private String heightFromDB = "", weightFromDB = "", lengthFromDB = "";
    private String ageFromDB = "";
    private String genderFromDB = "";
    private String length_unitsFromDB = "";
    private String height_unitsFromDB = "";
    private String weight_unitsFromDB = "", dailyGoalFromDB = "";
    private String preferredUnits = "";
    String birthday = "";
    private String deviceName = "";
    private String timeFormat = "";
    private boolean isChangeName = false;

    /*Stops the retrieval with an error after 10 seconds
    * */
    private final Runnable runnableTaskRetrive = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "Seconds retrive" + secondsInRetrive);
            secondsInRetrive = secondsInRetrive + 1;

            if (secondsInRetrive != 10 && isRetrieve) {
                handlerTimer.postDelayed(this, 1000);
            } else {

                handlerTimer.removeCallbacks(this);
                isRetrieve = false;
                mProgressbarAsync.cancel(true);
                Toast.makeText(AccountSettingsActivity.this, getResources().getString(R.string.retrieve_error), Toast.LENGTH_LONG).show();
                secondsInRetrive = 0;
            }
        }
    };
}
