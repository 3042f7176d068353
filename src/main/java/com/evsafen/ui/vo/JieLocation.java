package com.evsafen.ui.vo;

/**
 * A place, known by its name (a city).
 */
public class JieLocation {

    public String name = "";
}
