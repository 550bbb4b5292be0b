package io.branch.search;

/**
 * Holds a constant Boolean value.
 */
public final class BooleanConstants {

    /**
     * This is Boolean.FALSE itself, so reference comparisons against it hold.
     */
    public static final Boolean falseValue = Boolean.FALSE;

}
