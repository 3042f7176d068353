/*
 * Holds a debug flag and tag, but log discards every message passed to it.
 */
package com.branelin.common.logging;

public class Debug {
    private static final boolean NAECO_DEBUG = true;

    private static final String NAECO_DEBUG_TAG = "naeco";

    // Logging output is disabled.
    public static void log(String msg) {
    }

}
