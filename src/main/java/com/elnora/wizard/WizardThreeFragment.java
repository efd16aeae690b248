/*
 * Builds one static wizard page: it inflates wizard_info_three and applies the CommonUtils header,
 * bold and regular fonts to the title, welcome text, description and four step lines.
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

public class WizardThreeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view; container
        // only supplies the layout parameters. This layout must define step4 as well as step1 to
        // step3.
        View v = inflater.inflate(R.layout.wizard_info_three, container, false);
        TextView titleWizardTwoTextView = (TextView) v.findViewById(R.id.titleWizardTwoTextView);
        // getActivity() is the Context used to load fonts, and it is attached while onCreateView
        // runs.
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
        TextView step4=(TextView)v.findViewById(R.id.step4);
        CommonUtils.setRegularFont(step4, getActivity());
        return v;
    }
}
