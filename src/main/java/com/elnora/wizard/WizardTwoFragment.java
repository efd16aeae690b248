/*
 * Builds one static wizard page: it inflates wizard_info_two and applies the CommonUtils header,
 * bold and regular fonts to the title, welcome text, description and three step lines.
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

public class WizardTwoFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the view returned below;
        // container only sets the layout parameters. Each id looked up must exist in this layout.
        View v = inflater.inflate(R.layout.wizard_info_two, container, false);
        TextView titleWizardTwoTextView = (TextView) v.findViewById(R.id.titleWizardTwoTextView);
        // getActivity() supplies the Context for the fonts; it is attached during onCreateView.
        CommonUtils.setWizardHeaderFont(titleWizardTwoTextView, getActivity());
        TextView welcomeTextView = (TextView) v.findViewById(R.id.welcomeTextView);
        CommonUtils.setBoldFont(welcomeTextView, getActivity());
        TextView descriptionWizardTextView = (TextView) v.findViewById(R.id.descriptionWizardTextView);
        CommonUtils.setRegularFont(descriptionWizardTextView, getActivity());
        TextView step1=(TextView)v.findViewById(R.id.step1);
        CommonUtils.setRegularFont(step1, getActivity());
        TextView step2=(TextView)v.findViewById(R.id.step2);
        CommonUtils.setRegularFont(step2, getActivity());
        TextView step3=(TextView)v.findViewById(R.id.step3);
        CommonUtils.setRegularFont(step3, getActivity());
        return v;
    }
}
