/*
 * Reads typed values out of a raw map, logging a problem and returning a fallback instead of
 * throwing.
 */
package com.evsafen.ui.util;

import java.util.ArrayList;
import java.util.Map;

public class JieMap {

	private Map map = null;

	public JieMap(Map map) {
		this.map = map;
	}

	public String getString(String name){

		String value = null;

		try {
			// A missing key makes get return null, and toString then throws, which is caught and
			// leaves null.
			value = map.get(name).toString();
		} catch (Exception e) {
			JiePrint.print(e);
		}

		return value;
	}

	public int getInt(String name){

		int value = -1;

		try {
			// Example: "12" parses to 12, while "12.0" fails and gives -1.
			value = Integer.parseInt(getString(name));
		} catch (Exception e) {
			JiePrint.print(e);
		}

		return value;
	}

	public ArrayList<JieMap> getMapList(String name){

		ArrayList<JieMap> mapList = null;

		try {
			mapList = new ArrayList<JieMap>(); 
			// The value must be a list of maps; if the cast or the loop fails, the list built so
			// far is returned, not null.
			ArrayList<Map> sourceMapList = (ArrayList<Map>) map.get(name);
			for(Map map : sourceMapList) {
				mapList.add(new JieMap(map));
			}
		} catch (Exception e) {
			JiePrint.print(e);
		}

		return mapList;
	}

	public Object getObject(String name){

		// Does no conversion or logging, and a missing key gives null.
		return map.get(name);
	}
}
