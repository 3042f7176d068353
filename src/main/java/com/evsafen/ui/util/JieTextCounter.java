/*
 * Animates a number in a TextView from a start value toward an end value, one step per interval on
 * a new background thread, with each text update posted to the view. counter and isCounting are
 * shared between the caller's thread and that background thread, and isCounting turns false when
 * the end is reached. An optional callback is called by name on the observer through JieFunction
 * when the count ends, and it runs on the background thread.
 */
package com.evsafen.ui.util;

import android.widget.TextView;

public class JieTextCounter {

	/**
	 * Holds the current value, and each count or countDown call resets it.
	 */
	private int counter = 0;

	public boolean isCounting = false;

	/**
	 * st and ed are text placed before and after the number, and speed is the pause in
	 * milliseconds between steps.
	 */
	public void count(final TextView textView, final int total, final String st, final String ed, final int speed) {

		count(null, textView, total, st, ed, speed, null);

	}

	public void count(final Object observer, final TextView textView, final int total, final String st, final String ed, final int speed, final String callback) {

		counter = 0;
		

		// This first setText runs on the calling thread, so the method belongs on the UI thread.
		textView.setText(st + counter + ed);

		new Thread(new Runnable() {
			@Override
			public void run() {

				// With total at 0 or less the loop never runs and no callback fires; with total 3
				// and speed 100 the view shows 0, then 1, 2 and 3 about every 100 ms.
				isCounting = counter < total;

				while (counter < total) {
					
					try {
						Thread.sleep(speed);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// The value shown is fixed now, not read when the post runs.
					final int value = counter + 1;
					textView.post(new Runnable() {
						@Override
						public void run() {
							textView.setText(st + value + ed);
						}
					});

					counter++;

					// The callback runs on this background thread, not on the UI thread.
					if (counter == total) {
						isCounting = false;
						if((observer != null && callback != null ) && !callback.equals("")){
							JieFunction.call(observer, null, callback);
						}

					}

				}
			}
		}).start();

	}

	public void countDown(final TextView textView, final int total, final int to, final String st, final String ed, final int speed) {

		countDown(null, textView, total, to, st, ed, speed, null);

	}

	public void countDown(final Object observer, final TextView textView, final int total, final int to, final String st, final String ed, final int speed, final String callback) {

		// Example: total 5 and to 2 show 5, then 4, 3 and 2.
		counter = total;

		textView.setText(st + counter + ed);

		new Thread(new Runnable() {
			@Override
			public void run() {

				// When total is already at or below to, nothing is posted and no callback fires.
				isCounting = counter > to;

				while (counter > to) {

					try {
						Thread.sleep(speed);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// As in count, the value to show is fixed before it is posted.
					final int value = counter - 1;
					textView.post(new Runnable() {
						@Override
						public void run() {
							textView.setText(st + value + ed);
						}
					});

					counter--;

					if (counter == to) {
						isCounting = false;
						if((observer != null && callback != null ) && !callback.equals("")){
							JieFunction.call(observer, null, callback);
						}

					}

				}
			}
		}).start();


	}
}
