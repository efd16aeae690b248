package com.elnora.settings;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.elnora.lycoslife.R;
import com.elnora.model.DashBoardItemModel;
import com.elnora.model.PwdDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardSettingsTest {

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
        tiles.add(tile("Add/Remove", 2));
        db.insertDashboardItems(tiles);

        DashboardSettings activity = Robolectric.buildActivity(DashboardSettings.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // alphabetical: Sleep, Steps
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Sleep", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        ((Switch) row.findViewById(R.id.status)).performClick();

        List<DashBoardItemModel> stored = db.getAllDashboardItems();
        assertEquals("Steps", stored.get(0).getItemName());
        assertEquals("1", stored.get(0).getStatus());
        assertEquals("Sleep", stored.get(1).getItemName());
        assertEquals("0", stored.get(1).getStatus());
        assertEquals(1, stored.get(1).getPosition());
    }
}
