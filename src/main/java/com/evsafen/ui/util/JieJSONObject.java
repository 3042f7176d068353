/*
 * Wraps org.json parsing so callers can read JSON fields without handling exceptions. A string is
 * parsed as an object, or as an array when the parser reports array input. Getters log failures
 * through JiePrint and return a fallback of null, false or -1, so a -1 can mean a real value or a
 * missing key. Nested values are turned back into text and parsed again into new wrappers.
 */
package com.evsafen.ui.util;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JieJSONObject {

	/**
	 * Set when the source is a JSON object, and the getters that take a name read only this field.
	 */
	private JSONObject jsonObject = null;
	/**
	 * Set only when the source text is a JSON array, and read by getJSONArrayList() with no name.
	 */
	private JSONArray jsonArray = null;

	public JieJSONObject(String jsonString){

		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) { 
			
			// the string may hold a JSON array instead of an object
			if(e.getMessage().contains("type org.json.JSONArray cannot be converted to JSONObject")){
				try {
					jsonArray = new JSONArray(jsonString);
				} catch (JSONException arrayException) {
					// The original object error is logged, not the array error.
					JiePrint.print(e);
				}
			}else{
				JiePrint.print(e);
			}
			
			
		}  

	}

	/**
	 * Map keys become JSON names, and jsonArray stays null.
	 */
	public JieJSONObject(Map map){
		
		jsonObject = new JSONObject(map);

	}


	public JieJSONObject getObject(String name){

		JieJSONObject value = null;

		try {
			// Turning the child into text and parsing it again gives a wrapper that can itself
			// hold an object or an array.
			value = new JieJSONObject(this.jsonObject.getJSONObject(name).toString());
		} catch (JSONException e) {
			JiePrint.print(e);
		}

		return value;
	}

	public ArrayList<JieJSONObject> getJSONArrayList(){

		ArrayList<JieJSONObject> jsonObjectList = null;

		try {
			jsonObjectList = new ArrayList<JieJSONObject>(); 
			for(int i=0;i<this.jsonArray.length();i++){
				// Each element is read as text and parsed into its own wrapper, so an element that
				// is a nested array becomes an array wrapper.
				jsonObjectList.add(new JieJSONObject(this.jsonArray.getString(i)));
			}

		} catch (JSONException e) {
			JiePrint.print(e);
		}

		return jsonObjectList;
	}
	
	/**
	 * A name that is missing or not an array gives null after logging.
	 */
	public ArrayList<JieJSONObject> getJSONArrayList(String name){

		ArrayList<JieJSONObject> jsonObjectList = null;

		try {
			JSONArray jsonArray = this.jsonObject.getJSONArray(name);

			jsonObjectList = new ArrayList<JieJSONObject>(); 
			for(int i=0;i<jsonArray.length();i++){
				jsonObjectList.add(new JieJSONObject(jsonArray.getString(i)));
			}

		} catch (JSONException e) {
			JiePrint.print(e);
		}

		return jsonObjectList;
	}

	/**
	 * Returns true whenever the name exists, and it logs nothing on a miss, unlike the getters.
	 */
	public boolean contains(String name){

		boolean value = true;
		
		try {
			this.jsonObject.get(name);
		} catch (JSONException e) {
			value = false;
		}

		return value;
	}
	public String getString(String name){

		String value = null;

		try {
			value = this.jsonObject.getString(name);
		} catch (JSONException e) {
			JiePrint.print(e);
		}

		return value;
	}
	
	public boolean getBoolean(String name){

		boolean value = false;

		try {
			value = this.jsonObject.getBoolean(name);
		} catch (JSONException e) {
			JiePrint.print(e);
		}

		return value;
	}



	public int getInt(String name){

		// -1 is also returned when the value can't be read as an int.
		int value = -1;

		try {
			value = this.jsonObject.getInt(name);
		} catch (JSONException e) {
			JiePrint.print(e);
		}

		return value;
	}
	
	public double getDouble(String name){

		double value = -1;

		try {
			value = this.jsonObject.getDouble(name);
		} catch (JSONException e) {
			JiePrint.print(e);
		}

		return value;
	}

}
