/*
 * Gets drawables and strings from the current activity's resources and builds rounded-rectangle
 * GradientDrawables with an optional fill and border.
 */
package com.evsafen.ui.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;

import com.evsafen.ui.activity.JieActivity;

public class JieResource {

	public static Drawable getDeawable(int id) {

		// ContextCompat gives the drawable in a way that works across API levels.
		return ContextCompat.getDrawable(JieActivity.currentActivity, id);

	}

	public static int getDrawableByName(String name) {

		Resources resources = JieActivity.currentActivity.getResources();
		// getIdentifier returns 0 when no drawable has that name in the package, so 0 means not
		// found.
		final int resourceId = resources.getIdentifier(name, "drawable", EvsaFenTools.getPackageName());
		if (resourceId != 0){
			return resourceId;
		}else{
			return 0;
		}
	}

	public static String getString(int id) {

		Resources resources = JieActivity.currentActivity.getResources();
		
		return resources.getString(id).toString();
		
	}
	
	public static GradientDrawable getRadiusDrawable(int radius, int backgroundColor) {

		// A border width and color of zero mean no stroke is drawn.
		return getRadiusDrawable(radius, backgroundColor, 0, 0);
	}
	
	public static GradientDrawable getRadiusDrawable(int radius, int backgroundColor, int borderWidth, int borderColor) {

		GradientDrawable shape = new GradientDrawable();
        
		shape.setCornerRadius(radius);

        // The color 0 doubles as "no fill", so a fully transparent black fill can't be chosen
        // here.
        if(backgroundColor != 0) {
			shape.setColor(backgroundColor);
		}
		
		// The stroke is drawn only for a nonzero color, whatever borderWidth is.
		if(borderColor != 0){
			shape.setStroke(borderWidth, borderColor);
		}
        
        return shape;
	}


	public static GradientDrawable getRadiusDrawable(float[] radius, int backgroundColor) {

		return getRadiusDrawable(radius, backgroundColor, 0, 0);
	}

	public static GradientDrawable getRadiusDrawable(float[] radius, int backgroundColor, int borderWidth, int borderColor) {

		GradientDrawable shape = new GradientDrawable();

		// setCornerRadii takes eight values, an x and a y radius for each corner in the order
		// top-left, top-right, bottom-right, bottom-left.
		shape.setCornerRadii(radius);

		if(backgroundColor != 0) {
			shape.setColor(backgroundColor);
		}

		if(borderColor != 0){
			shape.setStroke(borderWidth, borderColor);
		}

		return shape;
	}

}
