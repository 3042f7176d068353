/*
 * Shows a long-duration Snackbar message on the current activity's coordinator layout, with an
 * optional action button whose click calls a named method on the observer through JieFunction.
 */
package com.evsafen.ui.util;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.activity.JieUIActivity;

public class JieTips {

	public static void show(String tips) {
		
		// Uses the accent color as the background and shows no button.
		show(tips, JieColor.accent);
	}

	public static void show(String tips, int backgroundColor) {

		show(null, tips, null, null, backgroundColor);
	}

	public static void show(final Object observer, final String tips, String buttonLabel, final String callback, int backgroundColor, final Object... passObjects) {

		if(tips == null || tips.equals("")) {
			// Null or empty text shows nothing.
			return;
		}
		
		// The current activity must be a JieUIActivity, because its coordinatorLayout anchors the
		// Snackbar.
		Snackbar snackbar = Snackbar.make(((JieUIActivity)JieActivity.currentActivity).coordinatorLayout, tips, Snackbar.LENGTH_LONG);

		if(buttonLabel != null && !buttonLabel.equals("")){

			// The spaces pad the label, and a click calls the callback only when an observer and a
			// non-empty name were given.
			snackbar.setAction("   " + buttonLabel + "   ", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if((observer != null && callback != null ) && !callback.equals("")){
						// passObjects are handed on to the callback.
						JieFunction.call(observer, null, callback, passObjects);
					}
				}
			});

			snackbar.setActionTextColor(JieColor.white);
		}
		
		// The background color is set on the Snackbar's view and replaces the default.
		snackbar.getView().setBackgroundColor(backgroundColor);
		
		snackbar.show();
	}
	
}
