/*
 * Cuts a source string around the first occurrence of marker strings, strips whitespace, truncates
 * by byte count and turns HTML into plain text. The slicing helpers use indexOf, so a marker that
 * isn't found gives -1, and the variants that don't add the marker length then throw from
 * substring.
 */
package com.evsafen.ui.util;

import android.os.Build;
import android.text.Html;

public class JieStringTools {

	public static String substringFromTo(String soruce, String from, String to) {

		String targetString = soruce;
		targetString = targetString.substring(targetString.indexOf(from));
		// to is searched only after the part before from has been cut off, so it is found at or
		// after from; for example ("a[b]c", "[", "]") gives "[b".
		targetString = targetString.substring(0, targetString.indexOf(to));

		return targetString;
	}

	public static String substringAfterFromTo(String soruce, String from, String to) {

		String targetString = soruce;
		targetString = targetString.substring(targetString.indexOf(from) + from.length());
		// Example: ("a[b]c", "[", "]") gives "b".
		targetString = targetString.substring(0, targetString.indexOf(to));

		return targetString;
	}

	public static String substringAfterFromIncludeTo(String soruce, String from, String to) {

		String targetString = soruce;
		targetString = targetString.substring(targetString.indexOf(from) + from.length());
		// Example: ("a[b]c", "[", "]") gives "b]".
		targetString = targetString.substring(0, targetString.indexOf(to) + to.length());

		return targetString;
	}
	

	public static String substringFromIncludeTo(String soruce, String from, String to) {

		String targetString = soruce;
		targetString = targetString.substring(targetString.indexOf(from));
		// Example: ("a[b]c", "[", "]") gives "[b]".
		targetString = targetString.substring(0, targetString.indexOf(to) + to.length());

		return targetString;
	}


	public static String substringAfterFrom(String soruce, String from) {

		String targetString = soruce;
		// Example: ("key=val", "=") gives "val".
		targetString = targetString.substring(targetString.indexOf(from) + from.length());

		return targetString;
	}

	public static String substringFrom(String soruce, String from) {

		String targetString = soruce;
		// Example: ("key=val", "=") gives "=val".
		targetString = targetString.substring(targetString.indexOf(from));

		return targetString;
	}

	public static String substringTo(String soruce, String from) {

		String targetString = soruce;
		// Example: ("key=val", "=") gives "key".
		targetString = targetString.substring(0, targetString.indexOf(from));

		return targetString;
	}

	public static String substringIncludeTo(String soruce, String from) {

		String targetString = soruce;
		// Example: ("key=val", "=") gives "key=".
		targetString = targetString.substring(0, targetString.indexOf(from) + from.length());

		return targetString;
	}
	
	public static String removeAllNextLine(String source){
		
		String targetString = source;
		// Each \n and each \r is removed on its own, so Windows line endings vanish too.
		targetString = targetString.replaceAll("\n|\r", "");
		
		return targetString;
	}
	
	public static String removeAllSpaces(String source){
		
		String targetString = source;
		// Only tabs and plain spaces are removed, and other whitespace stays.
		targetString = targetString.replaceAll("\t| ", "");
		
		return targetString;
	}
	

	public static String removeAllNextLineAndSpaces(String source){
		
		String targetString = source;
		targetString = targetString.replaceAll("\n|\r|\t| ", "");
		
		return targetString;
	}
	
	public static String substringToByByte(String source, int to){
		byte[] result = new byte[to];
		// to counts bytes in the platform's default encoding; for example in UTF-8 "é1" is three
		// bytes, so to=1 keeps half of é, which decodes to U+FFFD and is removed, giving "".
		System.arraycopy(source.getBytes(), 0, result, 0, to);
		// drops a multibyte character cut in half
		return new String(result).replaceAll("\\uFFFD", "");
	}

	/**
	 * toString drops the styling spans, so only plain text is returned.
	 */
	public static String fromHtml(String html){
		String targetString;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// for 24 api and more
			targetString = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
		} else {// or for older api
			targetString =  Html.fromHtml(html).toString();
		}

		return targetString;
	}
}
