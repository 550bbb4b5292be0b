/*
 * Mutable box for one int, starting at 0, shared by reference.
 */
package com.transsion.theme.holder;

public class PositionHolder {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
