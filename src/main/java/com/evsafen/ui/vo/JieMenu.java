/*
 * Plain value holder for one menu entry, filled through public fields or the seven-argument
 * constructor. Every field starts at an empty string or 0, so nothing is null unless a caller
 * passes null.
 */
package com.evsafen.ui.vo;

public class JieMenu {

    /**
     * Candidate values for type, telling what kind of entry this is.
     */
    public static String TYPE_ACTIVITY = "activity";
    public static String TYPE_APP = "app";
    public static String TYPE_URL = "url";
    public static String TYPE_MENU = "menu";
    public static String TYPE_FACEBOOK = "facebook";
    public static String TYPE_MORE = "more";

    public String type = "";
    public String title = "";
    public String desc = "";
    public Object data = "";
    public String iconURL = "";
    public int iconSource = 0;
    public int iconColor = 0;
    /**
     * value and valueColor are not set by either constructor and must be assigned directly.
     */
    public String value = "";
    public int valueColor = 0;

    public JieMenu () {}

    public JieMenu (String type, String title, String desc, Object data, String iconURL, int iconSource, int iconColor) {
        this.type = type;
        this.title = title;
        this.desc = desc;
        this.data = data;
        this.iconURL = iconURL;
        this.iconSource = iconSource;
        this.iconColor = iconColor;
    }
}
