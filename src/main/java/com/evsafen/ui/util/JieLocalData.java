/*
 * Keeps a list of strings in memory and mirrors it to a private file through JieIOTools. The
 * constructor loads the file, and every change writes the whole list back at once. The Object
 * overloads store and compare Gson JSON text, so an object matches only when its serialized form
 * is identical.
 */
package com.evsafen.ui.util;

import java.util.ArrayList;

public class JieLocalData {

	private String fileName = null;
	
	private ArrayList<String> dataList = new ArrayList<String>();
	
	public JieLocalData(String fileName) {
		this.fileName = fileName;
		// If the stored file can't be read, readStringList returns null and the list becomes null.
		dataList = JieIOTools.readStringList(this.fileName);
	}
	
	public int size(){ 
		return dataList.size();
	}
	
	public void insert(String data){ 
		// insert puts the newest item first, while add appends it at the end.
		dataList.add(0, data);
		save();
	}
	
	public void insert(Object object){
		insert(JieObjectTools.objectToJSON(object));
	}
	
	public void add(String data){
		dataList.add(data);
		save();
	}
	
	public void add(Object object){
		add(JieObjectTools.objectToJSON(object));
	}
	
	public void remove(String data){
		// Only the first equal string is removed.
		dataList.remove(data);
		save();
	}
	
	public void remove(Object object){
		remove(JieObjectTools.objectToJSON(object));
	}
	
	public void swap(int fromPosition, int toPosition){
		JieArrayListTools.swap(dataList, fromPosition, toPosition);
		save();
	}
	
	public boolean contains(String data){
		return dataList.contains(data);
		
	}

	public boolean contains(Object object){
		return dataList.contains(JieObjectTools.objectToJSON(object));
	}
	
	public void clear(){
		dataList.clear();
		save();
	}
	
	public void save(){
		JieIOTools.writeStringList(dataList, fileName);
	}
	
	public ArrayList<String> getDataList(){
		// Returns the live list, and changes made through it are not written until save() is
		// called.
		return dataList;
	}
	
	public ArrayList<?> getDataList(Class<?> classImp){ 
		ArrayList<Object> objectList = new  ArrayList<Object>();
		
		for(String data : dataList){
			// Each entry is parsed by Gson into an instance of classImp.
			objectList.add(JieObjectTools.JSONToObject(data, classImp));
		}
		
		return objectList;
	}
}
