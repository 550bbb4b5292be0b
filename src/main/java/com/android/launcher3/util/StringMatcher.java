package com.android.launcher3.util;

import java.util.Set;

/**
 * Utility class to determine if a string matches certain pattern.
 */
public abstract class StringMatcher {

    /**
     * Creates a matcher which returns true if string set contains the input string
     */
    public static StringMatcher fromSet(final Set<String> strSet) {
        return new StringMatcher() {
            @Override
            public boolean matches(String str) {
                // The set is read on each call, so later changes to it affect matching.
                return strSet.contains(str);
            }
        };
    }

    /**
     * Creates a matcher which returns true if any string is provided as input
     */
    public static StringMatcher acceptAll() {
        return new StringMatcher() {
            @Override
            public boolean matches(String str) {
                return true;
            }
        };
    }

    /**
     * returns true if matches the input string
     */
    public abstract boolean matches(String s);

    /**
     * The private constructor limits subclasses to the factories nested in this class.
     */
    private StringMatcher() {
    }
}
