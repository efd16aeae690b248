/*
 * Collects a PIN typed twice and stores it as a salted, encrypted master password. onDone
 * generates a salt with PasswordSalts, asks SecretKeyGenerator for a key built from the PIN and
 * that salt, and encrypts the PIN with the key through EncryptionTools. It then writes the salt,
 * key and ciphertext through FileOperations under the names "salt", "key" and "masterPassword",
 * sets Globals.isLoged and moves on to SetupBandProfile. onCreate only styles the screen, unless
 * LogInHelper.checkIsMasterPassword reports true, in which case the PIN step is skipped entirely.
 */
package com.elnora.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.homescreen.HomeScreenActivity;
import com.elnora.lycoslife.R;
import com.elnora.utils.LogInHelper;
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
 * This activity sets the band pin. It can be used for register in the app or not
 */
public class SetupBandPinActivity extends ActionBarActivity
{
    public static final int PASSWORD_LOGGED_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_band_pin);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.menu_device_setup);
        CommonUtils.setBoldFont(mTitle, this);
        setTitle("");
        setSupportActionBar(toolbar);

        TextView titleWizardTwoTextView = (TextView) findViewById(R.id.titleWizardTwoTextView);
        CommonUtils.setBoldFont(titleWizardTwoTextView, this);
        TextView instructionsTextView = (TextView) findViewById(R.id.instructionsTextView);
        CommonUtils.setRegularFont(instructionsTextView, this);
        TextView textView1 = (TextView) findViewById(R.id.textView1);
        CommonUtils.setRegularFont(textView1, this);
        Button nextButton = (Button) findViewById(R.id.nextButton);
        CommonUtils.setRegularFont(nextButton, this);
        EditText password_view = (EditText) findViewById(R.id.password_view);
        CommonUtils.setRegularFont(password_view, this);
        EditText password_confirm_view = (EditText) findViewById(R.id.password_confirm_view);
        CommonUtils.setRegularFont(password_confirm_view, this);


        // When the helper reports true, the activity starts SetupBandProfile and finishes itself,
        // so this screen never stays on the back stack in that case.
        LogInHelper loginHelper = new LogInHelper();
        if(loginHelper.checkIsMasterPassword(this))
        {
            Intent nextIntent = new Intent(this, SetupBandProfile.class);
            startActivity(nextIntent);
            finish();
        }
    }

    /**
     * Click handler for the next button; it takes a View so it fits the click-handler signature,
     * and it reads both fields fresh from the layout on every press.
     */
    public void onDone(View view)
    {
        EditText pwd = (EditText) findViewById(R.id.password_view);
        EditText pwdConfirm = (EditText) findViewById(R.id.password_confirm_view);

        String pwdContent = pwd.getText().toString();
        String pwdConfContent = pwdConfirm.getText().toString();

        String secretString = null;

        // Emptiness is tested before equality because two empty fields are equal; without this
        // branch "" and "" would pass as a matching PIN.
        if (pwdContent.isEmpty() || pwdConfContent.isEmpty())
        {
            Toast.makeText(this, R.string.fill_pin, Toast.LENGTH_LONG).show();
        }
        else if (pwdContent.equals(pwdConfContent))
        {
            //CREATE SALT
            PasswordSalts salts = new PasswordSalts();
            // A new salt is drawn on every successful submit, so submitting again replaces all
            // three saved files with values derived from a different salt.
            byte[] originalSalt = salts.nextSalt();

            //CREATE AND SAVE A KEY
            SecretKeyGenerator keyGenerator = new SecretKeyGenerator();

            try
            {
                // The salt goes in as a NO_WRAP Base64 string, the same encoding saved to "salt"
                // below, so re-encoding the stored salt reproduces exactly this argument.
                secretString = keyGenerator.generateKey(pwdContent, Base64.encodeToString(originalSalt, Base64.NO_WRAP));
            }
            catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | UnsupportedEncodingException | BadPaddingException | IllegalBlockSizeException | InvalidParameterSpecException | NoSuchPaddingException | InvalidKeyException | InvalidKeySpecException e)
            {
                e.printStackTrace();
            }

            //ENCRYPT THE PASSWORD WITH THE KEY
            byte[] encodedKey = Base64.decode(secretString, Base64.DEFAULT);
            // The key bytes are recovered from the Base64 string the generator returned and
            // wrapped as an AES key of whatever length that string decodes to.
            SecretKeySpec originalKey = new SecretKeySpec(encodedKey, 0, encodedKey.length, "AES");
            EncryptionTools encryptionTools = new EncryptionTools();
            byte[] ciphertext = null;

            try
            {
                // The PIN is encrypted with the key that was itself derived from the PIN, and the
                // resulting bytes become the "masterPassword" file.
                ciphertext = encryptionTools.encryptData(originalKey, pwdContent);
            }
            catch (InvalidKeyException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException | NoSuchAlgorithmException e)
            {
                e.printStackTrace();
            }

            Log.i("SecretKeyGenerator", "ciphertext created");

            //SAVING
            FileOperations fileOperations = new FileOperations(this);

            try
            {
                // Salt and key are stored as single-line Base64, while the ciphertext uses DEFAULT
                // encoding, which may insert line breaks; code that reads these files must decode
                // each one accordingly.
                fileOperations.createAndSave("salt", Base64.encodeToString(originalSalt, Base64.NO_WRAP));
                fileOperations.createAndSave("key", secretString);
                fileOperations.createAndSave("masterPassword", Base64.encodeToString(ciphertext, Base64.DEFAULT));
                Globals.isLoged = true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // This runs after the try block, so the flag is set and SetupBandProfile starts
            // whether or not the three writes completed; this activity is not finished, so Back
            // returns here.
            Globals.isLoged = true;
            Intent nextIntent = new Intent(this, SetupBandProfile.class);
            startActivity(nextIntent);
        }
        else
        {
            // The mismatch branch shows the short dontMatch toast and keeps both fields as typed
            // so the user can correct them.
            Context context = getApplicationContext();
            CharSequence text = getString(R.string.dontMatch);
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        }
    }

    /**
     * The flags clear the whole task, so after skipping, Back from the home screen cannot return
     * into the setup steps.
     */
    private void onSkip()
    {
        Intent intent = new Intent(this, HomeScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_wizard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the skip item is handled here; the call to super still runs for every item,
        // including skip.
        if (item.getItemId() == R.id.skip_option_menu)
        {
            onSkip();
        }
        return super.onOptionsItemSelected(item);
    }

}
