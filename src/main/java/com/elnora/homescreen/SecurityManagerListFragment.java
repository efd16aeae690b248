/*
 * Shows the stored password-manager entries in a vertical RecyclerView. onCreateView opens a
 * PwdDatabaseHelper, fills instList from the pw_manager_items table and hands that list to a
 * PasswordManagerHomeAdapter. When the read succeeds the list starts and ends with a blank
 * SecurityAccountDTO, with one DTO per database row between them.
 */
package com.elnora.homescreen;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnora.adapters.PasswordManagerHomeAdapter;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.model.SecurityAccountDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class SecurityManagerListFragment extends Fragment implements View.OnClickListener {

    /**
     * Cursor for the current read; fillListSecurityAccounts closes it in its finally block, so it
     * is not usable after that method returns.
     */
    private Cursor listData;
    /**
     * Final and handed to the adapter, so it is refilled in place with clear and add rather than
     * replaced.
     */
    private final List<SecurityAccountDTO> instList = new ArrayList<>();
    private PwdDatabaseHelper databaseHelper;

    public SecurityManagerListFragment() {
        // Required empty public constructor
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.sm_list, container, false);
        RecyclerView recyclerView;
        RecyclerView.LayoutManager mLayoutManager;

        recyclerView = (RecyclerView)v.findViewById(R.id.pwd_list);

        databaseHelper = new PwdDatabaseHelper(getActivity().getApplicationContext());

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        // Must run after databaseHelper is created and before the adapter is built, since the
        // adapter receives the already filled list.
        fillListSecurityAccounts();
        System.out.println("LOG: list size: "+instList.size());
        PasswordManagerHomeAdapter passwordManagerAdapter = new PasswordManagerHomeAdapter(getActivity(), instList);
        recyclerView.setAdapter(passwordManagerAdapter);

        return v;
    }


    private void fillListSecurityAccounts() {

        try {
            listData = databaseHelper.getAllItems("pw_manager_items");
            // Column position within the current row: columns 0 to 3 are read in order as id,
            // title, type and account, then it goes back to 0 for the next row.
            int index=0;
            instList.clear();
            // todo check empty item list
            SecurityAccountDTO sdto = new SecurityAccountDTO();

            // Blank leading entry. Example: a table with two rows gives a list of four, blank, row
            // one, row two, blank; an empty table gives just the two blanks.
            instList.add(sdto);

            if (listData.moveToFirst()) {
                do {
                    SecurityAccountDTO dto = new SecurityAccountDTO();
                    dto.setIdSecurityAccount(listData.getInt(index++));
                    dto.setTitleSecurityAccount(listData.getString(index++));
                    dto.setTypeSecurittAccount(listData.getString(index++));
                    dto.setAccountSecurittAccount(listData.getString(index++));
                    instList.add(dto);
                    index=0;
                } while (listData.moveToNext());
            }

            SecurityAccountDTO sdto1 = new SecurityAccountDTO();
            instList.add(sdto1);

        }catch (Exception e){
            // Any failure is only logged; the list keeps whatever was added before the error and
            // the adapter is still built from it.
            Log.e("SecutiryFragment", e.getMessage());
        }
        finally {
            // The null check covers getAllItems failing before any cursor was returned.
            if (listData != null && !listData.isClosed()){
                listData.close();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

        }
    }
}
