/*
 * Last wizard page. It styles its texts and setup button, then offers two exits, and both record
 * wizard progress through updateWizards(1, "2") before they navigate. The setup button opens
 * SetupNewDevice on top of the current screens, while the swipe row skips straight to
 * HomeScreenActivity in a fresh task. databaseHelper is created in onCreateView and used by the
 * click handlers, which can only fire once that view exists, so it is always set when they run.
 */
package com.elnora.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.homescreen.HomeScreenActivity;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.setup.SetupNewDevice;

public class WizardSixFragment extends Fragment implements View.OnClickListener {

    private PwdDatabaseHelper databaseHelper;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.wizard_info_six, container, false);

        Button SetupDevice = (Button) v.findViewById(R.id.SetupDevice);
        CommonUtils.setBoldFont(SetupDevice, getActivity());
        TextView titleWizardTwoTextView = (TextView) v.findViewById(R.id.titleWizardTwoTextView);
        CommonUtils.setWizardHeaderFont(titleWizardTwoTextView, getActivity());
        TextView welcomeTextView = (TextView) v.findViewById(R.id.welcomeTextView);
        CommonUtils.setBoldFont(welcomeTextView, getActivity());
        TextView welcomeTextView22 = (TextView) v.findViewById(R.id.welcomeTextView2);
        CommonUtils.setBoldFont(welcomeTextView22, getActivity());
        TextView descriptionWizardTextView = (TextView) v.findViewById(R.id.descriptionWizardTextView);
        CommonUtils.setRegularFont(descriptionWizardTextView, getActivity());
        // The clickable skip area is this LinearLayout, not the TextView inside it, so onClick
        // receives the id R.id.swype.
        LinearLayout swipe = (LinearLayout) v.findViewById(R.id.swype);
        TextView swipeTextView = (TextView) v.findViewById(R.id.swyp);
        CommonUtils.setRegularFont(swipeTextView, getActivity());

        SetupDevice.setOnClickListener(this);
        swipe.setOnClickListener(this);

        // Created here because onClick and onSkip rely on it; the activity serves as its Context.
        databaseHelper = new PwdDatabaseHelper(getActivity());
        return v;
    }

    @Override
    public void onClick(View v) {
        int action = v.getId();
        // Only the setup button and the skip row are registered, so any other id falls through
        // with no action.
        switch (action) {
            case R.id.SetupDevice:
                // The progress is written before the new screen starts, so it is saved even if the
                // user never returns here. The wizard itself stays in the back stack.
                databaseHelper.updateWizards(1, "2");
                Intent seeConnectDeviceActivity=new Intent(getActivity(), SetupNewDevice.class);
                getActivity().startActivity(seeConnectDeviceActivity);
                break;

            case R.id.swype:
                onSkip();
                break;
        }
    }
    private void onSkip() {
        databaseHelper.updateWizards(1, "2");
        Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing activities of the task, so Back
        // from the home screen cannot return to the wizard. NO_ANIMATION suppresses the
        // transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);

    }
}
