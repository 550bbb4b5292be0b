/*
 * Int-to-int flag transforms: the base apply and IDENTITY return the input, orFlag sets the given
 * bits and andNotFlag clears them, so orFlag(4).apply(1) is 5 and andNotFlag(4).apply(5) is 1.
 */
package com.android.launcher3.util;

public abstract class BitFlagOperator {
    public static BitFlagOperator IDENTITY = new BitFlagOperator(){};
    public static BitFlagOperator orFlag(final int flag) {
        return new BitFlagOperator() {
            @Override
            public int apply(int i) {
                return i | flag;
            }
        };
    }

    public static BitFlagOperator andNotFlag(final int flag) {
        return new BitFlagOperator() {
            @Override
            public int apply(int i) {
                return (~flag) & i;
            }
        };
    }

    public int apply(int i) {
        return i;
    }
}
