/*
 * Reflection and Gson helpers that read and write an object's fields by name, list its field
 * names, and convert objects to and from JSON text. Failures are logged through JiePrint and end
 * in a null result or a skipped write.
 */
package com.evsafen.ui.util;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class JieObjectTools {

	/**
	 * getField finds only public fields, including inherited ones. Null when key names none.
	 */
	public static Object getValueByKey(String key, Object object){
		
		Class<?> classImp = object.getClass();
		
		Field field = null;
		Object value = null;
		
		try {
			field = classImp.getField(key);
		} catch (NoSuchFieldException e) {
			JiePrint.print(e);
			return null;
		}
		
		try {
			// Primitive values come back boxed, for example an int field gives an Integer.
			value = field.get(object);
		} catch (IllegalAccessException e) {
			JiePrint.print(e);
		} catch (IllegalArgumentException e) {
			JiePrint.print(e);
		}
		
		return value;
	}
	
	public static void setValueByKey(String key, Object value, Object object){
		
		Class<?> classImp = object.getClass();

		Field field = null;
		
		try {
			// getField finds only public fields.
			field = classImp.getField(key);
		} catch (NoSuchFieldException e) {
			JiePrint.print(e);
		}
		
		try {
			// A field named serialVersionUID is never written.
			if(!field.getName().equals("serialVersionUID")){
				// A primitive type prints as its bare name, so its value is parsed from text; for
				// example "2.5" sets a double field to 2.5, and "3" sets an int field to 3.
				if(field.getType().toString().equals("double")) {
					field.setDouble(object, Double.parseDouble(value.toString()));
				}else if(field.getType().toString().equals("int")) {
					field.setInt(object, Integer.parseInt(value.toString()));
				}else if(field.getType().toString().equals("long")) {
					field.setLong(object, Long.parseLong(value.toString()));
				}else{
					field.set(object, value);
				}
			}
		} catch (IllegalAccessException e) {
			JiePrint.print(e);
		} catch (IllegalArgumentException e) {
			JiePrint.print(e);
		} catch (Exception e) {
			JiePrint.print(e);
		}
		

	}
	
	public static String[] getKeyArray(Object object){

		Class<?> classImp = object.getClass();
		// getDeclaredFields lists the fields declared on the class itself at any access level,
		// without inherited ones, unlike the getField lookups above.
		Field[] fields = classImp.getDeclaredFields();
		
		ArrayList<String> keyList = new ArrayList<String>();
		for (int i = 0; i < fields.length; i++) {
			// A field named CREATOR is left out of the keys.
			if(!fields[i].getName().equals("CREATOR")){
				keyList.add(fields[i].getName());
			}
		}
		
		return JieArrayListTools.listToStringArray(keyList);
	}
	
	public static String objectToJSON(Object object){
		return new Gson().toJson(object);
	}
	
	public static Object JSONToObject(String json, Class<?> classImp){
		return (new Gson()).fromJson(json, classImp);
	}
	
	public static boolean isNumeric(String str){ 
        try{  
            // Example: "1e3" and "-2.5" count as numeric, while "abc" does not.
            Double.parseDouble(str); 
            return true;  
        }catch(NumberFormatException e){  
            return false;  
        }  
	}  

}
