package com.elnora.nfcmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;

import java.util.Arrays;

/**
 * The tag types a new tag can be written with. Each row opens its form with "editContent" "new";
 * when the form reports a written tag this list closes too. The rows of R.array.nfc_types are in
 * the order of FORMS.
 */
public class NFCChoose extends ActionBarActivity {

    private static final int OPTION_CHOOSED = 1;

    private static final Class<?>[] FORMS = {
            NFCLinkWrite.class, NFCTelephoneActivity.class, NFCSmsActivity.class,
            NFCSocialNetowrkActivity.class, NFCContactsActivity.class, NFCWiFiActivity.class,
            NFCBluetoothActivity.class, NFCEmailActivity.class, NFCGeoLocationActivity.class,
            NFCTextActivity.class, NFCLaunchACtivity.class };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_nfc_activity);
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.nfc_tags_add);
        CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(new NFCChooseAdapter(this,
                Arrays.asList(getResources().getStringArray(R.array.nfc_types))));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NFCChoose.this, FORMS[position]);
                intent.putExtra("editContent", "new");
                startActivityForResult(intent, OPTION_CHOOSED);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPTION_CHOOSED && resultCode == RESULT_OK) {
            finish();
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
