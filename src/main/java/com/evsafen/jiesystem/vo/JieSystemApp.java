/*
 * Mutable record of per-app values: an icon, text fields defaulting to empty strings, numeric
 * counters defaulting to zero, and a system flag.
 */
package com.evsafen.jiesystem.vo;

import android.graphics.drawable.Drawable;

public class JieSystemApp
{
	public Drawable icon = null;
	
	public String packageName = "";
	public String name = "";
	public String version = "";
	public long memory = 0;
	public long cache = 0;
	public long size = 0;
	public long date = 0;
	
	public boolean isSystemApp = false;
}
