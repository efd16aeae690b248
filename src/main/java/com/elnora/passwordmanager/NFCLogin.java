/*
 * Checks an NFC tag against a stored key to unlock the password list. onCreate reads the key from
 * the "masterPassword" file and creates the NfcUtils helper. onResume and onPause turn tag
 * dispatch to this activity on and off, so tags reach onNewIntent only while it is in the
 * foreground. onNewIntent passes a matching tag to read_nfc_tag, which compares the tag's URI with
 * one built from the key. On a match it either finishes at once for the keyboard caller or opens
 * PasswordsListActivity and forwards that activity's success through onActivityResult.
 */
package com.elnora.passwordmanager;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.widget.Toast;

import com.elnora.lycoslife.R;
import com.prilalia.utils.FileOperations;
import com.prilalia.utils.Globals;
import com.prilalia.utils.NfcUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class NFCLogin extends Activity {
	
	/**
	 * Key read in onCreate; it stays null if the file read throws, and then the expected URI ends
	 * in the text "null".
	 */
	private String filekey;
	private boolean readMode;
	private Context ctx;
	/**
	 * Caller tag from the "source" extra; it stays empty when the extra is absent, and only
	 * "keyboard" changes the flow after a match.
	 */
	private String source = "";
	private NfcUtils nfcUtils;
	
	private static final String TAG = "PasswordManager";
	/**
	 * Request code for PasswordsListActivity, checked again in onActivityResult.
	 */
	private static final int PASSWORD_LOGGED_REQUEST_CODE = 1;

	NfcAdapter mNfcAdapter;
    PendingIntent pendingIntent;
 
    IntentFilter[] readTagFilters;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        if (null != getIntent().getStringExtra("source"))
            source = getIntent().getStringExtra("source");
		setContentView(R.layout.activity_nfc_read);
		
        filekey = null;
		FileOperations fileOps = new FileOperations(this);
		try
		{
			filekey = fileOps.openFile("masterPassword");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		ctx=this;
		
		// read_nfc_tag and both dispatch toggles go through this helper, so it must exist before
		// onResume runs.
		nfcUtils = new NfcUtils(this);
	}
	
	/**
	 * Decodes the tag payload as a URI and grants the login only on an exact string match with the
	 * expected URI; any exception from reading is left for onNewIntent to catch.
	 */
	private void read_nfc_tag(Tag myTag) throws Exception
	{
        byte[] data = nfcUtils.getNdefPayload(myTag);
        // WriteNFC writes a URI record: read its payload back as the URI it holds.
        String myStr = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_URI, null, data).toUri().toString();

    	// The match is exact and case-sensitive: a stored key of abc accepts only the URI ending
    	// in id?k=abc.
    	if (myStr.equals("lycoslife://login.user.com/id?k=" + filekey))
    	{
    		Toast.makeText(this, R.string.pass_right, Toast.LENGTH_SHORT).show();
			Intent i = new Intent(this, PasswordsListActivity.class);
			// Set before the branch, so both the keyboard path and the list path see the logged-in
			// flag.
			Globals.isLoged=true;
            // The keyboard caller only needs the flags, so the activity closes instead of opening
            // the list.
            if (source.equals("keyboard")) {
                Globals.readNFC = true;
                finish();
            }
            else
                startActivityForResult(i, PASSWORD_LOGGED_REQUEST_CODE);
        }
        else
    	{
    		Toast.makeText(this, R.string.pass_no_right, Toast.LENGTH_SHORT).show();
    	}
	}
	
	
    @Override
    protected void onNewIntent(Intent intent) {
    	// Only intents the helper accepts as tag intents are handled; any other intent is ignored
    	// without a message.
    	if (nfcUtils.checkTagIntentMatch(intent)) {
    		Tag myTag = nfcUtils.getTag(intent);
            Toast.makeText(this, getString(R.string.ok_detection), Toast.LENGTH_LONG).show();
            try {
                if (myTag == null)
                    Toast.makeText(ctx, ctx.getString(R.string.nfc_tag_not_detected), Toast.LENGTH_LONG ).show();
                else
                    read_nfc_tag(myTag);
            } catch (Exception e) {
                Toast.makeText(ctx, ctx.getString(R.string.error_reading), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
    	}
    }
    
	@Override
    public void onPause() {
        super.onPause();
        
        // Pairs with ReadModeOn in onResume, because foreground dispatch must not stay bound to a
        // paused activity.
        ReadModeOff();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        ReadModeOn();
    }
    
    private void ReadModeOn() {
		readMode=true;
		nfcUtils.enableForegroundDispatch();
    }
   
    

    private void ReadModeOff() {
		readMode=false;
		nfcUtils.disableForegroundDispatch();
    }

	/**
	 * Gives the bytes in hex with a 0x prefix and lowercase digits, so {0x1F, 0xA0} gives
	 * "0x1fa0"; null or empty input returns null, not "0x".
	 */
	private String bytesToHexString(byte[] bytes) {
	       StringBuilder sb = new StringBuilder();
	       sb.append("0x");
	       if (bytes == null || bytes.length <= 0) {
	           return null;
	       }

	       char[] buffer = new char[2];
	       for (int i = 0; i < bytes.length; i++) {
	           // The unsigned shift and the mask keep the high nibble in 0..15 even for negative
	           // bytes.
	           buffer[0] = Character.forDigit((bytes[i] >>> 4) & 0x0F, 16);
	           buffer[1] = Character.forDigit(bytes[i] & 0x0F, 16);
	           System.out.println(buffer);
	           sb.append(buffer);

	       }
	       return sb.toString();
	   }

    /**
     * Writes a one-record message from createRecord to the tag; the finally block closes the
     * connection even if the write throws.
     */
    private void write_to_nfc_tag(Tag tag) throws IOException, FormatException {
		NdefRecord[] records = {createRecord()};      
		NdefMessage message = new NdefMessage(records);
		// Get an instance of Ndef for the tag.
		Ndef ndef = Ndef.get(tag);
		// Enable I/O
		ndef.connect();
		try {
			// Write the message
			ndef.writeNdefMessage(message);
		} finally {
			// Close the connection
			ndef.close();
		}
	}   

	/**
	 * Builds a well-known URI record from a fixed address string.
	 */
	private NdefRecord createRecord() throws UnsupportedEncodingException {
        String domainUrl = "http://tag.example/index.php?param=crystalized"; 
        
        Uri uri = Uri.parse(domainUrl );                                                                            

        
        NdefRecord rtdUriRecord = NdefRecord.createUri(uri);

		
		return rtdUriRecord;   	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful return from the list closes this screen, passing RESULT_OK on to its
		// own caller; any other result leaves it open for another scan.
		if (requestCode == PASSWORD_LOGGED_REQUEST_CODE && resultCode == RESULT_OK) {
			 Intent intent = getIntent();
			 this.setResult(RESULT_OK, intent);
			 this.finish();
		}
	}
}
