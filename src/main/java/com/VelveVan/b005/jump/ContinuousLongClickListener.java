/*
 * Turns a held press into a repeating click: after the first long click, the wrapped listener
 * fires every 150 ms until the touch ends. The constructor attaches itself to the view as both the
 * touch and the long-click listener. onLongClick starts a self-reposting loop on a Handler, and
 * onTouch removes its pending message on release or cancel.
 */
package com.VelveVan.b005.jump;

import android.os.Handler;
import android.os.Message;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

class ContinuousLongClickListener implements View.OnTouchListener, View.OnLongClickListener {

	/**
	 * Tag that lets onTouch find and remove the queued repeat message.
	 */
	private static final int WHAT = 264776257;

	private final View.OnLongClickListener onLongClickListener;
	private final int delay;
	private final Handler handler;

	public ContinuousLongClickListener(View view, View.OnLongClickListener onLongClickListener) {
		this.onLongClickListener = onLongClickListener;
		delay = 150;
		handler = new Handler();
		view.setOnLongClickListener(this);
		view.setOnTouchListener(this);

	}

	public boolean onLongClick(final View view) {
		// Repeats the long-click callback every delay ms until the finger is lifted
		handler.post(new Runnable() {
			public void run() {
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				onLongClickListener.onLongClick(view);
				// The Message carries this Runnable as its callback, and the what tag makes it
				// removable by removeMessages.
				Message message = Message.obtain(handler, this);
				message.what = WHAT;
				handler.sendMessageDelayed(message, delay);
			}
		});
		return true;
	}

	public boolean onTouch(View view, MotionEvent event) {
		// ACTION_UP or a cancelled gesture ends the repeat.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			handler.removeMessages(WHAT);
		}
		// Returning false leaves normal touch handling in place, so long-click detection still
		// happens.
		return false;
	}

}
