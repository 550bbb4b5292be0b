package com.android.launcher3.util;

/**
 * Utility class for storing a pair of int values.
 */
public class IntPair {

    public int first;
    public int second;

    /**
     * Both values start at -1 until a caller assigns them.
     */
    public IntPair() {
        first = -1;
        second = -1;
    }
}
