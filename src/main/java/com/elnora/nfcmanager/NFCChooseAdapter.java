package com.elnora.nfcmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;

import java.util.List;

/**
 * List adapter of the type choosers (password manager entry types, NFC tag contents): one row per
 * label. getItem returns the label, which the choosers match against their string resources.
 */
public class NFCChooseAdapter extends ArrayAdapter<String> {

    public NFCChooseAdapter(Context context, List<String> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.nfc_choose_item, parent, false);
        }
        TextView label = (TextView) convertView.findViewById(R.id.choose_item_label);
        CommonUtils.setRegularFont(label, getContext());
        label.setText(getItem(position));
        return convertView;
    }
}
