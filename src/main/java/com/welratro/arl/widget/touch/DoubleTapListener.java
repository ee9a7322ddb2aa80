/*
 * Tells single taps from double taps on a view: each touch-down bumps a counter and schedules a
 * check 400 ms later. The first check to run reports a single tap for one down or a double tap for
 * two, reports nothing for more, then cancels all pending checks and resets the counter.
 */
package com.welratro.arl.widget.touch;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class DoubleTapListener implements View.OnTouchListener {

	public interface TapCallback {
		void onDoubleTap();
		void onSingleTap();
	}

	private int tapCount = 0;
	private final TapCallback callback;
	private final Handler handler;

	public DoubleTapListener(TapCallback callback) {
		this.callback = callback;
		// The Handler binds to the constructing thread's Looper, so the listener must be created
		// on a thread that has one.
		handler = new Handler();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			tapCount++;
			handler.postDelayed(() -> {
				if (tapCount == 1) {
					callback.onSingleTap();
				} else if (tapCount == 2) {
					callback.onDoubleTap();
				}
				// Clearing every pending check makes the one posted by the first tap decide for
				// the whole burst, so the window is timed from that first tap.
				handler.removeCallbacksAndMessages(null);
				tapCount = 0;
			}, 400);
		}
		// Returning false leaves the touch unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

}
