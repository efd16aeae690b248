/*
 * Records one walk end to end. Steps come from the band that FitnessBand.connect returns, and
 * ProgressActivity's menu opens TrackMyRoute, whose start/stop button tracks between two taps.
 * Stopping saves a route with the steps walked while tracking and the fixes as lat,lng pairs
 * joined by semicolons. It also stores the distance, in kilometres under Metric. The route is then
 * shared as text and opened in RouteDetail from the list. FitnessBand.idle and the main looper are
 * run after each step so work queued by that step is done before the next check.
 */
package com.elnora.routemaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.jump.FitnessBand;
import com.VelveVan.b005.jump.ProgressActivity;
import com.elnora.band.StandInBand;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.model.RouteItemModel;
import com.prilalia.utils.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackMyRouteTest {

    /**
     * A GPS fix with both its wall-clock time and elapsed-realtime time set to now.
     */
    private static Location at(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void recordsTheWalkSavesListsAndSharesIt() {
        MyApplication app = MyApplication.getInstance();
        // Metric is set before the page opens. The two fixes differ by 0.01 degrees of latitude,
        // about 1.11 km, the asserted distance.
        Globals.preferredUnits = "Metric";
        StandInBand band = FitnessBand.connect();
        // The 1000 steps walked before tracking are not counted; only the 800 walked between the
        // taps reach the route.
        band.walk(1000);

        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class).setup().get();
        shadowOf(progress).clickMenuItem(R.id.track_my_route);
        TrackMyRoute page = Robolectric.buildActivity(TrackMyRoute.class, shadowOf(progress).getNextStartedActivity()).setup().get();
        // no location permission yet: it is asked for, nothing starts
        LocationManager locations = (LocationManager) page.getSystemService(Context.LOCATION_SERVICE);
        page.findViewById(R.id.track_start_stop).performClick();
        // Without ACCESS_FINE_LOCATION, the tap registers no location listener.
        assertEquals(0, shadowOf(locations).getRequestLocationUpdateListeners().size());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        page.findViewById(R.id.track_start_stop).performClick();
        FitnessBand.idle();
        shadowOf(locations).simulateLocation(at(52.0, 4.0));
        band.walk(800);
        // The main looper is advanced three seconds between the two fixes.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        shadowOf(locations).simulateLocation(at(52.01, 4.0));
        FitnessBand.idle();
        // The second tap stops tracking and saves the route checked below.
        page.findViewById(R.id.track_start_stop).performClick();
        FitnessBand.idle();

        List<RouteItemModel> routes = new PwdDatabaseHelper(app).getAllRoutes();
        assertEquals(1, routes.size());
        assertEquals("800", routes.get(0).getSteps());
        assertEquals("52.0,4.0;52.01,4.0", routes.get(0).getGeoPoints());
        assertEquals("1.11", routes.get(0).getDistance());
        assertEquals((byte) 10, band.lastReceived()[0]);

        page.findViewById(R.id.track_share).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // Share starts a chooser, and the text sits in the intent wrapped as its EXTRA_INTENT.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Steps:800") && text.contains("Distance:1.11"));

        RecyclerView list = (RecyclerView) page.findViewById(R.id.routes_list);
        // The RecyclerView has no child views to click until it is measured and laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        RouteDetail shown = Robolectric.buildActivity(RouteDetail.class, detail).setup().get();
        assertEquals("800 steps", ((TextView) shown.findViewById(R.id.route_steps)).getText().toString());
        // The detail screen shows the saved step count and both recorded points.
        assertEquals(2, ((RouteMapView) shown.findViewById(R.id.route_map)).getPointCount());
    }
}
