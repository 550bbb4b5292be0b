/*
 * Process-wide static slots for two strings; storedValue has accessors, while primaryValue is read
 * and written directly.
 */
package com.transsion.theme.common.utils;

/**
 * A simple holder to store value
 */
public class ValueHolder {
    public static String primaryValue;
    public static String storedValue;

    public static String getStoredValue() {
        return storedValue;
    }

    public static void setStoredValue(String storedValue) {
        ValueHolder.storedValue = storedValue;
    }
}
