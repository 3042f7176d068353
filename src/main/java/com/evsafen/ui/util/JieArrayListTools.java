/*
 * Finds and sorts objects in lists by a field named by key, read through
 * JieObjectTools.getValueByKey, and converts between lists and arrays.
 */
package com.evsafen.ui.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class JieArrayListTools {

    /**
     * Returns the first element whose key value equals value, or null when nothing matches or the
     * list is empty; the key value of each examined element must be non-null, because equals is
     * called on it.
     */
    public static Object getObjectByKey(String key, Object value, ArrayList<?> objectList) {

        Object obj = null;
        for (int i = 0; i < objectList.size(); i++) {

            Object target = JieObjectTools.getValueByKey(key, objectList.get(i));

            if (target.equals(value)) {
                obj = objectList.get(i);
                break;
            }
        }

        return obj;
    }

    /**
     * Collects every match, in list order, into a new list; no match gives an empty list.
     */
    public static ArrayList<?> getObjectArrayListByKey(String key, Object value, ArrayList<?> objectList) {

        ArrayList<Object> targetList = new ArrayList<Object>();
        for (int i = 0; i < objectList.size(); i++) {

            Object target = JieObjectTools.getValueByKey(key, objectList.get(i));

            if (target.equals(value)) {
                targetList.add(objectList.get(i));
            }
        }

        return targetList;
    }

    public static String[] listToStringArray(ArrayList<String> list) {
        return list.toArray(new String[list.size()]);
    }

    public static ArrayList<String> arrayToStringList(String[] array) {
        return new ArrayList<String>(Arrays.asList(array));
    }

    /**
     * Copies into a new ArrayList, which can grow, unlike the fixed-size list that Arrays.asList
     * returns.
     */
    public static ArrayList<?> arrayToList(Object[] array) {
        return new ArrayList<Object>(Arrays.asList(array));
    }

    public static void swap(ArrayList<?> list, int fromPosition, int toPosition) { Collections.swap(list, fromPosition, toPosition); }

    /**
     * Shallow copy: the new list holds the same element objects.
     */
    public static ArrayList<?> copy(ArrayList<?> objectList) {

        ArrayList<Object> newList = new ArrayList<Object>();
        for (Object object : objectList) {
            newList.add(object);
        }
        return newList;
    }

    public static <E> ArrayList<?> orderByKeyList(final String key, final ArrayList<E> objectList) {
        return orderByKeyList(key, objectList, true);
    }

    /**
     * Bubble-sorts the given list in place by numeric key value and returns that same list. Values
     * are compared as doubles, so "9" sorts before "10"; a pair where either value is not numeric
     * is left as it is. With asc false, the ascending result is reversed.
     */
    public static <E> ArrayList<?> orderByKeyList(final String key, final ArrayList<E> objectList, boolean asc) {

        for (int i = 0; i < objectList.size() - 1; i++) {

            for (int j = 0; j < objectList.size() - i - 1; j++) {

                String strA = JieObjectTools.getValueByKey(key, objectList.get(j + 1)).toString();
                String strB = JieObjectTools.getValueByKey(key, objectList.get(j)).toString();

                if (JieObjectTools.isNumeric(strA) && JieObjectTools.isNumeric(strB)) {

                    double a = Double.parseDouble(strA);
                    double b = Double.parseDouble(strB);

                    if (a < b) {
                        E temp = objectList.get(j + 1);
                        objectList.set(j + 1, objectList.get(j));
                        objectList.set(j, temp);
                    }
                }
            }
        }
        if (!asc) Collections.reverse(objectList);
        return objectList;
    }
}
