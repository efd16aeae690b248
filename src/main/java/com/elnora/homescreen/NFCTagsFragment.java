/*
 * Lists the NFC tag records stored in the local database in a RecyclerView. Records are read
 * through a Cursor into the shared tagsList, which an NFCHomeAdapter displays. onCreateView loads
 * the list once and onResume reloads it and rebuilds the adapter, closing the cursor each time,
 * and in onResume the helper's database as well. The fragment also defines an item-click handler
 * that picks an editor activity from a record's action and passes the saved data as editContent
 * along with the record id. onClick opens the NFCWelcome screen for the moreAlarmsBtn view.
 */
package com.elnora.homescreen;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elnora.adapters.NFCHomeAdapter;
import com.elnora.lycoslife.R;
import com.elnora.model.NFCTagDTO;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.model.SimpleWifiInfo;
import com.elnora.nfcmanager.NFCBluetoothActivity;
import com.elnora.nfcmanager.NFCContactsActivity;
import com.elnora.nfcmanager.NFCEmailActivity;
import com.elnora.nfcmanager.NFCGeoLocationActivity;
import com.elnora.nfcmanager.NFCLaunchACtivity;
import com.elnora.nfcmanager.NFCLinkWrite;
import com.elnora.nfcmanager.NFCSmsActivity;
import com.elnora.nfcmanager.NFCSocialNetowrkActivity;
import com.elnora.nfcmanager.NFCTelephoneActivity;
import com.elnora.nfcmanager.NFCTextActivity;
import com.elnora.nfcmanager.NFCWelcome;
import com.elnora.nfcmanager.NFCWiFiActivity;
import com.elnora.nfcmanager.SimpleWifiInfoConverter;

import java.util.ArrayList;
import java.util.List;

public class NFCTagsFragment extends Fragment implements View.OnClickListener {

    private PwdDatabaseHelper databaseHelper;
    /**
     * Cursor over all NFC records. fillListNFCTags reads from it, so it must be freshly queried
     * and open before each fill, and it is closed right after.
     */
    private Cursor nfcItems;

    private NFCHomeAdapter nfcManagerAdapter;
    private RecyclerView recyclerView;

    /**
     * A single list instance is handed to every adapter built here, and fillListNFCTags clears and
     * refills it in place.
     */
    private final List<NFCTagDTO> tagsList = new ArrayList<>();

    public NFCTagsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With attachToRoot false, the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.activity_nfclist, container, false);

        databaseHelper = new PwdDatabaseHelper(getActivity().getApplicationContext());

        recyclerView = (RecyclerView) v.findViewById(R.id.nfc_list);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        // The steps run query, fill, then close: the cursor is fully copied into tagsList before
        // it is closed, so the adapter below never reads the cursor.
        nfcItems = databaseHelper.getAllNFCRecords();

        fillListNFCTags();
        nfcItems.close();

        nfcManagerAdapter = new NFCHomeAdapter(getActivity().getApplicationContext(), tagsList);
        recyclerView.setAdapter(nfcManagerAdapter);

        // The handler reads the row at position from tagsList and compares its action with exact,
        // case-sensitive literals, each in its own if, so an action matching none of them starts
        // nothing. Records with enough data pass the stored string as editContent plus their id.
        // Data that is too short opens the editor with an empty editContent and no id.
        new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View container,
                                    int position, long id) {


                if (tagsList.get(position).getAction().equals("WiFi")) {

                    Intent intent;
                    // Data is split on ';' as ssid;auth;password; index 2 needs three fields.
                    if (tagsList.get(position).getDataSaved().split(";").length > 2) {


                        // For stored data "Home;WPA;secret" this gives ssid Home, auth WPA and pwd
                        // secret, which SimpleWifiInfoConverter joins back into one string for the
                        // editor.
                        String ssid = tagsList.get(position).getDataSaved().split(";")[0];
                        String auth = tagsList.get(position).getDataSaved().split(";")[1];
                        String pwd = tagsList.get(position).getDataSaved().split(";")[2];
                        int ids = tagsList.get(position).getIdNFCTag();

                        SimpleWifiInfo simpleWifiInfo = new SimpleWifiInfo(auth, ssid, pwd);
                        String content = SimpleWifiInfoConverter.toString(simpleWifiInfo);

                        intent = new Intent(getActivity(), NFCWiFiActivity.class);
                        intent.putExtra("editContent", content);
                        intent.putExtra("id", ids);
                        startActivity(intent);


                    } else {

                        // With fewer than three fields, the WiFi editor opens blank and without an
                        // id.
                        intent = new Intent(getActivity(), NFCWiFiActivity.class);
                        intent.putExtra("editContent", "");
                        startActivity(intent);

                    }
                }

                if (tagsList.get(position).getAction().equals("Bluetooth")) {

                    Intent intent;
                    // Bluetooth data also needs at least three ';' fields but uses only the first
                    // and third, and the second is replaced by an empty auth. For example, "a;b;c"
                    // gives ssid a and pwd c.
                    if (tagsList.get(position).getDataSaved().split(";").length > 2) {


                        String ssid = tagsList.get(position).getDataSaved().split(";")[0];
                        String pwd = tagsList.get(position).getDataSaved().split(";")[2];
                        int ids = tagsList.get(position).getIdNFCTag();
                        String auth = "";

                        SimpleWifiInfo simpleWifiInfo = new SimpleWifiInfo(auth, ssid, pwd);
                        String content = SimpleWifiInfoConverter.toString(simpleWifiInfo);

                        intent = new Intent(getActivity(), NFCBluetoothActivity.class);
                        intent.putExtra("editContent", content);
                        intent.putExtra("id", ids);
                        startActivity(intent);


                    } else {

                        intent = new Intent(getActivity(), NFCBluetoothActivity.class);
                        intent.putExtra("editContent", "");
                        startActivity(intent);

                    }

                }

                // This literal must match the action text stored in the database character for
                // character.
                if (tagsList.get(position).getAction().equals("Bussiness Card")) {

                    String name = tagsList.get(position).getDataSaved();
                    int ids = tagsList.get(position).getIdNFCTag();

                    Intent intent = new Intent(getActivity(), NFCContactsActivity.class);
                    intent.putExtra("editContent", name);
                    intent.putExtra("id", ids);
                    startActivity(intent);

                }


                if (tagsList.get(position).getAction().equals("URL")) {

                    String name = tagsList.get(position).getDataSaved();
                    int ids = tagsList.get(position).getIdNFCTag();

                    Intent intent = new Intent(getActivity(), NFCLinkWrite.class);
                    intent.putExtra("editContent", name);
                    intent.putExtra("id", ids);
                    startActivity(intent);

                }

                if (tagsList.get(position).getAction().equals("Email")) {

                    // Email, SMS, Geo and Social Network need at least two ';' fields and pass the
                    // whole string unchanged. String.split drops trailing empty fields, so "x;"
                    // yields length 1 and opens a blank editor.
                    if (tagsList.get(position).getDataSaved().split(";").length > 1) {

                        String name = tagsList.get(position).getDataSaved();
                        int ids = tagsList.get(position).getIdNFCTag();

                        Intent intent = new Intent(getActivity(), NFCEmailActivity.class);
                        intent.putExtra("editContent", name);
                        intent.putExtra("id", ids);
                        startActivity(intent);
                    } else {

                        Intent intent = new Intent(getActivity(), NFCEmailActivity.class);
                        intent.putExtra("editContent", "");
                        startActivity(intent);

                    }

                }

                if (tagsList.get(position).getAction().equals("Phone Number")) {

                    String name = tagsList.get(position).getDataSaved();
                    int ids = tagsList.get(position).getIdNFCTag();

                    Intent intent = new Intent(getActivity(), NFCTelephoneActivity.class);
                    intent.putExtra("editContent", name);
                    intent.putExtra("id", ids);
                    startActivity(intent);

                }

                if (tagsList.get(position).getAction().equals("SMS")) {

                    if (tagsList.get(position).getDataSaved().split(";").length > 1) {

                        String name = tagsList.get(position).getDataSaved();
                        int ids = tagsList.get(position).getIdNFCTag();

                        Intent intent = new Intent(getActivity(), NFCSmsActivity.class);
                        intent.putExtra("editContent", name);
                        intent.putExtra("id", ids);
                        startActivity(intent);

                    } else {

                        Intent intent = new Intent(getActivity(), NFCSmsActivity.class);
                        intent.putExtra("editContent", "");
                        startActivity(intent);

                    }


                }

                if (tagsList.get(position).getAction().equals("Geo")) {

                    if (tagsList.get(position).getDataSaved().split(";").length > 1) {

                        String name = tagsList.get(position).getDataSaved();
                        int ids = tagsList.get(position).getIdNFCTag();

                        Intent intent = new Intent(getActivity(), NFCGeoLocationActivity.class);
                        intent.putExtra("editContent", name);
                        intent.putExtra("id", ids);
                        startActivity(intent);
                    } else {

                        Intent intent = new Intent(getActivity(), NFCGeoLocationActivity.class);
                        intent.putExtra("editContent", "");
                        startActivity(intent);

                    }

                }

                if (tagsList.get(position).getAction().equals("Text")) {

                    String name = tagsList.get(position).getDataSaved();
                    int ids = tagsList.get(position).getIdNFCTag();

                    Intent intent = new Intent(getActivity(), NFCTextActivity.class);
                    intent.putExtra("editContent", name);
                    intent.putExtra("id", ids);
                    startActivity(intent);

                }

                if (tagsList.get(position).getAction().equals("Launch")) {

                    String name = tagsList.get(position).getDataSaved();
                    int ids = tagsList.get(position).getIdNFCTag();

                    Intent intent = new Intent(getActivity(), NFCLaunchACtivity.class);
                    intent.putExtra("editContent", name);
                    intent.putExtra("id", ids);
                    startActivity(intent);

                }

                if (tagsList.get(position).getAction().equals("Social Network")) {

                    if (tagsList.get(position).getDataSaved().split(";").length > 1) {

                        String name = tagsList.get(position).getDataSaved();
                        int ids = tagsList.get(position).getIdNFCTag();

                        Intent intent = new Intent(getActivity(), NFCSocialNetowrkActivity.class);
                        intent.putExtra("editContent", name);
                        intent.putExtra("id", ids);
                        startActivity(intent);
                    } else {

                        Intent intent = new Intent(getActivity(), NFCSocialNetowrkActivity.class);
                        intent.putExtra("editContent", "");
                        startActivity(intent);

                    }

                }

            }
        };

        return v;
    }

    @Override
    public void onClick(View v) {

        // Only the moreAlarmsBtn id is handled, and clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.moreAlarmsBtn:

                Intent intentPWD = new Intent(getActivity(), NFCWelcome.class);
                startActivity(intentPWD);
                break;

        }

    }


    @Override
    public void onResume() {
        super.onResume();


        // Reloads the list every time the fragment resumes, so changes saved by the editor screens
        // appear. The adapter is recreated around the same tagsList.
        try {
            nfcItems = databaseHelper.getAllNFCRecords();

            fillListNFCTags();

            nfcManagerAdapter = new NFCHomeAdapter(getActivity().getApplicationContext(), tagsList);

            recyclerView.setAdapter(nfcManagerAdapter);


        } catch (Exception e) {
            // Any failure in the query, fill or adapter setup is logged under the NFCFragment tag
            // and is not rethrown.
            Log.e("NFCFragment", e.getMessage());

        } finally {


            // The finally block runs on success and failure alike. It closes the cursor if it is
            // still open and then the helper's database, so each resume leaves both closed.
            if (nfcItems != null && !nfcItems.isClosed()) {
                nfcItems.close();
            }

            if (databaseHelper.database.isOpen()) {
                databaseHelper.database.close();
            }
        }
    }


    private void fillListNFCTags() {
        // Clearing first keeps the repeated calls from onCreateView and onResume from piling up
        // duplicate entries.
        tagsList.clear();

        // The list always holds two more entries than the cursor has rows: an empty NFCTagDTO
        // first, one entry per row, and another empty one last. So 3 rows give 5 entries, and 0
        // rows give 2.
        NFCTagDTO ndto = new NFCTagDTO();
        tagsList.add(ndto);

        // moveToFirst returns false on an empty result, which skips the loop. Column indexes are
        // looked up by name for each row.
        if (nfcItems.moveToFirst()) {
            do {
                NFCTagDTO dto = new NFCTagDTO();

                int id = nfcItems.getInt(nfcItems.getColumnIndex("_id"));
                String dataSaved = nfcItems.getString(nfcItems.getColumnIndex("data_saved"));
                String action = nfcItems.getString(nfcItems.getColumnIndex("action"));

                dto.setIdNFCTag(id);
                dto.setDataSaved(dataSaved);
                dto.setAction(action);

                tagsList.add(dto);
            }
            while (nfcItems.moveToNext());
        }

        NFCTagDTO ndto1 = new NFCTagDTO();
        tagsList.add(ndto1);
    }

}
