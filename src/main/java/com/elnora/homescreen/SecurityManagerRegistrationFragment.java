/*
 * Registers a master password that the user types twice before tapping the secure button. When
 * both fields are filled and match, onDoneNoPIN makes a new salt, derives an AES key string from
 * the password and the Base64 salt, encrypts the password with that key and writes the salt, the
 * key string and the ciphertext to three named files through FileOperations. It then sets the
 * Globals login and list flags and replaces the view with a SecurityManagerListFragment. Empty or
 * differing inputs only raise a toast.
 */
package com.elnora.homescreen;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.prilalia.utils.EncryptionTools;
import com.prilalia.utils.FileOperations;
import com.prilalia.utils.Globals;
import com.prilalia.utils.PasswordSalts;
import com.prilalia.utils.SecretKeyGenerator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * A simple {@link Fragment} subclass.
 */
public class SecurityManagerRegistrationFragment extends Fragment implements View.OnClickListener {

    Button btnDone;
    private EditText pwd;
    private EditText pwdConfirm;

    public SecurityManagerRegistrationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.sm_register_pin, container, false);

        Button secureButton = (Button) v.findViewById(R.id.secureButton);
        pwd=(EditText) v.findViewById(R.id.password_view_no_pin);
        // Both fields are read only when the secure button is clicked; their texts are compared
        // with equals, so case and spaces count.
        pwdConfirm =(EditText) v.findViewById(R.id.password_confirm_view);

        CommonUtils.setRegularFont(secureButton, v.getContext());
        CommonUtils.setRegularFont(v.findViewById(R.id.titleWizardTwoTextView), v.getContext());
        CommonUtils.setRegularFont(v.findViewById(R.id.instructionsTextView), v.getContext());
        CommonUtils.setRegularFont(v.findViewById(R.id.textView1), v.getContext());

        // onClick routes by view id; secureButton is the only id handled, any other falls to the
        // empty default.
        secureButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.secureButton:
                onDoneNoPIN();
                break;

            default:
                break;
        }
    }

    /**
     * This onDoneNoPIN creates file that authenticate master password.
     */
    private void onDoneNoPIN() {

        String pwdContent =  pwd.getText().toString();
        String pwdConfContent =  pwdConfirm.getText().toString();
        byte[] originalSalt ;
        String secretString = null;

        // Checked first, so two empty fields show the fill_pin message instead of counting as a
        // match.
        if (pwdContent.isEmpty() || pwdConfContent.isEmpty())
        {
            Toast.makeText(getActivity(),getString(R.string.fill_pin),Toast.LENGTH_LONG).show();
        }else if (pwdContent.equals(pwdConfContent))
        {
            PasswordSalts saltsgen = new PasswordSalts();

            // A fresh salt is made on every registration, so registering again with the same
            // password gives a different salt, key and ciphertext.
            originalSalt = saltsgen.nextSalt();

            SecretKeyGenerator genkey=new SecretKeyGenerator();
            try {
                // The salt is passed as Base64 with NO_WRAP, the same text that is saved to the
                // salt file below.
                secretString = SecretKeyGenerator.generateKey(pwdContent, Base64.encodeToString(originalSalt, Base64.NO_WRAP));
            } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | UnsupportedEncodingException | BadPaddingException | IllegalBlockSizeException | InvalidParameterSpecException | NoSuchPaddingException | InvalidKeyException | InvalidKeySpecException e) {
                e.printStackTrace();
            }

            byte[] encodedKey     = Base64.decode(secretString, Base64.DEFAULT);
            // The decoded bytes are used whole as the AES key, so its length is whatever
            // generateKey produced.
            SecretKeySpec originalKey = new SecretKeySpec(encodedKey, 0, encodedKey.length, "AES");



            EncryptionTools encryptionTools = new EncryptionTools();
            byte [] ciphertext = null;
            try {
                // The plaintext encrypted here is the master password itself, under the key
                // derived from it.
                ciphertext = encryptionTools.encryptData(originalKey, pwdContent);
            } catch (InvalidKeyException | BadPaddingException | IllegalBlockSizeException
                    | NoSuchPaddingException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            FileOperations fileOperations= new FileOperations(this.getActivity());
            try {
                // Writes go salt, key, masterPassword in one try block: an IOException skips the
                // remaining writes, is printed, and the code after the catch still runs.
                fileOperations.createAndSave("salt", Base64.encodeToString(originalSalt, Base64.NO_WRAP));
                fileOperations.createAndSave("key", secretString);
                // DEFAULT, unlike the NO_WRAP used for the salt, puts line breaks into longer
                // Base64 output, so this file may span several lines.
                fileOperations.createAndSave("masterPassword", Base64.encodeToString(ciphertext, Base64.DEFAULT));
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Set after the file writes whatever their outcome; listUpdated is reset as on the PIN
            // screen before the list is shown.
            Globals.isLoged=true;
            Globals.listUpdated = false;

            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Same swap as the PIN screen: clear the child back stack, replace the container with
            // the list, commit; the pops are asynchronous and the replace is not on the back
            // stack.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.replace (R.id.fragment_mainLayout, new SecurityManagerListFragment());
            ft.commit();
            getChildFragmentManager().popBackStack();

        }else
        {
            // Reached when both fields are filled but their texts differ.
            Context context = getActivity().getApplicationContext();
            CharSequence text = getString(R.string.dontMatch);
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        }

    }
}
