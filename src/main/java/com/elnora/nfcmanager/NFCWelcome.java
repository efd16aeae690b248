package com.elnora.nfcmanager;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.adapters.NFCWeelcomeAdapter;
import com.elnora.lycoslife.R;
import com.elnora.model.NFCTagDTO;
import com.elnora.model.PwdDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * All saved tags of the nfc table, newest first. Tapping one opens the form of its action with
 * the saved data as "editContent" and its row "id", so the form updates that row. Rows whose data
 * has too few fields for the form open it empty, as NFCHomeAdapter does.
 */
public class NFCWelcome extends ActionBarActivity {

    private final List<NFCTagDTO> tagsList = new ArrayList<>();
    private NFCWeelcomeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_nfc_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.nfc_tags_title);
        CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        ListView listview = (ListView) findViewById(R.id.listview);
        adapter = new NFCWeelcomeAdapter(this, tagsList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openEditor(tagsList.get(position));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each return, so an edited tag shows its new data.
        PwdDatabaseHelper databaseHelper = new PwdDatabaseHelper(this);
        Cursor nfcItems = databaseHelper.getAllNFCRecords();
        tagsList.clear();
        while (nfcItems.moveToNext()) {
            NFCTagDTO dto = new NFCTagDTO();
            dto.setIdNFCTag(nfcItems.getInt(nfcItems.getColumnIndex("_id")));
            dto.setDataSaved(nfcItems.getString(nfcItems.getColumnIndex("data_saved")));
            dto.setAction(nfcItems.getString(nfcItems.getColumnIndex("action")));
            tagsList.add(dto);
        }
        nfcItems.close();
        databaseHelper.database.close();
        adapter.notifyDataSetChanged();
    }

    private void openEditor(NFCTagDTO tag) {
        Class<?> form;
        // Fewest ';'-separated fields the form reads; 1 means it takes the data as it is.
        int fields = 1;
        switch (tag.getAction()) {
            case "WiFi": form = NFCWiFiActivity.class; fields = 3; break;
            case "Bluetooth": form = NFCBluetoothActivity.class; fields = 3; break;
            case "Bussiness Card": form = NFCContactsActivity.class; break;
            case "URL": form = NFCLinkWrite.class; break;
            case "Email": form = NFCEmailActivity.class; fields = 2; break;
            case "Phone Number": form = NFCTelephoneActivity.class; break;
            case "SMS": form = NFCSmsActivity.class; fields = 2; break;
            case "Geo": form = NFCGeoLocationActivity.class; fields = 2; break;
            case "Text": form = NFCTextActivity.class; break;
            case "Launch": form = NFCLaunchACtivity.class; break;
            case "Social Network": form = NFCSocialNetowrkActivity.class; fields = 2; break;
            default: return;
        }
        Intent intent = new Intent(this, form);
        if (tag.getDataSaved().split(";", -1).length >= fields) {
            intent.putExtra("editContent", tag.getDataSaved());
            intent.putExtra("id", tag.getIdNFCTag());
        } else {
            intent.putExtra("editContent", "");
        }
        startActivity(intent);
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
