/*
 * Runnable that, once run, re-posts itself every ten seconds and does nothing else.
 */
package com.elnora.settings;

import android.os.Handler;
import android.util.Log;

class fitnessHandler implements Runnable {

	private final Handler mHandler = new Handler();

	public fitnessHandler() {
		Log.i("TAG", "on fitness handler");
	}

	public void run() {

		mHandler.postDelayed(this, 10000);
	}
}
