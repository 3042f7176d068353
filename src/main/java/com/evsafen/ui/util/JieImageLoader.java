/*
 * Shows a remote image in an ImageView and keeps each decoded bitmap in a process-wide static map
 * keyed by URL, so a later load of the same URL skips the network. Optional success and failure
 * callbacks are called by method name on the observer through JieFunction, with the image view
 * passed along. An entry stays in the map until clearCache removes it.
 */
package com.evsafen.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.loopj.android.http.BinaryHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

public class JieImageLoader {

	/**
	 * Holds one bitmap for each URL that decoded, and only clearCache removes an entry.
	 */
	private static HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
	
	public static void load(final ImageView imageView, final String url) {
		load(null, imageView, url, null, null);
	}
	
	/**
	 * A null observer or a null or empty callback name skips that callback; success passes
	 * passObjects along, while failure passes only the error message.
	 */
	public static void load(final Object observer, final ImageView imageView, final String url, final String sucessCallback, final String failCallback, final Object... passObjects) {

		if(imageCache.containsKey(url)){
			final Bitmap bitmap = imageCache.get(url);
			imageView.setImageBitmap(bitmap);
			if(observer != null && sucessCallback!=null && !sucessCallback.equals("")){
				JieFunction.call(observer, imageView, sucessCallback, passObjects);
			}
		}else{
        	// The ".*" pattern lets the handler accept any content type, which leaves the image
        	// check to decoding.
        	String[] allowedTypes = new String[] { ".*" };
        	JieHttpClient.get(url, new BinaryHttpResponseHandler(allowedTypes) {
			    @Override
			    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
			    	Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
			    	// Bytes that are no image are not cached and count as a failure.
			    	if(bitmap == null){
			    		onFailure(statusCode, headers, binaryData, new Exception("Not an image: " + url));
			    		return;
			    	}
			    	imageView.setImageBitmap(bitmap); 
			    	// The bitmap is cached only after a successful decode, so a failed URL is
			    	// fetched again on its next load.
			    	imageCache.put(url, bitmap);
					if(observer != null && sucessCallback!=null && !sucessCallback.equals("")){
						JieFunction.call(observer, imageView, sucessCallback, passObjects);
					}
			    }

			    @Override
			    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
					if(observer != null && failCallback!=null && !failCallback.equals("")){
						JieFunction.call(observer, imageView, failCallback, error.getMessage());
					}
			    }
			});  
		}

	}
	
	public static void clearCache(String url){
		// After removal, the next load of this URL fetches it again.
		imageCache.remove(url);
	}
}
