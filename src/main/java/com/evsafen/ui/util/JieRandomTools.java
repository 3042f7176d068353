package com.evsafen.ui.util;

/**
 * Random helpers.
 */
public class JieRandomTools {

    /**
     * True half of the time.
     */
    public static boolean getHalFProbability() {
        return Math.random() < 0.5;
    }

    /**
     * An int from 0 up to, not including, max.
     */
    public static int getRandomInt(int max) {
        return (int) (Math.random() * max);
    }
}
