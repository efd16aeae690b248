/*
 * Builds the first wizard page: it inflates wizard_info_one, gives the welcome line the header
 * font, and gives the body text and swipe hint the regular font.
 */
package com.elnora.wizard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;

public class WizardOneFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the view it returns;
        // container only sets the layout parameters.
        View v = inflater.inflate(R.layout.wizard_info_one, container, false);
        TextView welcomeTextView = (TextView) v.findViewById(R.id.welcomeTextView);
        CommonUtils.setWizardHeaderFont(welcomeTextView, getActivity());
        TextView textView1 = (TextView) v.findViewById(R.id.textView1);
        CommonUtils.setRegularFont(textView1, getActivity());
        TextView swipeTextView = (TextView) v.findViewById(R.id.swipe);
        CommonUtils.setRegularFont(swipeTextView, getActivity());
        return v;
    }
}
