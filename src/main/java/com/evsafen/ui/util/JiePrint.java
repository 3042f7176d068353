/*
 * Writes debug log lines under one fixed tag, each prefixed with the calling file and method.
 */
package com.evsafen.ui.util;

import android.util.Log;

public class JiePrint {

	/**
	 * Stack element 1 is the caller, since element 0 is print itself; replace strips "java", so a
	 * call from getInt in JieMap.java gives "[JieMap.getInt] ".
	 */
	public static void print(Object data) {

		// the tag names the calling file and method
		String tag = "[" + new Exception().getStackTrace()[1].getFileName().replace("java", "") + new Exception().getStackTrace()[1].getMethodName() + "] ";
		
		if(data != null){
			if(data instanceof Exception) {
				// For exceptions only the message is logged, not the stack trace.
				Log.d("JiePrint", tag+ "Error: " + ((Exception)data).getMessage());
			}else{
				Log.d("JiePrint", tag+  data.toString());
			}
		}else{
			Log.d("JiePrint", tag+  "null");

		}
	}
}
