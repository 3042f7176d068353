/*
 * Stores strings in the app's private internal storage and reads them back, and also reads a text
 * asset. Each call opens its file through the static current activity, so that activity must be
 * set before any method runs. A list is stored as an int count followed by that many
 * modified-UTF-8 strings, and readStringList expects exactly that layout, so the two must change
 * together. writeString stores a single such string for readString. Errors are logged through
 * JiePrint and are not passed on to the caller.
 */
package com.evsafen.ui.util;

import android.content.Context;

import com.evsafen.ui.activity.JieActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class JieIOTools {

	public static void writeStringList(ArrayList<String> dataList, String fileName) {

		try {  

	        // MODE_PRIVATE truncates any existing file, so each call rewrites the whole list
	        // instead of appending to it.
	        FileOutputStream fileOutputStream = JieActivity.currentActivity.openFileOutput(fileName, Context.MODE_PRIVATE);
	        DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream);
			
			// the item count comes first, followed by each item
			dataOutputStream.writeInt(dataList.size());
			for(String data : dataList){
		        // writeUTF puts a two-byte length before each string, which is how readUTF later
		        // finds where the string ends.
		        dataOutputStream.writeUTF(data);
			}
			
			dataOutputStream.flush();
			dataOutputStream.close();

		} catch (IOException e) {
			JiePrint.print(e);
			
        } catch (Exception e) {
			JiePrint.print(e);
		}
	}

	public static ArrayList<String> readStringList(String fileName) {

		// Any read failure other than a missing file leaves null, so callers must tell null apart
		// from an empty list.
		ArrayList<String> dataList = null;

		try {  

		    FileInputStream fileInputStream;

			try {
				fileInputStream = JieActivity.currentActivity.openFileInput(fileName);
		        DataInputStream dataInputStream = new DataInputStream(fileInputStream);

		        // Example: a file written from ["a","bc"] holds 2, then "a", then "bc", and the
		        // loop below reads the two strings back in that order.
		        int size = dataInputStream.readInt();
				dataList = new ArrayList<String>();
			    
			    for (int i = 0; i < size; i++) {
			    	String data = dataInputStream.readUTF();
					dataList.add(data);
			    }
			    
		    	dataInputStream.close();
				
			} catch(IOException e) {
				// a missing file counts as an empty list; a short read (no message) gives null
				if(e.getMessage() != null && e.getMessage().indexOf("No such file or directory") != -1){
					dataList = new ArrayList<String>();
				}else{
					dataList = null;
					JiePrint.print(e);
				}
	        }
    
   
		} catch (Exception e) {
			JiePrint.print(e);
		}
		
		return dataList;
	}
	
	public static void writeString(String data, String fileName) {

		try {  

	        FileOutputStream fileOutputStream = JieActivity.currentActivity.openFileOutput(fileName, Context.MODE_PRIVATE);
	        DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream);
			
			dataOutputStream.writeUTF(data);
			
			dataOutputStream.flush();
			dataOutputStream.close();

		} catch (IOException e) {
			JiePrint.print(e);
			
        } catch (Exception e) {
			JiePrint.print(e);
		}
	}

	public static String readString(String fileName) {

		// Stays null when a read fails for any reason other than a missing file.
		String data = null;

		try {  

		    FileInputStream fileInputStream;

			try {
				fileInputStream = JieActivity.currentActivity.openFileInput(fileName);
		        DataInputStream dataInputStream = new DataInputStream(fileInputStream);
		        
		    	// readUTF expects the length-prefixed layout that writeString produces, and only
		    	// that first string is read.
		    	data = dataInputStream.readUTF();
			    
		    	dataInputStream.close();
				
			} catch(IOException e) {
				// a missing file counts as an empty string
				if(e.getMessage().indexOf("No such file or directory") != -1){
					data = "";
				}else{
					JiePrint.print(e);
				}
	        }
    
   
		} catch (Exception e) {
			JiePrint.print(e);
		}
		
		return data;
	}

	public static String readAssets(String fileName) {

		// On failure the empty string is returned, not null.
		String data = "";
		try {
			InputStream inputStream = JieActivity.currentActivity.getAssets().open(fileName);
			// available() sizes the buffer, and readFully then fills exactly that many bytes.
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			new DataInputStream(inputStream).readFully(buffer);
			inputStream.close();
			// The bytes are decoded with the platform's default charset.
			data = new String(buffer);

		} catch (IOException e) {
			JiePrint.print(e);
		}

		return data;

	}
}
