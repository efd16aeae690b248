/*
 * Shows the wearer's daily fitness figures (steps, calories, distance, active time) and a
 * goal-progress ring, switching between a loading animation, the figures layout and a
 * not-connected label. onCreateView inflates the page and loads the animation. Each onResume binds
 * views through init, registers the connection receiver, paints once from the static Globals
 * values, reloads the step goal from the database, then starts a poller thread that repaints every
 * 11 seconds. All fitness state is shared through static fields on Globals, MyApplication and
 * HomeScreenActivity. setMenuVisibility, onResume and onPause switch the band's real-time meter
 * mode and pedometer notifications on or off as the page is shown or left.
 */
package com.elnora.homescreen;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.j_style_Pro.b005.tool.TransmitData;
import com.VelveVan.b005.jump.CommonUtils;
import com.VelveVan.b005.jump.ProgressActivity;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.service.SyncService;
import com.elnora.utils.BluetoothUtils;
import com.elnora.utils.HomeRoundView;
import com.elnora.utils.appUtils;
import com.prilalia.utils.Globals;

import java.text.DecimalFormat;

public class FitnessFragment extends Fragment implements View.OnClickListener {

    /**
     * Name of the preferences file opened in onCreateView.
     */
    private static final String PREFS_NAME = "MyPrefsFile";
    private View rootView;
    /**
     * Loop flag for the poller thread. threadToPaintData sets it, onPause and onDestroy clear it,
     * and volatile lets the poller see those writes.
     */
    private volatile Boolean controlThreadSync = true;
    /**
     * The current poller. It is written on the main thread and read by the poller on each pass, so
     * an older thread sees that it has been replaced.
     */
    private volatile Thread pollerThread;
    /**
     * Set in onAttach only when the host is a HomeScreenActivity. While it is null,
     * setMenuVisibility does not stop SyncService.
     */
    private HomeScreenActivity instanceHome;
    /**
     * Created anew in each init. onResume closes its database after reading the goal.
     */
    private PwdDatabaseHelper databaseHelper;

    private WebView webviewLoading;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView home_page_textView5;
    private TextView unitsTextView;
    private RelativeLayout relativeLayout;
    /**
     * Progress ring, replaced with a new instance on every repaint.
     */
    private HomeRoundView homeRoundView1;
    private TextView notConnected;
    private static final String TAG = FitnessFragment.class.getName();

    /**
     * Reacts to link changes while the page is resumed. ACTION_ACL_CONNECTED hides the
     * not-connected label and picks loading or figures; ACTION_ACL_DISCONNECTED hides both and
     * shows the label. ACTION_ACL_DISCONNECT_REQUESTED, also registered in onResume, matches
     * neither branch and changes nothing.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {

                Log.i(TAG, "bluetooth connected in broadcast");
                MyApplication.isBluetoothConnection = true;

                notConnected.post(new Runnable() {
                    public void run() {
                       notConnected.setVisibility(View.GONE);
                    }
                });

                // A goal percentage of 0 means no figures have been worked out yet, so the loading
                // animation is shown instead of the goal layout.
                if(MyApplication.goaldData == 0){
                    relativeLayout.post(new Runnable() {
                        public void run() {
                            relativeLayout.setVisibility(View.GONE);
                            webviewLoading.setVisibility(View.VISIBLE);
                        }
                    });
                }else{
                    // Receivers registered this way get onReceive on the main thread, so the views
                    // can be changed directly.
                    webviewLoading.setVisibility(View.GONE);
                    relativeLayout.setVisibility(View.VISIBLE);
                }

            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

                Log.i(TAG, "device has disconnected");

                MyApplication.isBluetoothConnection = false;
                notConnected.post(new Runnable() {
                    public void run() {
                        notConnected.setVisibility(View.VISIBLE);
                    }
                });

                relativeLayout.post(new Runnable() {
                    public void run() {
                        relativeLayout.setVisibility(View.GONE);
                    }
                });

                webviewLoading.post(new Runnable() {
                    public void run() {
                        webviewLoading.setVisibility(View.GONE);
                    }
                });

            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG,"onCreateView");

        SharedPreferences sharedPref = getActivity().getSharedPreferences(PREFS_NAME, 0);
        rootView = inflater.inflate(R.layout.home_fitness, container, false);

        webviewLoading = (WebView) rootView.findViewById(R.id.gifWebView);
        // Renders the WebView in software.
        webviewLoading.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webviewLoading.loadDataWithBaseURL("file:///android_asset/", "<html><center><img src=\"loader_100x100.gif\"></html>", "text/html", "utf-8", "");


        //load a gif to indicate the fitness data is coming when no steps are known yet


        Log.i(TAG,"the value of steps taken is: " + Globals.steps_taken);


        // When no step count has arrived yet (null or empty), the loader image is swapped for
        // loading.gif.
        if (Globals.steps_taken != null && !Globals.steps_taken.equalsIgnoreCase("")) {
            Integer.valueOf(Globals.steps_taken);

        }else{
            Log.i(TAG,"on the else part");
            webviewLoading.loadDataWithBaseURL("file:///android_asset/", "<html><center><img src=\"loading.gif\"></html>", "text/html", "utf-8", "");
        }

        return rootView;
    }



    /**
     * Binds the views the rest of the fragment uses and picks which block to show from
     * Globals.devicesOwned. "none" or "ring" shows the band promotion and buy button; any other
     * value shows the data container and the more-fitness button. Globals.devicesOwned must not be
     * null, because equals is called on it. Because onResume calls this first, the receiver,
     * paintBandData and the poller depend on the fields set here.
     */
    private void init(){

      //checking for band/ring linear layout

        LinearLayout index = (LinearLayout) rootView.findViewById(R.id.band_device_container);
        Button moreFitness = (Button) rootView.findViewById(R.id.moreFitnessBtn);

        LinearLayout indexBandNone = (LinearLayout) rootView.findViewById(R.id.index_band_none);
        Button buyBand = (Button) rootView.findViewById(R.id.buyElnoraBand);
      if(Globals.devicesOwned.equals("none") || Globals.devicesOwned.equals("ring")){
          index.setVisibility(View.GONE);
          moreFitness.setVisibility(View.GONE);
          indexBandNone.setVisibility(View.VISIBLE);
          TextView bandText = (TextView) rootView.findViewById(R.id.band_text);
          CommonUtils.setBoldFont(bandText,rootView.getContext());
          TextView missingText = (TextView) rootView.findViewById(R.id.what_missing_text);
          CommonUtils.setRegularFont(missingText,rootView.getContext());

          TextView bandSpecsText = (TextView) rootView.findViewById(R.id.band_specs_text);
          CommonUtils.setRegularFont(bandSpecsText,rootView.getContext());

          buyBand.setVisibility(View.VISIBLE);


      }else{
          index.setVisibility(View.VISIBLE);
          moreFitness.setVisibility(View.VISIBLE);
          indexBandNone.setVisibility(View.GONE);
          buyBand.setVisibility(View.GONE);

      }


        // Publishes the data layout through MyApplication for code outside this fragment.
        MyApplication.dataLayout = (LinearLayout) rootView.findViewById(R.id.home_data_layout);

        textView1 = (TextView) rootView.findViewById(R.id.home_page_textView2);
        CommonUtils.setRegularFont(textView1, rootView.getContext());

        textView2 = (TextView) rootView.findViewById(R.id.home_page_textView4);
        CommonUtils.setRegularFont(textView2, rootView.getContext());

        textView3 = (TextView) rootView.findViewById(R.id.home_page_textView6);
        CommonUtils.setRegularFont(textView3, rootView.getContext());

        textView4 = (TextView) rootView.findViewById(R.id.home_page_textView8);
        CommonUtils.setRegularFont(textView4, rootView.getContext());

        notConnected = (TextView) rootView.findViewById(R.id.not_connected);
        CommonUtils.setRegularFont(notConnected, rootView.getContext());

        TextView home_page_textView9 = (TextView) rootView.findViewById(R.id.home_page_textView9);
        CommonUtils.setRegularFont(home_page_textView9, rootView.getContext());

        TextView home_page_textView3 = (TextView) rootView.findViewById(R.id.home_page_textView3);
        CommonUtils.setRegularFont(home_page_textView3, rootView.getContext());

        home_page_textView5 = (TextView) rootView.findViewById(R.id.home_page_textView5);
        CommonUtils.setRegularFont(home_page_textView5, rootView.getContext());

        unitsTextView = (TextView) rootView.findViewById(R.id.home_page_textView7);
        CommonUtils.setRegularFont(unitsTextView, rootView.getContext());

        TextView home_page_textView11 = (TextView) rootView.findViewById(R.id.home_page_textView11);
        CommonUtils.setRegularFont(home_page_textView11, rootView.getContext());

        TextView home_page_textView1 = (TextView) rootView.findViewById(R.id.home_page_textView1);
        CommonUtils.setRegularFont(home_page_textView1, rootView.getContext());

        TextView home_page_textView10 = (TextView) rootView.findViewById(R.id.home_page_textView10);
        CommonUtils.setRegularFont(home_page_textView10, rootView.getContext());

        databaseHelper = new PwdDatabaseHelper(getActivity());

        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.daily_goald_layout);


        // Only switches the label to miles; onResume also resets it to the metric unit when the
        // setting is not Imperial.
        if (!Globals.preferredUnits.isEmpty() && Globals.preferredUnits.equals("Imperial")) {
            unitsTextView.setText(getString(R.string.miles));
        }

        // The goal layout is shared as MyApplication.dataGoaldLayout. paintBandData draws its ring
        // into this same layout, while the poller uses relativeLayout directly.
        MyApplication.dataGoaldLayout = relativeLayout;

        CommonUtils.setRegularFont(moreFitness, rootView.getContext());
        moreFitness.setOnClickListener(this);


        CommonUtils.setRegularFont(buyBand, rootView.getContext());
        buyBand.setOnClickListener(this);

    }



    /**
     * More-fitness loads the stored daily goal into TransmitData before opening ProgressActivity;
     * the buy button opens the shop page in a browser.
     */
    @Override
    public void onClick(View v) {
        Intent fitnessIntent;

        switch(v.getId()){

            case R.id.moreFitnessBtn:
                SharedPreferences bluetoothBand_settings = getActivity().getSharedPreferences("bluetooth_info", Activity.MODE_PRIVATE);
                String bluetoothBand_String = bluetoothBand_settings.getString("bluetooth_device", "");

                SharedPreferences user_settings = getActivity().getSharedPreferences("USERS_INFO", Activity.MODE_PRIVATE);
                // A stored "8000" sets TransmitData.setDataGoald to 8000. An empty value leaves
                // whatever goal it held before.
                String user_datagoald = user_settings.getString("user_datagoald", "");
                if (!"".equals(user_datagoald)) {
                    TransmitData.setDataGoald = Integer.parseInt(user_datagoald);
                }

                fitnessIntent = new Intent(getActivity(), ProgressActivity.class);
                startActivity(fitnessIntent);

                break;

            case R.id.buyElnoraBand:

                // ACTION_VIEW with an http URI is handed to whichever browser handles it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.band-shop.example/band.php"));
                startActivity(browserIntent);

                break;
        }


    }



    /**
     * reset values for band
     */
    private void resetFragment() {

        Globals.needsReset = false;
        new Thread() {
            @Override
            public void run() {
                // The flag is cleared again only in the connected branch below.
                Globals.gettingFitnessData = true;

            if(MyApplication.isBluetoothConnection){

                textView1.post(new Runnable() {
                    public void run() {
                        textView1.setText("0");
                    }
                });

                textView2.post(new Runnable() {
                    public void run() {
                        textView2.setText("0");
                    }
                });

                textView3.post(new Runnable() {
                    public void run() {
                        textView3.setText("0");
                    }
                });

                textView4.post(new Runnable() {
                    public void run() {
                        textView4.setText("00:00");

                    }
                });

                webviewLoading.post(new Runnable() {
                    public void run() {
                        webviewLoading.setVisibility(View.VISIBLE);

                    }
                });

                relativeLayout.post(new Runnable() {
                    public void run() {
                        relativeLayout.setVisibility(View.GONE);
                    }
                });
                Globals.gettingFitnessData = false;

            }



            }
        }.start();

        // Same device check as in onResume: only "band" and "bandRing" owners get a poller.
        if(Globals.devicesOwned.equals("band") || Globals.devicesOwned.equals("bandRing") ){
            threadToPaintData();
        }
    }


    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // Kept in a static field so onResume and onPause know whether this page is the one on
        // screen.
        HomeScreenActivity.visibleStatus = visible;

        System.out.println("visibleStatus1:::" + HomeScreenActivity.visibleStatus);

        if(visible){
            // While this page is shown, the foreground data path is used: sync is cleared,
            // pedometer notifications are turned off, the band's live figures are asked for, and
            // SyncService is stopped.
            Globals.sync = false;
            if (MyApplication.mDevice != null) {
                MyApplication.getInstance().mService.disableNotification(BluetoothLeService.UUID_PEDOMETER_SERVICE, BluetoothLeService.UUID_PEDOMETER_SEND, MyApplication.mDevice);
            }
            Globals.fitnessSync = true;
            BluetoothUtils.startRealTimeMeterMode();
            HomeScreenActivity.clearAnim();
            // A null host reference skips the stop.
            if (instanceHome != null){
                Intent mServiceIntent = new Intent(instanceHome, SyncService.class);
                getActivity().stopService(mServiceIntent);
            }
        }else{
            // The band's live figures stop when the tab is left, unless a route is being tracked.
            if (Globals.fitnessSync && !Globals.trackRouteCommand) {
                BluetoothUtils.stopRealTimeMeterMode();
            }
            Globals.fitnessSync = false;
            if (MyApplication.mDevice != null) {
                MyApplication.getInstance().mService.disableNotification(BluetoothLeService.UUID_PEDOMETER_SERVICE, BluetoothLeService.UUID_PEDOMETER_SEND, MyApplication.mDevice);
            }
        }

    }


    /**
     * Runs init first because every step after it uses the views and helper that init binds. It
     * then chooses between loading, figures and the not-connected label, and starts the repeating
     * repaint.
     */
    @Override
    public void onResume() {
      super.onResume();
      init();

        Log.i(TAG,"at on resume");
        Log.i(TAG,"bluetooth connection on resume " + MyApplication.isBluetoothConnection);
        System.out.println("visibleStatus:::" + HomeScreenActivity.visibleStatus);
        Log.i(TAG,"the value of steps taken is: " + Globals.steps_taken);
        Log.i(TAG,"relative layout: " + relativeLayout.getVisibility());


        // When connected, loading is shown first. The visibility decision further down may switch
        // it back to the figures.
        if (MyApplication.isBluetoothConnection) {
           webviewLoading.setVisibility(View.VISIBLE);
           relativeLayout.setVisibility(View.GONE);
        }


        // Same foreground setup as setMenuVisibility, for when the page is resumed while already
        // shown. It does not clear the animation or stop SyncService.
        if(HomeScreenActivity.visibleStatus){
            Globals.sync = false;
            if (MyApplication.mDevice != null) {
                MyApplication.getInstance().mService.disableNotification(BluetoothLeService.UUID_PEDOMETER_SERVICE, BluetoothLeService.UUID_PEDOMETER_SEND, MyApplication.mDevice);
            }

            Globals.fitnessSync = true;
            BluetoothUtils.startRealTimeMeterMode();
        }


        // All three filters go to one receiver on the application context. The single
        // unregisterReceiver in onPause removes all three registrations.
        IntentFilter connectBluetooth = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        IntentFilter disconnectBluetooth = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        IntentFilter disconnectBluetooth2 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);


        getActivity().getApplicationContext().registerReceiver(bluetoothReceiver, connectBluetooth);
        getActivity().getApplicationContext().registerReceiver(bluetoothReceiver, disconnectBluetooth);
        getActivity().getApplicationContext().registerReceiver(bluetoothReceiver, disconnectBluetooth2);


        // Paints once from the current Globals values, so the page is filled before the poller's
        // first 11-second wait ends.
        paintBandData();

        // Reads the goal column of the first fitness_settings row into Globals.steps. If this
        // fails, for example because the table has no row, the exception is printed and
        // Globals.steps keeps its old value. paintBandData above used the value from before this
        // read, and the poller uses the new one.
        Cursor cursor_goald =databaseHelper.selectEverything("fitness_settings");
        try{
            cursor_goald.moveToFirst();
            Globals.steps = Integer.toString(cursor_goald.getInt(cursor_goald.getColumnIndex("goal")));

        }catch(Exception e){
            e.printStackTrace();

        }finally {
            cursor_goald.close();
            databaseHelper.database.close();
        }


        Log.i(TAG,"the value of steps taken is: " + Globals.steps_taken);
        Log.i(TAG,"relative layout: " + relativeLayout.getVisibility());
        Log.i(TAG,"My application: " + MyApplication.goaldData);

        // Example: connected with a goal percentage of 45 hides the label and shows the figures.
        // Loading stays only while the percentage is 0 and the goal layout is hidden. When not
        // connected and the animation is gone, the label shows, and the goal layout follows
        // whether a percentage exists.
        if(MyApplication.isBluetoothConnection || webviewLoading.getVisibility() !=  View.GONE){
            notConnected.setVisibility(View.GONE);


            if (MyApplication.goaldData == 0 && relativeLayout.getVisibility() == View.GONE) {

                relativeLayout.setVisibility(View.GONE);
                webviewLoading.setVisibility(View.VISIBLE);

            } else {
                webviewLoading.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.VISIBLE);
            }

        }else{

            notConnected.setVisibility(View.VISIBLE);

             if(MyApplication.goaldData == 0){

                 relativeLayout.post(new Runnable() {
                     public void run() {
                         relativeLayout.setVisibility(View.GONE);
                     }
                 });
             } else {

                 relativeLayout.post(new Runnable() {
                     public void run() {
                         relativeLayout.setVisibility(View.VISIBLE);
                     }
                 });
             }
        }

        // resetFragment starts the poller itself for band owners, so only one of these two paths
        // starts it.
        if (Globals.needsReset) {
            resetFragment();
        } else {
            if(Globals.devicesOwned.equals("band") || Globals.devicesOwned.equals("bandRing")) {
                threadToPaintData();
            }
        }

        if (!Globals.preferredUnits.isEmpty() && Globals.preferredUnits.equals("Imperial")) {
            unitsTextView.setText(getString(R.string.miles));
        } else {
            unitsTextView.setText(getString(R.string.distance_unit));
        }
         // A raw distance of 250 becomes 25.0 here and 2.5 after the second 0.10, which is passed
         // to appUtils.convertKmToMi. The metric figure is set by paintBandData.
         float traveled_distance = (float) (Float.valueOf(Globals.traveled_distance) * 0.10 );
            if (Globals.preferredUnits.equals("Imperial")) {
                double miles = appUtils.convertKmToMi(traveled_distance *  0.10 );
                textView3.setText(String.valueOf(new DecimalFormat("#.##").format(miles)));
            }
    }


private void threadToPaintData(){
    // Reset to true so a resumed fragment polls again after onPause cleared the flag. An older
    // thread still in its 11-second sleep is no longer the current poller, so it ends.
    controlThreadSync  = true;
    pollerThread = new Thread() {
        @Override
        public void run() {
            // Ends when the flag is cleared or when a newer thread replaces this one. The check
            // runs only at the top of the loop, so a thread already asleep does one more pass
            // after waking.
            while (controlThreadSync && pollerThread == this) {


                try {
                    // An interrupt is printed and the pass goes ahead.
                    Thread.sleep(11000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Cleared again once the updates are posted, which can be before they run. Each
                // posted runnable reads Globals when it runs, not when it was posted.
                Globals.gettingFitnessData = true;
                if(MyApplication.isBluetoothConnection){

                   notConnected.post(new Runnable() {
                       public void run() {
                          notConnected.setVisibility(View.GONE);
                       }
                   });

                    // The percentage is worked out on the main thread, and only when the goal is
                    // above 0. Example: 3456 steps of 10000 gives 34.56, stored as 34; 50 of 10000
                    // gives 0.5, raised to 1; 12000 of 10000 gives 120, capped at 100. Without a
                    // goal, the ring and MyApplication.goaldData are left as they were.
                    relativeLayout.post(new Runnable() {
                        public void run() {

                            float steps_taken = 0;
                             if (Globals.steps_taken.isEmpty()) {
                                    steps_taken = 0;
                                } else {
                                     steps_taken = Float.parseFloat(Globals.steps_taken);
                                }

                                if (!"".equals(Globals.steps) && Integer.parseInt(Globals.steps) > 0)  {
                                    float steps = Float.parseFloat(Globals.steps);
                                    double goaldData = ((100*steps_taken) / steps);
                                    if (goaldData > 0 && goaldData < 1)  {
                                        goaldData = 1;
                                        MyApplication.goaldData = 1;
                                    } else if (goaldData > 100) {
                                        goaldData = 100;
                                        MyApplication.goaldData = 100;

                                    } else {
                                        MyApplication.goaldData = (int) goaldData;
                                    }

                                    // The previous HomeRoundView is removed before a new one is
                                    // added on each pass.
                                    relativeLayout.removeView(homeRoundView1);
                                    homeRoundView1 = new HomeRoundView(MyApplication.getInstance(), null, MyApplication.dataGoaldLayout, 0, MyApplication.goaldData);
                                    MyApplication.firstRound = false;
                                    relativeLayout.addView(homeRoundView1);

                                  // The figures replace the loading animation once a nonzero
                                  // percentage exists.
                                  if(MyApplication.goaldData != 0){
                                        relativeLayout.post(new Runnable() {
                                            public void run() {
                                                webviewLoading.setVisibility(View.GONE);
                                                relativeLayout.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }


                                }

                            }
                    });



                    textView1.post(new Runnable() {
                        public void run() {
                            textView1.setText(Globals.steps_taken);
                        }
                    });

                    textView2.post(new Runnable() {
                        public void run() {
                            home_page_textView5.setText("Cal");
                            // A raw value of 1234 shows as "12.3" (divided by 100, one decimal).
                            textView2.setText(String.valueOf(new DecimalFormat("#.#").format(Float.valueOf(Globals.calories_burned) / 100.0f)));

                        }
                    });

                    textView3.post(new Runnable() {
                        public void run() {

                            float traveled_distance = 0;
                            // Raw distance is scaled by 0.10 twice, so 250 shows as "2.5" in
                            // metric; in Imperial the 2.5 is passed to the mile conversion.
                            traveled_distance = (float) (Float.valueOf(Globals.traveled_distance) * 0.10);

                            if (Globals.preferredUnits.equals("Imperial")) {
                                double miles = appUtils.convertKmToMi(traveled_distance * 0.10);
                                textView3.setText(String.valueOf(new DecimalFormat("#.##").format(miles)));

                            } else {
                                textView3.setText(String.valueOf(new DecimalFormat("#.##").format((traveled_distance * 0.10))));
                            }

                        }
                    });

                    textView4.post(new Runnable() {
                        public void run() {
                            // Active time is in minutes split into hours and minutes, each padded
                            // to two digits: 75 shows "01:15" and 605 shows "10:05".
                            String hour = String.valueOf(Integer.valueOf(Globals.active_time) / 60);
                            String minutes = String.valueOf(Integer.valueOf(Globals.active_time) % 60);
                            if (hour.length() == 1) {
                                hour = "0" + hour;
                            }
                            if (minutes.length() == 1) {
                                minutes = "0" + minutes;
                            }
                            textView4.setText(hour + ":" + minutes);
                        }
                    });

                    Globals.gettingFitnessData = false;



                }else{



                   // When disconnected, the label is shown. With a percentage already known, the
                   // last figures stay visible; with none, both the figures and the loading
                   // animation are hidden.
                   notConnected.post(new Runnable() {
                       public void run() {
                           notConnected.setVisibility(View.VISIBLE);
                       }
                   });



                    if(MyApplication.goaldData == 0){

                        relativeLayout.post(new Runnable() {
                            public void run() {
                                relativeLayout.setVisibility(View.GONE);
                                webviewLoading.setVisibility(View.GONE);
                            }
                        });

                    }else{
                        relativeLayout.post(new Runnable() {
                            public void run() {
                                webviewLoading.setVisibility(View.GONE);
                                relativeLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }

            }
        }
    };
    pollerThread.start();
}



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the poller at the top of its next loop check.
        controlThreadSync = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The poller is stopped and the receiver removed on each pause, and onResume restarts and
        // re-registers both.
        controlThreadSync = false;
        getActivity().getApplicationContext().unregisterReceiver(bluetoothReceiver);

        // Only when this page was the one showing. Real-time mode is kept while a route is being
        // tracked.
        if (MyApplication.mDevice != null && HomeScreenActivity.visibleStatus) {
            if (!Globals.trackRouteCommand) {
                BluetoothUtils.stopRealTimeMeterMode();
            }
            MyApplication.getInstance().mService.disableNotification(BluetoothLeService.UUID_PEDOMETER_SERVICE, BluetoothLeService.UUID_PEDOMETER_SEND, MyApplication.mDevice);
        }
    }


    /**
     * paint data from band
     */
    private void paintBandData() {
        Log.i("TAG", "fitness on: paintBandData");

        textView1 = (TextView) rootView.findViewById(R.id.home_page_textView2);
        TextView textView2 = (TextView) rootView.findViewById(R.id.home_page_textView4);
        TextView textView3 = (TextView) rootView.findViewById(R.id.home_page_textView6);
        TextView textView4 = (TextView) rootView.findViewById(R.id.home_page_textView8);

        Log.i("TAG", String.valueOf(TransmitData.setDataGoald));


        float steps_taken;

        if (Globals.steps_taken.isEmpty()) {
            steps_taken = 0;
        } else {
            steps_taken = Float.parseFloat(Globals.steps_taken);
        }

        float steps;
        double goaldData;
        // Example: a goal of "10000" with "2500" steps taken gives 25.
        if (!"".equals(Globals.steps) && Integer.parseInt(Globals.steps) > 0) {

                steps = Float.parseFloat(Globals.steps);
                goaldData = ((100 * steps_taken) / steps);
            if (goaldData > 0 && goaldData < 1) {
                goaldData = 1;
                MyApplication.goaldData = 1;
            } else {
                MyApplication.goaldData = (int) goaldData;
            }


        } else {
            // Without a goal the percentage is 0, which onResume and the receiver treat as still
            // loading.
            goaldData = 0;
            MyApplication.goaldData = 0;
        }

        Log.i("TAG", "goaldData from on Resume " + MyApplication.goaldData);

        String hour = String.valueOf(Integer.valueOf(Globals.active_time) / 60);
        String minutes = String.valueOf(Integer.valueOf(Globals.active_time) % 60);

        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        if (minutes.length() == 1) {
            minutes = "0" + minutes;
        }
        float traveled_distance =(float)  (Float.valueOf(Globals.traveled_distance) * 0.10 );
        Log.i("TAG", "traveled distance 2 " + traveled_distance);

        textView1.setText(Globals.steps_taken);
        home_page_textView5.setText("Cal");
        textView2.setText(String.valueOf(new DecimalFormat("#.#").format(Float.valueOf(Globals.calories_burned) / 100.0f)));

        if (!Globals.preferredUnits.equals("Imperial")) {
            textView3.setText(String.valueOf(new DecimalFormat("#.##").format((traveled_distance * 0.10) )));
        }
        textView4.setText(hour + ":" + minutes);



     // Uses the shared goal layout set in init, which is the same view as relativeLayout.
     MyApplication.dataGoaldLayout.removeView(homeRoundView1);
     homeRoundView1 = new HomeRoundView(MyApplication.getInstance(), null, MyApplication.dataGoaldLayout, 0, MyApplication.goaldData);
     MyApplication.firstRound = false;
        Log.i(TAG,"adding data goal layout from paint band data");
     // The previous ring is removed from the shared goal layout before a new one is added.
     MyApplication.dataGoaldLayout.addView(homeRoundView1);

    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host other than HomeScreenActivity leaves instanceHome null.
        if(context instanceof HomeScreenActivity){
            instanceHome = (HomeScreenActivity) context;
        }

    }
}
