/*
 * Turns a flat XML string into a map from tag name to text content, with no nesting or attributes.
 * parse cuts away everything up to the first `">` (such as a declaration or root tag with
 * attributes) and hands the rest to parseKeyValue. parseKeyValue takes one element at a time and
 * calls itself on the remaining text. A tag seen once maps to a String, and a tag that repeats
 * maps to an ArrayList<String>. Exceptions are printed, and the map filled so far is still
 * returned because the same map object is shared through the recursion.
 */
package com.evsafen.ui.util;

import java.util.ArrayList;
import java.util.HashMap;

public class JieXMLParser {

    /**
     * A global switch that logs each parsed key and value through JiePrint.
     */
    public static boolean enablePrintData = false;

    public JieXMLParser() {

    }

    public static HashMap<String, Object> parse(String xml) {

        HashMap<String, Object> xmlMap = new HashMap<String, Object>();

        try {

            if (xml.contains("\">")) {
                xml = JieStringTools.substringAfterFrom(xml, "\">");
            }

            xmlMap = parseKeyValue(xml, xmlMap);

        } catch (Exception e) {
            JiePrint.print(e);
        }

        return xmlMap;
    }

    private static HashMap<String, Object> parseKeyValue(String xml, HashMap<String, Object> xmlMap) {

        // Text with no closing tag adds nothing, so the map comes back unchanged.
        if (xml.contains("</")) {

            // 截取数据
            String key = JieStringTools.substringTo(xml, "</").split(">")[0].replace("<", "");
            String value = JieStringTools.substringAfterFromTo(xml, "<" + key + ">", "</" + key + ">");
            String newXml = JieStringTools.substringAfterFrom(xml, "</" + key + ">");
            // If the tag name still appears in the remaining text, the value starts a list. For
            // two <b> entries, the first goes into a new list and the second is appended to that
            // list.
            if (!newXml.contains(key)) {
                if (xmlMap.get(key) == null) {
                    printData(key + " = " + value);
                    xmlMap.put(key, value);
                } else {
                    ArrayList<String> dataList = (ArrayList<String>) xmlMap.get(key);
                    dataList.add(value);
                    printData(key + "[" + (dataList.size() - 1) + "] = " + value);
                    xmlMap.put(key, dataList);
                }

            } else {

                ArrayList<String> dataList;
                if (xmlMap.get(key) == null) {
                    dataList = new ArrayList<String>();
                } else {
                    dataList = (ArrayList<String>) xmlMap.get(key);
                }
                dataList.add(value);
                printData(key + "[" + (dataList.size() - 1) + "] = " + value);
                xmlMap.put(key, dataList);
            }

            // 解析下一行
            if (newXml.split(">").length >= 2) {
                xmlMap = parseKeyValue(newXml, xmlMap);
            }
        }

        return xmlMap;
    }

    private static void printData(String text) {
        if (enablePrintData) {
            JiePrint.print(text);
        }
    }

}
