package com.VelveVan.b005.jump;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.elnora.band.StandInBand;
import com.elnora.lycoslife.R;
import com.elnora.service.SyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FitnessPagesTest {

    /** Yesterday 4000 steps, today 2500 and last night's sleep, not yet synced. */
    private static StandInBand twoDays() {
        StandInBand band = FitnessBand.connect();
        FitnessBand.startDay(1);
        band.walk(4000);
        band.endDay();
        band.sleep(23, 10, 455, 95);
        band.walk(2500);
        return band;
    }

    @Test
    public void progressShowsTodayAndPastDaysOfTheSelectedFigure() {
        twoDays();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgressActivity.class).putExtra("selection", 0);
        ProgressActivity page = Robolectric.buildActivity(ProgressActivity.class, intent).setup().get();
        // Nothing has been synced yet, so the ring shows 0 even though the band holds two days.
        assertEquals("0", ringText(page));

        // the page's sync button starts the sync; the page takes the days in when it ends
        shadowOf(page).clickMenuItem(R.id.update_data);
        assertEquals(SyncService.class.getName(),
                shadowOf(page.getApplication()).getNextStartedService().getComponent().getClassName());
        FitnessBand.sync();
        LinearLayout history = (LinearLayout) page.findViewById(R.id.progress_history);
        // There are seven rows, newest first: row 0 is today's 2500 steps and row 1 is yesterday's
        // 4000. The first eight characters of each row's text are cut off before comparing.
        assertEquals(7, history.getChildCount());
        assertEquals("2500 steps", text(history.getChildAt(0)).substring(8));
        assertEquals("4000 steps", text(history.getChildAt(1)).substring(8));
        // 2500 of the 10000-step goal is 25 percent.
        assertEquals("25", ringText(page));
        // first cell: today's active time, a whole line like the cell's name above it
        View cell = page.findViewById(R.id.progress_data_layout);
        assertEquals("00:25", text(cell.findViewById(R.id.data_textView)));
        assertEquals(cell.findViewById(R.id.tag_textView).getHeight(), cell.findViewById(R.id.data_textView).getHeight());

        // Tapping yesterday's row moves the ring to that day: 4000 of 10000 is 40.
        history.getChildAt(1).performClick();
        assertEquals("40", ringText(page));
    }

    @Test
    public void goalPageSetsTodaysStepsAgainstTheGoal() {
        StandInBand band = FitnessBand.connect();
        band.walk(30);
        FitnessBand.sync();
        ActivityActivity page = Robolectric.buildActivity(ActivityActivity.class).setup().get();
        assertEquals("30 of 10000 steps", text(page.findViewById(R.id.goal_steps)));
        // a started day shows at least 1 percent, and the ring stops at 100
        assertEquals("1", ringText(page));
        band.walk(12000);
        FitnessBand.sync();
        // 30 earlier steps plus 12000 gives 12030, which is 120 percent of the goal.
        assertEquals("12030 of 10000 steps", text(page.findViewById(R.id.goal_steps)));
        assertEquals("100", ringText(page));
    }

    @Test
    public void sleepPageShowsLastNight() {
        twoDays();
        SleepActivity page = Robolectric.buildActivity(SleepActivity.class).setup().get();
        // Before the sync the page shows an empty night: zero hours and no times.
        assertEquals("0h 0m", text(page.findViewById(R.id.sleep_total)));
        assertEquals("", text(page.findViewById(R.id.sleep_times)));
        FitnessBand.sync();
        // 455 minutes is 7h 35m, and 23:10 plus 7h 35m ends at 06:45. The 95 deep minutes read as
        // 01:35.
        assertEquals("7h 35m", text(page.findViewById(R.id.sleep_total)));
        assertEquals("23:10 - 06:45", text(page.findViewById(R.id.sleep_times)));
        assertEquals("Deep sleep 01:35", text(page.findViewById(R.id.sleep_deep)));
    }

    @Test
    public void heartRatePageAsksTheBandAndShowsItsAnswer() {
        // With no band connected, opening the page only toasts the Bluetooth prompt.
        MyApplication.isBluetoothConnection = false;
        MyApplication.mDevice = null;
        Robolectric.buildActivity(HomePageActivity.class).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.home_page_blutooth_dialog),
                ShadowToast.getTextOfLatestToast());

        StandInBand band = FitnessBand.connect();
        band.walk(300);
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Lets the page's request reach the band and the band's answer come back before the
        // checks.
        FitnessBand.idle();
        assertEquals((byte) 150, band.lastReceived()[0]);
        assertEquals("90", text(page.findViewById(R.id.heart_rate_value)));
        // The answer is also kept in the heartRate preferences, under the same key.
        assertEquals("90", page.getSharedPreferences("heartRate", 0).getString("heartRate", ""));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The goal ring writes its percent when drawn. */
    private static String ringText(BaseActivity page) {
        RelativeLayout ring = (RelativeLayout) page.findViewById(R.id.goal_ring_layout);
        // The ring is the layout's last child, and a 400 by 400 bitmap gives it room to draw.
        ring.getChildAt(ring.getChildCount() - 1).draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        return text(page.findViewById(R.id.home_page_textView1));
    }
}
