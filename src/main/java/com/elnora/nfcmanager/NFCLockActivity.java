/*
 * Activity that only calls the base onCreate and sets no layout of its own.
 */
package com.elnora.nfcmanager;

import android.app.Activity;
import android.os.Bundle;

public class NFCLockActivity extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	}

}
