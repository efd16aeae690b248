/*
 * Records a walk. startRoute resets the local state, copies the band's current step and calorie
 * totals into both Globals sets, and starts the band's real-time mode and GPS updates. Each GPS
 * fix adds to the distance and extends the "lat,lng;..." text that RouteMapView draws. stopRoute
 * turns both sources off, builds a RouteItemModel from the differences and elapsed time, saves it,
 * refreshes the list and enables sharing. shareRoute renders the saved path to a PNG in the cache
 * and shares it with the values through a content URI.
 */
package com.elnora.routemaps;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.adapters.RoutesAdapter;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.model.RouteItemModel;
import com.elnora.utils.BluetoothUtils;
import com.elnora.utils.appUtils;
import com.prilalia.utils.Globals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records a walk: the path from the framework's GPS provider, and the steps and calories the band
 * counted between the start and the end (its live values, which MyHandler keeps as the "1" set
 * for the first reply after the start and the "2" set for the later ones). A stopped walk is
 * saved to the routes table, listed below, and can be shared.
 */
public class TrackMyRoute extends ActionBarActivity implements LocationListener {

    private static final String TAG = TrackMyRoute.class.getName();
    /**
     * Request code for the location permission; a grant retries startRoute.
     */
    private static final int REQUEST_LOCATION = 1;
    private PwdDatabaseHelper databaseHelper;
    private LocationManager locationManager;
    private RecyclerView routesList;
    private RouteMapView routeMap;
    private Button startStop;
    private Button share;
    /**
     * True between start and stop. The receiver ignores broadcasts while it is false, and
     * onDestroy only stops the sources when it is true.
     */
    private boolean tracking = false;
    /**
     * The walk's points in the "lat,lng;lat,lng" form RouteMapView parses; cleared at each start.
     */
    private final StringBuilder geoPoints = new StringBuilder();
    private Location lastLocation;
    /**
     * Sum of the straight-line distances between consecutive fixes, in meters.
     */
    private float meters;
    private long startTime;
    /**
     * The most recently stopped walk; share is enabled only after stopRoute sets it, and
     * shareRoute reads its values.
     */
    private RouteItemModel lastRoute;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.track_my_route);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.track_my_route);
        CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        databaseHelper = new PwdDatabaseHelper(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        routeMap = (RouteMapView) findViewById(R.id.route_map);
        startStop = (Button) findViewById(R.id.track_start_stop);
        share = (Button) findViewById(R.id.track_share);
        CommonUtils.setRegularFont(startStop, this);
        CommonUtils.setRegularFont(share, this);
        // Sharing needs a stopped walk, so it starts disabled.
        share.setEnabled(false);
        routesList = (RecyclerView) findViewById(R.id.routes_list);
        routesList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the routes read now; stopRoute builds a new one so a saved walk
        // appears.
        routesList.setAdapter(new RoutesAdapter(this, databaseHelper.getAllRoutes()));
        // The walk goes on with the screen off, so the band's values are followed until the end.
        registerReceiver(trackRouteReceiver, new IntentFilter("com.elnora.TRACK_ROUTE_DATA"));
    }

    /**
     * Tracking decides whether the button starts or stops, so one handler serves both states.
     */
    public void startStopRoute(View view) {
        if (tracking) {
            stopRoute();
        } else {
            startRoute();
        }
    }

    private void startRoute() {
        // Without the permission the walk does not start; onRequestPermissionsResult restarts it
        // if access is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        tracking = true;
        // Clears the previous walk's path, distance and last fix, so the first new fix adds no
        // distance.
        geoPoints.setLength(0);
        lastLocation = null;
        meters = 0;
        startTime = System.currentTimeMillis();
        // Until the band answers, the walk starts and ends at the last values it sent.
        Globals.steps_taken1 = Globals.steps_taken2 = Globals.steps_taken;
        Globals.calories_burned1 = Globals.calories_burned2 = Globals.calories_burned;
        // The receiver treats the next band broadcast as the start of the walk; stopRoute clears
        // both flags.
        Globals.isFirstTimeTrackRoute = true;
        Globals.trackRouteCommand = true;
        BluetoothUtils.startRealTimeMeterMode();
        // Fixes arrive at most every 2000 ms and only after at least 2 m of movement.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 2, this);
        // An empty string clears the path drawn for the previous walk.
        routeMap.setGeoPoints("");
        share.setEnabled(false);
        startStop.setText(R.string.track_stop);
        // Because both Globals sets were just made equal, steps and calories show 0 here.
        showValues();
    }

    private void stopRoute() {
        // Clearing tracking first makes the receiver ignore any band reply that arrives after the
        // stop.
        tracking = false;
        locationManager.removeUpdates(this);
        BluetoothUtils.stopRealTimeMeterMode();
        Globals.trackRouteCommand = false;
        Globals.isFirstTimeTrackRoute = false;
        startStop.setText(R.string.track_start);

        lastRoute = new RouteItemModel();
        lastRoute.setGeoPoints(geoPoints.toString());
        lastRoute.setSteps(steps());
        lastRoute.setCalories(calories());
        lastRoute.setDistance(distance());
        lastRoute.setHours(elapsed());
        // The date is taken from the start time and uses the device's default locale and time
        // zone.
        lastRoute.setDate(new SimpleDateFormat("MM-dd-yyyy HH:mm").format(new Date(startTime)));
        lastRoute.setUnits(Globals.preferredUnits);
        databaseHelper.saveRoute(lastRoute.getGeoPoints(), lastRoute.getSteps(), lastRoute.getCalories(),
                lastRoute.getDistance(), lastRoute.getHours(), lastRoute.getDate(), lastRoute.getUnits());
        // Rebuilds the list from the table so the walk just saved is included.
        routesList.setAdapter(new RoutesAdapter(this, databaseHelper.getAllRoutes()));
        share.setEnabled(true);
    }

    public void shareRoute(View view) {
        // The route's drawing goes with the text as the shared picture.
        RouteMapView path = new RouteMapView(this, null);
        path.setGeoPoints(lastRoute.getGeoPoints());
        path.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        path.layout(0, 0, 600, 600);
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB bitmap is transparent, so the picture gets a white background under the path.
        canvas.drawColor(Color.WHITE);
        path.draw(canvas);
        // The same file is overwritten on every share.
        File picture = new File(getCacheDir(), "routes/route.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "route picture not written", e);
        }
        // The authority must match a FileProvider declared for this cache folder; otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.elnora.lycoslife.routes", picture);
        appUtils.shareRouteContent(this, lastRoute.getSteps(), lastRoute.getCalories(), lastRoute.getDistance(),
                lastRoute.getHours(), uri.toString(), lastRoute.getDate(), unitLabel());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from a cancelled request, leaves the walk stopped.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRoute();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first fix only sets the starting point; distanceTo adds meters from the second fix
        // on.
        if (lastLocation != null) {
            meters += lastLocation.distanceTo(location);
        }
        lastLocation = location;
        // The separator goes only between pairs, so the text never starts or ends with ';'.
        if (geoPoints.length() > 0) {
            geoPoints.append(';');
        }
        geoPoints.append(location.getLatitude()).append(',').append(location.getLongitude());
        routeMap.setGeoPoints(geoPoints.toString());
        showValues();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private final BroadcastReceiver trackRouteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts outside a walk are ignored, so values the band sends later do not change
            // the shown route.
            if (!tracking) {
                return;
            }
            // The first reply was the start ("1" set); the later ones go to the "2" set.
            if (Globals.isFirstTimeTrackRoute) {
                // The first reply's values become both the start and the current total, so steps
                // and calories read zero until a later reply updates the "2" set.
                Globals.isFirstTimeTrackRoute = false;
                Globals.steps_taken2 = Globals.steps_taken1;
                Globals.calories_burned2 = Globals.calories_burned1;
            }
            showValues();
        }
    };

    private String steps() {
        // Example: a start of "1200" and a current value of "1520" give "320". Both Globals values
        // must parse as integers.
        return String.valueOf(Integer.parseInt(Globals.steps_taken2) - Integer.parseInt(Globals.steps_taken1));
    }

    /** The band counts calories in hundredths. */
    private String calories() {
        // Example: "2450" minus "1800" is 650 hundredths, which divided by 100 gives 6.5 and
        // formats as "6.5".
        return new DecimalFormat("#.#").format((Float.parseFloat(Globals.calories_burned2) - Float.parseFloat(Globals.calories_burned1)) / 100.0);
    }

    /** The walked path in km, or in miles for imperial units. */
    private String distance() {
        // Example: 1234.5 m is 1.2345 km, formatted as "1.23"; the miles conversion is applied
        // before formatting.
        double km = meters / 1000.0;
        return new DecimalFormat("#.##").format(Globals.preferredUnits.equals("Imperial") ? appUtils.convertKmToMi(km) : km);
    }

    private String unitLabel() {
        return getString(Globals.preferredUnits.equals("Imperial") ? R.string.distance_eunit : R.string.distance_unit);
    }

    private String elapsed() {
        long seconds = (System.currentTimeMillis() - startTime) / 1000;
        // Example: 3725 s gives 1, 2 and 5, formatted as "01:02:05"; more than 99 hours widens the
        // first field.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Rereads all four values from the current state; called at start, on each fix and on each
     * band broadcast.
     */
    private void showValues() {
        ((TextView) findViewById(R.id.route_steps)).setText(steps() + " " + getString(R.string.steps_unit));
        ((TextView) findViewById(R.id.route_calories)).setText(calories() + " " + getString(R.string.calories_unit));
        ((TextView) findViewById(R.id.route_distance)).setText(distance() + " " + unitLabel());
        ((TextView) findViewById(R.id.route_time)).setText(elapsed());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(trackRouteReceiver);
        // A walk still running when the activity ends is stopped here but not saved.
        if (tracking) {
            locationManager.removeUpdates(this);
            BluetoothUtils.stopRealTimeMeterMode();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
