/*
 * Immutable int wrapper; of() returns a new instance on each call.
 */
package com.transsion.xlauncher.popup;

public class ValueHolder {
    public final int value;

    private ValueHolder(int value) {
        this.value = value;
    }

    public static ValueHolder of(int value) {
        return new ValueHolder(value);
    }
}
