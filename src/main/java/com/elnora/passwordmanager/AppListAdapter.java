/*
 * Adapts a list of installed applications into rows that each show the app's icon and label. The
 * list and package manager come in through the constructor and are read on every row request, so
 * `getView` reflects the list's current contents.
 */
package com.elnora.passwordmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;

import java.util.List;

class AppListAdapter extends ArrayAdapter<ApplicationInfo> {
    private final Context mContext;
    private final List<ApplicationInfo> mListAppInfo;
    private final PackageManager mPackManager;

    LayoutInflater inflater;

    public AppListAdapter(Context context, List<ApplicationInfo> objects, PackageManager pm) {
        super(context, 0, objects);
        mContext = context;
        this.mListAppInfo = objects;
        this.mPackManager = pm;
    }

    /**
     * Reuses the recycled row when the list passes one in and inflates a new one only when it does
     * not. The icon and label are then rebound for this position, so a recycled row never keeps an
     * earlier entry's data.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ApplicationInfo entry = mListAppInfo.get(position);
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the parent's layout params while
            // leaving it to the list to add the row.
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.app_list_item, parent, false);
        }
        TextView lbl = (TextView) convertView.findViewById(R.id.app_name);
        CommonUtils.setRegularFont(lbl,mContext);
        ImageView imageView = (ImageView) convertView
                .findViewById(R.id.app_icon);
        // The icon and label are loaded through the package manager on each call; they are not
        // cached.
        imageView.setImageDrawable(entry.loadIcon(mPackManager));
        lbl.setText(entry.loadLabel(mPackManager));
        return convertView;
    }

}
