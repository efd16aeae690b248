/*
 * Shows a password entry screen with one Done button; tapping it checks the typed text through
 * LogInHelper.checkPwd against the current activity. A match clears the field, resets
 * Globals.listUpdated and swaps in a SecurityManagerListFragment through this fragment's child
 * fragment manager. A mismatch only shows a short toast and leaves the typed text in place.
 */
package com.elnora.homescreen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.utils.LogInHelper;
import com.prilalia.utils.Globals;

/**
 * A simple {@link Fragment} subclass.
 */
public class SecurityManagerEnterPinFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and read in onClick; holds the typed password until a successful check
     * clears it.
     */
    private EditText pwd;

    public SecurityManagerEnterPinFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v=inflater.inflate(R.layout.sm_enter_pin, container, false);


        Button btnDone = (Button) v.findViewById(R.id.doneBtn_view);
        pwd=(EditText) v.findViewById(R.id.password_view);

        CommonUtils.setRegularFont(btnDone, v.getContext());
        CommonUtils.setRegularFont(v.findViewById(R.id.approach), v.getContext());

        // The fragment itself is the listener and onClick tells views apart by id; only
        // doneBtn_view is handled.
        btnDone.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.doneBtn_view:
                String pwdContent =  pwd.getText().toString();

                LogInHelper loginHelper = new LogInHelper();
                Boolean pwdRight = loginHelper.checkPwd(pwdContent,getActivity());
                if (pwdRight)
                {
                    // The field is cleared only on success, so a wrong attempt stays visible and
                    // can be edited and retried.
                    pwd.getText().clear();
                    // Reset before the list is shown, as the registration screen also does after
                    // saving a new password.
                    Globals.listUpdated = false;
                    callFragment();
                }
                else {
                    Toast.makeText(getActivity(),"Wrong password, try again", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * This function replaces the Sign In fragment by the Password Manager list.
     */
    private void callFragment(){

        // The child manager places the new fragment inside this fragment's own view, in the
        // container with id fragment_mainLayout.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment frag = new SecurityManagerListFragment();

        // Both pops are asynchronous and run when the manager executes its pending work; the
        // replace below is not added to the back stack, so the pops only remove entries left by
        // earlier transactions.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ft.replace (R.id.fragment_mainLayout, frag);
        ft.commit();
        fm.popBackStack();
    }
}
