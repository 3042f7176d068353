/*
 * Keeps a list of values in a map keyed by each value's position as text, so getObject(i) returns
 * the i-th value passed in.
 */
package com.evsafen.ui.util;

import java.util.HashMap;

public class JiePassObject {
	
	private HashMap<String, Object> objectMap = new HashMap<String, Object>();
	
	public JiePassObject() {
		objectMap = new HashMap<String, Object>();
	}
	
	public JiePassObject(HashMap<String, Object> objectMap) {
		// Entries are copied into a new map, so later changes to the caller's map do not show
		// here.
		this.objectMap = new HashMap<String, Object>();
		for(String key : objectMap.keySet()){
			this.objectMap.put(key, objectMap.get(key));
		}
	}
	
	public JiePassObject(Object... passObjects) {
		setPassObjects(passObjects);
	}
	
	public void setPassObjects(Object[] passObjects){
		objectMap.clear();
		for(int i=0; i<passObjects.length; i++){
			// Example: (a, b) is stored as "0" to a and "1" to b.
			objectMap.put(i + "", passObjects[i]);
		}
	}
	
	
	public Object getObject(int index){
		// An index past the stored values gives null.
		return objectMap.get(index + "");
	}
	
	public HashMap<String, Object> getObjectMap(){
		return objectMap;
	}

	public void clear(){
		objectMap.clear();
	}
}
