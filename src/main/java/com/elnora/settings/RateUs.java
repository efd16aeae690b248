/*
 * Screen with two actions wired from the layout. rateMe opens this app's store listing, first
 * through the market: scheme and then through the web address, and shows a toast if neither can be
 * handled. feedBackMe opens a chooser for an email with a preset recipient and subject. onCreate
 * only sets up the toolbar and fonts, and the up arrow finishes the activity.
 */
package com.elnora.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;

public class RateUs extends ActionBarActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate_us);
		setTitle("");
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		mTitle.setText("Rate Us");
		CommonUtils.setBoldFont(mTitle, this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		TextView feed = (TextView) findViewById(R.id.feed);
		CommonUtils.setRegularFont(feed, this);
		TextView rate = (TextView) findViewById(R.id.rate);
		CommonUtils.setRegularFont(rate, this);
		Button feedback = (Button) findViewById(R.id.feedback);
		CommonUtils.setRegularFont(feedback, this);
		Button rateus = (Button) findViewById(R.id.rateus);
		CommonUtils.setRegularFont(rateus, this);

	}

	/**
	 * Returns false instead of throwing when no activity can handle the intent, so the caller can
	 * try a fallback.
	 */
	private boolean MyStartActivity(Intent aIntent) {
		try {
			startActivity(aIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public void rateMe(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.elnora.lycoslife"));
		// The same intent is reused; only its data URI changes for the second try.
		if (!MyStartActivity(intent)) {
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.elnora.lycoslife"));
			if (!MyStartActivity(intent)) {
				Toast.makeText(this, R.string.no_market, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	public void feedBackMe(View v) {

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		String aEmailList[] = {"support@app.example"};
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				aEmailList);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Elnora Life feedback");
		// Wrapped in a chooser, so the user picks which app sends the message.
		startActivity(Intent.createChooser(emailIntent,
				"Send your email in:"));
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			retValue = true;
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}
}
