package com.pelvevan.tempo.utils;

public class Util {
    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private Util() {

    }

    /**
     * Epoch milliseconds in UTC; jumps if the system clock is reset.
     */
    public static long getCurrentTimeWithGpsOffset() {
        // No GPS offset is applied; this is the plain system time.
        return System.currentTimeMillis();
    }
}
