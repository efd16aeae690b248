/*
 * Checks how tile visibility set on DashboardSettings shows on the home dashboard. The first test
 * stores three tiles itself and switches one off. The second lets ElnoraLifeFragment fill the
 * tiles, hides three through hide(), reopens the dashboard with dashboard() and drags one tile
 * over the next with synthetic touch events. Both tests read the stored result back, one through
 * the database and the other through a fresh dashboard.
 */
package com.elnora.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.jump.FitnessBand;
import com.elnora.homescreen.ElnoraLifeFragment;
import com.elnora.lycoslife.R;
import com.elnora.model.DashBoardItemModel;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.utils.ReorderRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardSettingsTest {

    /**
     * Builds a shown tile (status "1") with an empty value at the given position.
     */
    private static DashBoardItemModel tile(String name, int position) {
        DashBoardItemModel m = new DashBoardItemModel();
        m.setItemName(name);
        m.setPosition(position);
        m.setStatus("1");
        m.setValue("");
        return m;
    }

    @Test
    public void switchHidesTileAndKeepsItsPlace() {
        PwdDatabaseHelper db = new PwdDatabaseHelper(RuntimeEnvironment.getApplication());
        List<DashBoardItemModel> tiles = new ArrayList<>();
        tiles.add(tile("Steps", 0));
        tiles.add(tile("Sleep", 1));
        // This tile is stored but expected to be absent from the settings list, which shows 2 of
        // the 3 tiles.
        tiles.add(tile("Add/Remove", 2));
        db.insertDashboardItems(tiles);

        DashboardSettings activity = Robolectric.buildActivity(DashboardSettings.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // alphabetical: Sleep, Steps
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Sleep", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        ((Switch) row.findViewById(R.id.status)).performClick();

        // The stored order stays Steps then Sleep: switching Sleep off sets its status to "0" and
        // leaves its position at 1.
        List<DashBoardItemModel> stored = db.getAllDashboardItems();
        assertEquals("Steps", stored.get(0).getItemName());
        assertEquals("1", stored.get(0).getStatus());
        assertEquals("Sleep", stored.get(1).getItemName());
        assertEquals("0", stored.get(1).getStatus());
        assertEquals(1, stored.get(1).getPosition());
    }

    private static ReorderRecyclerView dashboard() {
        // With no band device set, the fragment is built without a connected band.
        MyApplication.mDevice = null;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ElnoraLifeFragment()).commitNow();
        FitnessBand.idle();
        return (ReorderRecyclerView) host.findViewById(R.id.recyclerView);
    }

    /**
     * Reads the label of the i-th visible child, so the dashboard must have laid out at least i +
     * 1 tiles.
     */
    private static String tile(ReorderRecyclerView tiles, int i) {
        return ((TextView) tiles.getChildAt(i).findViewById(R.id.home_page_textView3)).getText().toString();
    }

    private static void touch(View v, int action, float x, float y, long down) {
        // Every event in a gesture shares the down time passed in, so the view sees one continuous
        // press. Meta state is 0.
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Switches the named tiles off on the DashboardSettings screen. */
    private static void hide(String... names) {
        DashboardSettings settings = Robolectric.buildActivity(DashboardSettings.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.listview);
        // getView builds each row afresh, and clicking a matching row's switch toggles that tile
        // off. Names that match no row are ignored.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Arrays.asList(names).contains(((TextView) row.findViewById(R.id.app_name)).getText().toString())) {
                ((Switch) row.findViewById(R.id.status)).performClick();
            }
        }
    }

    private static String firstFour(ReorderRecyclerView tiles) {
        return tile(tiles, 0) + ", " + tile(tiles, 1) + ", " + tile(tiles, 2) + ", " + tile(tiles, 3);
    }

    @Test
    public void aTileDraggedWhileOthersAreHiddenKeepsItsPlace() {
        // This test stores no tiles itself, so the dashboard is shown once first, and the rows
        // hide() works on come from it.
        dashboard();
        hide("Notifications", "Activity Alarm", "Heart Rate");
        ReorderRecyclerView tiles = dashboard();
        assertEquals("Alarms, Sync, Goal, Steps", firstFour(tiles));
        View from = tiles.getChildAt(2);
        float x = from.getLeft() + 10;
        float y = from.getTop() + 10;
        // far is the distance from Goal's right edge to Steps' right edge plus 20 px. For example,
        // with Goal's right at 540 and Steps' at 1080, far is 560, so Goal ends 20 px beyond
        // Steps.
        float far = tiles.getChildAt(3).getRight() - from.getRight() + 20;
        long down = SystemClock.uptimeMillis();
        // long press on Goal, then drag it over Steps
        touch(tiles, MotionEvent.ACTION_DOWN, x, y, down);
        // Holding for 1 s before moving outlasts the long-press delay that starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int step = 1; step <= 10; step++) {
            // Ten moves of far / 10 each, with an idle after each move.
            touch(tiles, MotionEvent.ACTION_MOVE, x + far * step / 10, y, down);
            FitnessBand.idle();
        }
        touch(tiles, MotionEvent.ACTION_UP, x + far, y, down);
        FitnessBand.idle();

        // A fresh dashboard must show Goal and Steps swapped while Alarms and Sync stay put, so
        // the hidden tiles did not shift the dragged one.
        assertEquals("Alarms, Sync, Steps, Goal", firstFour(dashboard()));
    }
}
