package com.elnora.nfcmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.VelveVan.b005.jump.CommonUtils;

import java.util.List;

/**
 * One row per type name, in the app's regular font. Used by the type lists of NFCChoose and
 * PasswordStorageTypes, whose click handlers read the row's text back with getItemAtPosition.
 */
public class NFCChooseAdapter extends ArrayAdapter<String> {

    public NFCChooseAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        CommonUtils.setRegularFont(row, getContext());
        return row;
    }
}
