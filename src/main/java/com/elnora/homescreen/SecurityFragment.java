/*
 * Decides which child screen fills the security tab's framelayout. validateAndDisplayFragment
 * shows the list when Globals.isLoged is set. Otherwise it shows the PIN entry screen if a saved
 * key file can be read, and the registration screen if not. It runs from onCreateView and again on
 * every onResume, after onResume has marked this tab in Globals.firstPage and shown the list if
 * Globals.listUpdated is set.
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

import com.elnora.lycoslife.R;
import com.prilalia.utils.FileOperations;
import com.prilalia.utils.Globals;

import java.io.IOException;

public class SecurityFragment extends Fragment {

    public static final int PASSWORD_ENTRY_UPDATE_CODE = 2;
    private void validateAndDisplayFragment() {
        if(Globals.isLoged) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the whole child back
            // stack, so the new screen replaces earlier ones instead of stacking on them. The
            // replace itself is not added to the back stack.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            SecurityManagerListFragment smFragment= new SecurityManagerListFragment();
            ft.replace(R.id.framelayout, smFragment);
            ft.commit();

        }
        else {
            FileOperations fileOperations = new FileOperations(getActivity());
            String filekey = null;
            try {

                 // A read failure is only printed and leaves filekey null, which sends the user to
                 // registration as if no key existed.
                 filekey = fileOperations.openFile("key");

            } catch (IOException e) {

                e.printStackTrace();

            }
            if (filekey != null) {
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                SecurityManagerEnterPinFragment smFragment = new SecurityManagerEnterPinFragment();
                ft.replace(R.id.framelayout, smFragment);
                ft.commit();
            } else {
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                SecurityManagerRegistrationFragment smFragment = new SecurityManagerRegistrationFragment();
                ft.replace(R.id.framelayout, smFragment);
                ft.commit();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_security,container,false);


        validateAndDisplayFragment();

        return v;

    }


    @Override
    public void onResume() {
        super.onResume();

        // This fragment writes the value 2 on every resume and never reads it.
        Globals.firstPage = 2;


        if(Globals.listUpdated){

            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            SecurityManagerListFragment smFragment = new SecurityManagerListFragment();
            ft.replace(R.id.framelayout, smFragment);
            ft.commit();
            // The flag is reset after one refresh, so later resumes do not rebuild the list again
            // for the same update. validateAndDisplayFragment below still runs and replaces the
            // child once more.
            Globals.listUpdated = false;

        }


        validateAndDisplayFragment();
    }

}
