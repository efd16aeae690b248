package com.VelveVan.b005.jump;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * A fitness page: shows its values from the stored days when it comes to the front, and again
 * whenever a sync ends ("update-data") or the header changes ("update_header").
 */
public abstract class FitnessPage extends BaseActivity {

	/** Shows the page's values from the stored days. */
	protected abstract void refresh();

	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter("update-data");
		filter.addAction("update_header");
		LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
	}
}
